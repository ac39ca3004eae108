/*
 * Schedules and detects a periodic auto-update job for AutoUpdateService, and also provides stack
 * trace trimming and dex installation for its interfaces. The single ID value does three jobs: it
 * is the JobScheduler job ID, the maximum trace length kept by trim, and the switch between the
 * two dex installation paths. isScheduled and schedule both look up JobScheduler from the given
 * context, so either can be called first.
 */
package support

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import app.compat.SplitCompatHelper
import callfilter.app.services.AutoUpdateService
import com.google.android.play.core.assetpacks.PackExtractor
import java.io.File
import trace.StackTraceTrimmer

class AutoUpdateJob(val ID: Int = 89): DexInstaller, ClassLoaderInstaller, StackTraceTrimmer {

    fun isScheduled(context: Context): Boolean {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Checks only pending jobs, so a job that was cancelled or never scheduled reports false.
        for (info in jobScheduler.allPendingJobs) {
            if (info.id == ID)
                return true
        }
        return false
    }

    fun schedule(context: Context, interval: Long) {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val component = ComponentName(context, AutoUpdateService::class.java)
        // Reusing ID means a second schedule call replaces the existing job rather than adding a
        // new one.
        val builder = JobInfo.Builder(ID, component)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Estimates 2409600 bytes of download and 1 byte of upload, which the system can use
            // when choosing when to run the job. This method exists only on API 28 and above.
            builder.setEstimatedNetworkBytes(2409600L, 1)
        }

        builder.setPeriodic(interval)

        // Keeps the job across reboots, which JobScheduler allows only when the app holds
        // RECEIVE_BOOT_COMPLETED.
        builder.setPersisted(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setRequiresBatteryNotLow(true)

        jobScheduler.schedule(builder.build())
    }

    // Keeps the first and last frames, dropping the middle of an overly long trace
    override fun trim(elements: Array<StackTraceElement?>?): Array<StackTraceElement?> = if (elements!!.size <= ID) elements else {
        // With ID 89 and a 200-frame trace, lastCount is 44 and firstCount is 45. Frames 0 to 44
        // and 156 to 199 are kept. An odd ID gives the extra frame to the start of the trace.
        val lastCount = ID / 2
        val firstCount = ID - lastCount

        val filteredElements = arrayOfNulls<StackTraceElement>(ID)
        System.arraycopy(elements, 0, filteredElements, 0, firstCount)
        System.arraycopy(elements, elements.size - lastCount, filteredElements, firstCount, lastCount)
        filteredElements
    }

    override fun installDex(classLoader: ClassLoader, dex: File, optimizedDirectory: File, useThisDexOnly: Boolean) = when(ID) {
        // An ID of 2 uses the SplitCompatHelper zip path. Every other ID uses LegacyDexInstaller.
        2 -> SplitCompatHelper.installZipDexElements(classLoader, dex, optimizedDirectory, useThisDexOnly, "zip")
        else -> LegacyDexInstaller.installDex(classLoader, dex, optimizedDirectory, useThisDexOnly)
    }

    override fun installDexElements(classLoader: ClassLoader, additionalElements: Set<File>) = when(ID) {
        // This uses the same ID switch as installDex, passing a PackExtractor only on the ID-2
        // path.
        2 -> SplitCompatHelper.installNativeLibraryPath(classLoader, additionalElements, PackExtractor(2))
        else -> LegacyDexInstaller.installDexElements(classLoader, additionalElements)
    }

}
