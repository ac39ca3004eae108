/*
 * Runs as a scheduled job that downloads a data archive, unpacks it under the app's files
 * directory and records its record count and time in the Main preferences. The shared
 * UpdateState.isUpdating flag keeps runs from overlapping. It is set before the work starts and
 * cleared when the download completes or fails, and a job arriving while it is set asks to be
 * rescheduled. The network type decides which archive and target folder are used. onStartJob
 * returns at once, while coroutines continue the work and end it with jobFinished.
 */
package callfilter.app.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.os.Build
import billing.PurchaseVerifier
import callfilter.app.R
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.Progress
import com.downloader.request.DownloadRequest
import com.downloader.request.DownloadRequestBuilder
import com.google.android.play.core.assetpacks.PackExtractor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.listeners.Dispatcher
import listeners.ErrorListener
import network.NetworkChecker
import update.UpdateState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AutoUpdateService : JobService() {
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onStartJob(params: JobParameters?): Boolean {

        if (!UpdateState.isUpdating) {

            UpdateState.isUpdating = true
            val context = applicationContext
            val networkChecker = NetworkChecker(context, 1)
            val isWifi = networkChecker.isOnWifi()

            val updateUrl: String
            val updateFolderName: String

            // Wi-Fi and other connections fetch different archives into differently named folders,
            // so the two data sets are kept apart.
            if (isWifi) {
                updateUrl = "https://updates.example:61980/iidata6.zip"
                updateFolderName = "zzdata"

            } else {
                updateUrl = "https://updates.example:61980/dddata.zip"
                updateFolderName = "dddata"
            }

            val filesDirPath = context.filesDir.toString()
            // The random suffix is between 0 and 10000 inclusive, giving a cache file such as
            // tempData4821 for this run.
            val updateFileName = "tempData" + (ZERO_VALUE..10000).random()
            val cachePath = context.cacheDir.toString() + "/"

            // verify the saved purchase; this is done whatever the saved subscription state
            val sPref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            val isSubscribedStatus = sPref.getBoolean("isSubscribed", false)
            val purchaseVerificator = PurchaseVerifier(context)

            if (true) {
                val tokenId = sPref.getString("token", "") ?: ""
                val orderId = sPref.getString("order", "") ?: ""
                // A missing token or order id is passed on as an empty string.
                purchaseVerificator.verify(tokenId, orderId, 1)
            }

            // The download runs in a coroutine so that onStartJob can return straight away.
            GlobalScope.launch {

                var agentKey: String

                val versionCode = 1060
                val languageTag = Locale.getDefault().language + "-" + Locale.getDefault().country
                val securityPrefs = context.getSharedPreferences("Security", Context.MODE_PRIVATE)
                agentKey = securityPrefs?.getString("key", "") ?: ""
                // The stored key gets the language and country appended, so with an English/US
                // locale it ends in "--en-US".
                agentKey += "--" + languageTag

                val buildInfo = Build.BRAND + " " + Build.MODEL
                val osVersion = "API " + Build.VERSION.SDK_INT

                val requestBuilder = DownloadRequestBuilder(updateUrl, cachePath, updateFileName).apply {
                    // The user agent holds the app name, the fixed version number, the key with
                    // the locale, and then the device brand, model and API level in parentheses.
                    userAgent = "CallFilter " + versionCode + " " + agentKey + " (" + buildInfo + ", " + osVersion + ")"
                }

                DownloadRequest(requestBuilder).apply {
                    startListener = Dispatcher.DEVICE_TYPE_DETECTOR
                    errorListener = ErrorListener.DEFAULT
                    progressListener = object : OnProgressListener {
                        override fun onProgress(progress: Progress?) {
                            val percent = progress!!.currentBytes * 100 / progress.totalBytes
                            val currentProgress = progress.currentBytes / 1024
                            val totalProgress = progress.totalBytes / 1024
                        }
                    }
                    start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            GlobalScope.launch {
                                // extract the downloaded file into the data folder
                                val packExtractor = PackExtractor(0)
                                val updateFolder = File(context?.filesDir, updateFolderName)

                                if (!updateFolder.exists()) {
                                    // The folder is created before unzipping so the extraction
                                    // target exists on the first run.
                                    updateFolder.mkdirs()
                                }

                                packExtractor.unzip(cachePath, updateFileName, "${context?.filesDir}/$updateFolderName/")
                                val downloadedFile = File(cachePath + updateFileName)
                                // The temporary archive is deleted once its contents are
                                // extracted.
                                if (downloadedFile.exists()) downloadedFile.delete()

                                // get counter
                                val counter = try {
                                    // The record count is read from ccounter.dat in the extracted
                                    // folder; a missing file or non-numeric text is recorded and
                                    // counts as zero.
                                    File("$filesDirPath/$updateFolderName/ccounter.dat").readText().toInt()
                                } catch (e: Exception) {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    ZERO_VALUE
                                }

                                // A zero count, whether read from the file or from a failed read,
                                // triggers NetworkChecker.update with an empty string.
                                if (counter == ZERO_VALUE) {
                                    val emptyDataChecker = NetworkChecker(context, ZERO_VALUE)
                                    emptyDataChecker.update("")
                                }

                                // The flag is cleared before the results are saved, so a new job
                                // may start from this point.
                                UpdateState.isUpdating = false

                                val editor = context?.getSharedPreferences("Main", Context.MODE_PRIVATE)?.edit()
                                editor?.putInt("dbSize", counter)
                                val updateDate = SimpleDateFormat(getString(R.string.dateTimeFormat), Locale.getDefault()).format(Date())
                                editor?.putString("dbUpdateDate", updateDate)
                                val updateTimestamp = System.currentTimeMillis()
                                editor?.putLong("dbUpdateTimestamp", updateTimestamp)
                                // Stores the count, a formatted date in the app's date format and
                                // the raw epoch milliseconds, with one asynchronous apply.
                                editor?.apply()

                                if (isWifi) {
                                    // Milliseconds are divided down to whole seconds, so 5,432 ms
                                    // becomes 5.
                                    val nowSeconds = System.currentTimeMillis() / 1000
                                    networkChecker.recordUpdate(nowSeconds)
                                }
                                // The job ends only once the update is stored; false asks for no reschedule.
                                jobFinished(params, false)
                            }
                        }

                        // A failed download clears the flag and ends the job without asking for a
                        // retry.
                        override fun onError(error: Any?) {
                            UpdateState.isUpdating = false
                            jobFinished(params, false)
                        }
                    })
                }
            }
        } else jobFinished(params, true)
        // True tells the scheduler the work goes on in the background until jobFinished is called.
        return true
    }

    override fun onStopJob(parameters: JobParameters?): Boolean {
        // Returning false means a job stopped by the system is not retried.
        return false
    }

    companion object {
        /**
         * Used as the lower bound of the random file suffix, as the fallback record count and as
         * the argument for the empty-data NetworkChecker.
         */
        const val ZERO_VALUE = 0
    }
}
