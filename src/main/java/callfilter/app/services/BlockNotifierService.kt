/*
 * Runs as a JobScheduler job that posts a blocked call's phone and time as a form to the vendor
 * server's "/block" path. The post runs on its own thread, and that thread ends the job without
 * asking for a reschedule.
 */
package callfilter.app.services

import android.app.job.JobParameters
import android.app.job.JobService
import network.VendorServer

/**
 * Job 1766 (scheduled by ScreeningService for a blocked call): reports the call's phone and time
 * (epoch seconds) to the vendor server. The report is not retried.
 */
class BlockNotifierService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val extras = params.extras
        // Keeps the order phone, then timestamp. A missing phone is sent as "", and a missing
        // timestamp reads as 0 and is sent as "0".
        val fields = linkedMapOf(
            "phone" to (extras.getString("phone") ?: ""),
            "timestamp" to extras.getInt("timestamp").toString()
        )
        // JobService callbacks run on the main thread, so the network call needs its own thread.
        Thread {
            VendorServer.post("/block", fields)
            jobFinished(params, false)
        }.start()
        // True tells the scheduler the work goes on after return, until jobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // False means a job stopped by the system is dropped rather than rescheduled.
        return false
    }
}
