/*
 * Routes clicks from several screens, a service and a fragment through one listener: kind picks
 * the action, and target is cast to the type that action needs. Kinds 0 through 8 each make one
 * call or launch one intent, such as picking a backup file, opening a store page, recording
 * consent or requesting permissions. Any other kind runs the manual database update. That update
 * reschedules the periodic job and uses the shared UpdateState.isUpdating flag to stop a second
 * run. It then verifies the stored purchase and hands the download settings to ManualUpdateTask in
 * a background coroutine.
 */
package app.listeners

import android.Manifest
import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import callfilter.app.AskActivity
import callfilter.app.BackupActivity
import callfilter.app.DbUpdateSetActivity
import callfilter.app.DisableSecurityActivity
import callfilter.app.HelpDefaultApp79
import callfilter.app.HelpUsActivity
import callfilter.app.PassiveModeActivity
import callfilter.app.R
import callfilter.app.addReview_positive
import callfilter.app.services.AlertService
import callfilter.app.services.AutoUpdateService
import callfilter.app.ui.status.StatusFragment
import callfilter.app.ui.status.ManualUpdateTask
import billing.PurchaseVerifier
import network.NetworkChecker
import update.UpdateState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.random.Random
import java.util.Locale

/**
 * target must be exactly the type that kind's branch casts to; a wrong type throws
 * ClassCastException at the cast, and a null target also fails there.
 */
