/*
 * Handles a manual database update on a background thread. update shows an ongoing notification,
 * downloads the archive into the cache directory and fills in progress text. After a download it
 * unpacks the archive, deletes it and writes dbSize, the update date and timestamp to "Main", and
 * records the Wi-Fi time through NetworkChecker when onWifi was set. invoke wraps this so that,
 * whatever happens, the shared UpdateState flag is cleared and StatusRestorer is posted to the
 * main looper to refresh the fragment.
 */
package callfilter.app.ui.status

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationCompat
import app.listeners.Dispatcher
import callfilter.app.R
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.Progress
import com.downloader.request.DownloadRequest
import com.downloader.request.DownloadRequestBuilder
import com.google.android.play.core.assetpacks.PackExtractor
import kotlinx.coroutines.CoroutineScope
import listeners.ErrorListener
import network.NetworkChecker
import update.UpdateState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation

/**
 * The manual database update started by StatusFragment's refresh button (ActionClickListener2):
 * downloads the archive with a progress notification, unpacks it into filesDir, stores the
 * counters in "Main", and finally clears the updating flag and gives the fragment its status text
 * and refresh button back. Launched as a coroutine body, so invoke runs on a background thread and
 * completes without suspending.
 */
class ManualUpdateTask(
    private val archiveUrl: String,
    private val cacheDirPath: String,
    private val archiveFileName: String,
    private val notificationId: Int,
    private val appId: String,
    private val textUpdate: String,
    private val textOf: String,
    private val textKBytes: String,
    private val fragment: StatusFragment,
    private val filesDir: File?,
    private val folderName: String,
    private val filesDirPath: String,
    private val onWifi: Boolean,
    private val network: NetworkChecker,
    private val continuation: Continuation<in Unit>?
) : (CoroutineScope, Continuation<in Unit>) -> Any? {

    // Taken while the fragment is attached (the listener builds this in its click), because the
    // fragment may be detached by the time the download ends.
    private val appContext: Context? = fragment.context?.applicationContext

    /**
     * Always returns Unit. A null context, a failed download or an exception all reach
     * StatusRestorer with success false.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? {
        var success = false
        try {
            val context = appContext
            if (context != null) {
                success = update(context)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            // A failed unpack must not leave the ongoing progress notification behind.
            (appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(notificationId)
        } finally {
            // Cleared in finally, so a failure never leaves NetworkChecker.startUpdate refusing
            // every later update.
            UpdateState.isUpdating = false
            Handler(Looper.getMainLooper()).post(StatusRestorer(fragment, success))
        }
        return Unit
    }

    private fun update(context: Context): Boolean {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating an existing channel again is a no-op, so this
        // can run on every update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("Updates", context.getString(R.string.status_update_channel),
                NotificationManager.IMPORTANCE_LOW)
            manager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, "Updates")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(context.getString(R.string.status_update_title))
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setProgress(100, 0, true)
        manager.notify(notificationId, builder.build())

        var downloaded = false
        val request = DownloadRequestBuilder(archiveUrl, cacheDirPath, archiveFileName).apply {
            // The install id from "Security" travels in the user agent.
            userAgent = "CallFilter 1060 $appId"
        }
        DownloadRequest(request).apply {
            startListener = Dispatcher.DEVICE_TYPE_DETECTOR
            errorListener = ErrorListener.DEFAULT
            progressListener = object : OnProgressListener {
                override fun onProgress(progress: Progress?) {
                    // Skips callbacks with an unknown or zero total, which would otherwise divide
                    // by zero.
                    if (progress == null || progress.totalBytes <= 0) return
                    // Multiplies before dividing to keep integer precision, e.g. 1228800 of
                    // 2409472 bytes gives 122880000 / 2409472 = 50 percent.
                    val percent = (progress.currentBytes * 100 / progress.totalBytes).toInt()
                    // e.g. "Loading 120 of 2353 kB"
                    builder.setContentText("$textUpdate ${progress.currentBytes / 1024} $textOf ${progress.totalBytes / 1024} $textKBytes")
                        .setProgress(100, percent, false)
                    manager.notify(notificationId, builder.build())
                }
            }
            // The download runs on this thread; one of the two callbacks has run when start returns.
            start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    downloaded = true
                }

                override fun onError(error: Any?) {
                    downloaded = false
                }
            })
        }

        // A failed download leaves a dismissible warning notification in place of the progress
        // one.
        if (!downloaded) {
            builder.setContentText(context.getString(R.string.status_update_failed))
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setProgress(0, 0, false)
                .setOngoing(false)
            manager.notify(notificationId, builder.build())
            return false
        }

        // Unpack into filesDir/<folder>/ and drop the downloaded archive from the cache.
        val target = File(filesDir ?: File(filesDirPath), folderName)
        if (!target.exists()) target.mkdirs()
        PackExtractor(0).unzip(cacheDirPath, archiveFileName, "$filesDirPath/$folderName/")
        // The path is cacheDirPath followed directly by the file name, so cacheDirPath must end
        // with a separator for this to find the archive.
        val archive = File(cacheDirPath + archiveFileName)
        if (archive.exists()) archive.delete()

        // A missing or unreadable counter file stores 0, as the automatic update does.
        val counter = try {
            // trim allows a trailing newline, e.g. "2353\n" stores 2353.
            File("$filesDirPath/$folderName/ccounter.dat").readText().trim().toInt()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            0
        }
        val editor = context.getSharedPreferences("Main", Context.MODE_PRIVATE).edit()
        editor.putInt("dbSize", counter)
        editor.putString("dbUpdateDate",
            SimpleDateFormat(context.getString(R.string.dateTimeFormat), Locale.getDefault()).format(Date()))
        editor.putLong("dbUpdateTimestamp", System.currentTimeMillis())
        editor.apply()
        // onWifi reflects the network when the task was built, not when the download ended.
        if (onWifi) {
            // recordUpdate takes seconds.
            network.recordUpdate(System.currentTimeMillis() / 1000)
        }
        // Only a success removes the notification, so the user sees a failure but not a success.
        manager.cancel(notificationId)
        return true
    }

    /** On the main thread: the status text, the counters and the refresh button, if a view is left. */
    private class StatusRestorer(private val fragment: StatusFragment, private val success: Boolean) : Runnable {
        override fun run() {
            val view = fragment.view ?: return
            val context = fragment.context ?: return
            view.findViewById<TextView>(R.id.textUpdateStatus)?.text = context.getString(
                if (success) R.string.status_update_done else R.string.status_update_failed
            )
            // Sets both enabled and clickable back to true for the refresh button.
            view.findViewById<Button>(R.id.buttonRefresh)?.isEnabled = true
            view.findViewById<Button>(R.id.buttonRefresh)?.isClickable = true
            fragment.showStatus()
        }
    }
}