class ActionClickListener2(val target: Any?, val kind: Int) :
    View.OnClickListener
{
    override fun onClick(view: View?)
    {
        // Each branch builds a lambda and calls it at once, so all work runs synchronously on the
        // click's thread; kinds outside 0 to 8, negative values included, fall through to the
        // update branch.
        when (kind)
        {
            0 ->
            {
                val activity: AskActivity = target as AskActivity
                val codeBlock = {
                    activity.forwardToActivity(addReview_positive())
                }
                codeBlock()
            }
            1 ->
            {
                val activity: BackupActivity = target as BackupActivity
                // Offers any file type through ACTION_GET_CONTENT inside a titled chooser; the
                // chosen file comes back to BackupActivity's onActivityResult under request code
                // 766.
                val codeBlock = {
                    val pickIntent: Intent = Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT)
                    activity.startActivityForResult(
                        Intent.createChooser(
                            pickIntent,
                            activity.getString(R.string.textOpenBackupFileTitle)
                        ), 766
                    )
                }
                codeBlock()
            }
            2 ->
            {
                val activity: DbUpdateSetActivity = target as DbUpdateSetActivity
                // The saved Security key, or an empty string when none is stored, goes into the
                // store page's query. The intent is started from the clicked view's context, so a
                // null view throws at view!!.
                val codeBlock = {
                    val security: SharedPreferences? =
                        activity.getSharedPreferences("Security", Context.MODE_PRIVATE)
                    val key: String = security?.getString("key", "") ?: ""

                    val storeIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/store/ru?app_id=$key")
                        )
                    view!!.context.startActivity(storeIntent)
                }
                codeBlock()
            }
            3 ->
            {
                val activity: DisableSecurityActivity = target as DisableSecurityActivity
                // 8 * 60 * 60 * 1000L is 28,800,000 ms, that is eight hours.
                val codeBlock =
                    {
                        activity.disableFor(8 * 60 * 60 * 1000L)
                    }
                codeBlock()
            }
            4 ->
            {
                val activity: HelpDefaultApp79 = target as HelpDefaultApp79
                // Consent is saved as isAgreed in the agreement preferences before the activity
                // finishes; apply() writes in the background, and the caller receives RESULT_OK
                // with the extra result set to "ok".
                val codeBlock =
                    {
                        val preferences: SharedPreferences? =
                            activity.getSharedPreferences(
                                "agreement",
                                Context.MODE_PRIVATE
                            )
                        val editor: SharedPreferences.Editor? = preferences?.edit()
                        editor?.putBoolean("isAgreed", true)
                        editor?.apply()
                        val intent = Intent()
                        intent.putExtra("result", "ok")
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    }
                codeBlock()
            }
            5 ->
            {
                val activity: HelpUsActivity = target as HelpUsActivity
                // The market: URI opens an installed store app; the flags open it as a separate
                // document task that is not kept in the history stack.
                val codeBlock =
                    {
                        val uri: Uri = Uri.parse("market://details?id=callfilter.app")
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        )
                        try
                        {
                            activity.startActivity(goToMarket)
                        }
                        catch (e: ActivityNotFoundException)
                        {
                            // When no app handles the market: URI, the same listing is opened as a
                            // web page through ACTION_VIEW.
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=callfilter.app")
                                )
                            )
                        }
                    }
                codeBlock()
            }
            6 ->
            {
                val activity: PassiveModeActivity = target as PassiveModeActivity
                // Both requests below are asynchronous, so completeSetup runs as soon as they are
                // launched, before the user answers either one.
                val codeBlock =
                    {
                        if (!Settings.canDrawOverlays(activity))
                        {
                            // The overlay settings intent replaces the activity's own intent
                            // property, and its result comes back under request code 68.
                            activity.intent = Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:${activity.packageName}"))
                            activity.startActivityForResult(activity.intent, 68);
                        }
                        if (ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.READ_PHONE_STATE
                            ) != PackageManager.PERMISSION_GRANTED
                        )
                        {
                            // The phone-state answer is delivered to the activity's
                            // onRequestPermissionsResult under request code 67.
                            if (activity.shouldShowRequestPermissionRationale(
                                    Manifest.permission.READ_PHONE_STATE
                                )
                            )
                            {
                                ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                                    67
                                )
                            }
                            else
                            {
                                ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                                    67
                                )

                            }
                        }
                        if (Settings.canDrawOverlays(activity))
                        {
                            if (ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.READ_PHONE_STATE
                                ) == PackageManager.PERMISSION_GRANTED
                            )
                            {
                                // already granted, nothing more to do here

                            }

                        }
                        activity.completeSetup()
                    }
                codeBlock()
            }
            7 ->
            {
                val activity: addReview_positive = target as addReview_positive
                val codeBlock =
                    {
                        activity.startReviewFinal(4)
                    }
                codeBlock()
            }
            8 ->
            {
                val service: AlertService = target as AlertService
                val codeBlock =
                    {
                        service.dismissAlertView()
                    }
                codeBlock()
            }
            else ->
            {
                // The update branch needs a StatusFragment whose view contains buttonRefresh;
                // otherwise the !! lookups below throw.
                val fragment: StatusFragment = target as StatusFragment
                // The period comes from the Settings key updateTime in hours and defaults to 24
                // when the file or key is missing. For 24, the Int product 24 * 60 * 60 = 86,400
                // becomes 86,400,000 ms at the final Long factor. Job 89 is cancelled and then
                // scheduled again under the same id: it runs on any network, persists across
                // reboots, estimates a 2,409,600-byte download on API 28+ and needs a battery that
                // is not low on API 26+. The refresh button is then disabled.
                val codeBlock =
                    {
                        val updateSettings: SharedPreferences? =
                            fragment.context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                        var updateHours = updateSettings?.getInt("updateTime", 24)
                        if (updateHours == null) updateHours = 24
                        val periodMs: Long = updateHours * 60 * 60 * 1000L
                        val cancelScheduler =
                            fragment.requireContext().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                        cancelScheduler.cancel(89)
                        val jobContext = fragment.requireContext()
                        val jobScheduler =
                            jobContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                        val serviceClass = AutoUpdateService::class.java
                        val componentName = ComponentName(jobContext, serviceClass)
                        val jobId = 89
                        val jobBuilder =
                            JobInfo.Builder(jobId, componentName).setRequiredNetworkType(
                                JobInfo.NETWORK_TYPE_ANY
                            ).setPeriodic(periodMs)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            jobBuilder.setEstimatedNetworkBytes(
                                2409600L,
                                1L
                            )
                        jobBuilder.setPersisted(true)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) jobBuilder.setRequiresBatteryNotLow(
                            true
                        )
                        jobScheduler.schedule(jobBuilder.build())
                        fragment.view?.findViewById<Button>(R.id.buttonRefresh)!!.isEnabled = false
                        fragment.view?.findViewById<Button>(R.id.buttonRefresh)!!.isClickable = false
                        if (UpdateState.isUpdating)
                        {
                            // A run is already in progress, so only the status text changes and
                            // the button is enabled again; no second task is started.
                            fragment.view?.findViewById<TextView>(R.id.textUpdateStatus)?.text =
                                fragment.getString(
                                    R.string.sStatusAlreadyUpdating
                                )
                            fragment.view?.findViewById<Button>(R.id.buttonRefresh)?.isEnabled = true
                            fragment.view?.findViewById<Button>(R.id.buttonRefresh)?.isClickable = true
                        }
                        else
                        {
                            // The flag is raised before any download work so that a later click
                            // takes the branch above; nothing in this listener clears it.
                            UpdateState.isUpdating = true
                            val network = NetworkChecker(fragment.requireContext(), 1)
                            val zipArchiveUrl: String
                            val localArchiveName: String
                            val onWifi: Boolean =
                                network.isConnected()
                            // The archive URL and its local name are chosen together from the
                            // Wi-Fi check (isConnected); the result itself is passed on as well.
                            if (onWifi)
                            {
                                zipArchiveUrl = "https://api.vendor.example:61980/iidata6.zip"
                                localArchiveName = "zzdata"
                            }
                            else
                            {
                                zipArchiveUrl = "https://api.vendor.example:61980/dddata.zip"
                                localArchiveName = "dddata"
                            }
                            // cacheDir is appended as an object, so the text is its path plus a
                            // trailing slash. With a null context it would read "null/", but in
                            // that case the task is never launched below.
                            val pathToTempDir = StringBuilder()
                                .append(fragment.context?.cacheDir).append("/")
                            val rootCacheDir = pathToTempDir.toString()
                            // The range 0..10000 includes both ends, so the folder name runs from
                            // tempData0 to tempData10000, for example tempData4821.
                            val randomNumber: String =
                                (0..10000).random(Random).toString()
                            val tempDirName = "tempData" + randomNumber
                            // filesDir is passed to the task both as path text and as the File
                            // itself; with a null context these would be "null" and null, a case
                            // that never reaches the launch.
                            val filesDirPath = fragment.context?.filesDir.toString()
                            val filesDir = fragment.context?.filesDir
                            if (fragment.context != null)
                            {
                                val context = fragment.requireContext()
                                val billing = PurchaseVerifier(context)
                                // the stored flag is read, but the purchase check runs regardless of it
                                context.getSharedPreferences("Settings",
                                                             Context.MODE_PRIVATE).
                                    getBoolean(
                                        "isSubscribed",
                                        false
                                    )
                                val isSubscribed = true
                                if (isSubscribed)
                                {
                                    val settings = fragment.requireContext().getSharedPreferences("Settings",
                                                                                                  Context.MODE_PRIVATE)
                                    val token = settings.getString(
                                        "token",
                                        ""
                                    )
                                    // A missing token or order becomes an empty string before both
                                    // go to billing.verify with 1.
                                    val purchase_token = token ?: ""
                                    val order = settings.getString(
                                        "order",
                                        ""
                                    ) ?: ""
                                    billing.verify(purchase_token, order, 1)
                                }

                            }
                            // With no context the run stops here: the status shows the
                            // already-updating text and the button is enabled again.
                            if (fragment.context == null)
                            {
                                fragment.view?.findViewById<TextView>(R.id.textUpdateStatus)?.text =
                                    fragment.getString(
                                        R.string.sStatusAlreadyUpdating
                                    )
                                fragment.view?.findViewById<Button>(R.id.buttonRefresh)?.isEnabled = true
                                fragment.view?.findViewById<Button>(R.id.buttonRefresh)?.isClickable = true
                            }
                            else
                            {
                                fragment.view?.findViewById<TextView>(R.id.textUpdateStatus)?.text =
                                    fragment.getString(
                                        R.string.sStatusConecting
                                    )
                                // The localized progress texts are resolved now, while the
                                // fragment is attached, and handed to the task together with
                                // notificationId 1060.
                                val textUpdate = fragment.getString(R.string.sAutoUpdateLoading)
                                val textOf = fragment.getString(R.string.sAutoUpdateOf)
                                val textKbytes = fragment.getString(R.string.sAutoUpdateKbytes)
                                val notificationId = 1060
                                // Built from the default locale, for example "en-US"; a locale
                                // with no country gives "en-".
                                val localeTag: String =
                                    (Locale.getDefault().language + "-" + Locale.getDefault().
                                        country)
                                        ?: "nn"
                                // Joins the saved Security key to the locale tag, for example
                                // "<key>--en-US", or "--en-US" when no key is stored.
                                val appId = (fragment.requireContext().getSharedPreferences("Security",
                                                                  Context.MODE_PRIVATE)?.getString(
                                    "key",
                                    ""
                                ) ?: "") + "--" + localeTag
                                // the update itself runs in a background coroutine
                                GlobalScope.launch(
                                    block = ManualUpdateTask(
                                        zipArchiveUrl, rootCacheDir,
                                        tempDirName, notificationId, appId, textUpdate, textOf,
                                        textKbytes, fragment, filesDir,
                                        localArchiveName, filesDirPath, onWifi, network, null
                                    ) as suspend CoroutineScope.() -> Unit
                                )
                            }

                        }
                    }
                codeBlock()
            }
        }
    }
}
