/*
 * Robolectric tests of the database update. UpdateReceiver schedules job 89, AutoUpdateService
 * runs it as the scheduler would, and MainActivity's refresh button starts the same work by hand.
 * Each run is checked through the "Main" preferences, the folder the archive is unpacked into,
 * leftover downloads in cacheDir, notifications, and how ScreeningService then treats a known
 * number. The network type set by network decides what arrives: on Wi-Fi four numbers in zzdata,
 * on mobile data two in dddata. UpdateState.isUpdating is static state that blocks a second
 * update, and pointing the vendor.server property elsewhere makes the server unreachable.
 */
package callfilter.app

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.PersistableBundle
import android.telecom.Call
import android.widget.Button
import android.widget.TextView
import app.calls.PhoneRecord
import app.calls.RecentCallsHelper
import callfilter.app.receivers.UpdateReceiver
import callfilter.app.services.AutoUpdateService
import callfilter.app.services.ScreeningService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCallScreeningService
import org.robolectric.shadows.ShadowJobService
import org.robolectric.shadows.ShadowNetworkCapabilities
import support.AutoUpdateJob
import update.UpdateState
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val main get() = prefs("Main")
    private val scheduler get() = context.getSystemService(JobScheduler::class.java)

    @Before
    fun notUpdating() {
        // The flag is static, so a test that ended while it was set would make later tests see an
        // update already running.
        UpdateState.isUpdating = false
    }

    private fun network(wifi: Boolean) {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        // Only one transport is added, so the active network is either Wi-Fi or cellular, never
        // both.
        shadowOf(caps).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, caps)
    }

    private fun waitFor(what: String, pause: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Polls done, sleeping pause ms and idling the main looper between checks so results
        // posted from background threads get delivered. After 10 s it fails with the given
        // description.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(pause)
            idle()
        }
    }

    /** Starts job 89 as the job scheduler does. */
    private fun runJob(): ShadowJobService {
        val service = Robolectric.setupService(AutoUpdateService::class.java)
        // onStartJob must return true, meaning the work goes on in the background. The shadow it
        // returns reports isJobFinished and isRescheduleNeeded once the job ends.
        assertTrue(service.onStartJob(jobParameters(89, PersistableBundle())))
        return Shadow.extract(service)
    }

    private fun <T> serverDown(block: () -> T): T {
        val server = System.getProperty("vendor.server")
        // Points downloads at port 9 on the loopback address, which these tests use as an
        // unreachable server; the previous value is put back in finally.
        System.setProperty("vendor.server", "http://127.0.0.1:9")
        try { return block() } finally { System.setProperty("vendor.server", server) }
    }

    /**
     * Sorted file names in filesDir/name, or null when that folder does not exist.
     */
    private fun folder(name: String) = File(context.filesDir, name).list()?.sorted()

    /** The archive is unpacked into filesDir/[into] only, the download deleted, the flag cleared. */
    private fun assertUnpacked(into: String, vararg data: String) {
        // The expected list is already in sorted order: ccounter.dat first, then the data files,
        // then index.dat.
        assertEquals(listOf("ccounter.dat", *data, "index.dat"), folder(into))
        // The other network type's folder must not exist, so an update never fills both.
        assertNull(folder(if (into == "zzdata") "dddata" else "zzdata"))
        // No download whose name starts with tempData may be left in cacheDir.
        assertEquals(emptyList<String>(), context.cacheDir.list()!!.filter { it.startsWith("tempData") })
        assertFalse(UpdateState.isUpdating)
    }

    /** An incoming call screened by ScreeningService: its recent-calls row and whether it was refused. */
    private fun screen(number: String): Pair<PhoneRecord, Boolean> {
        val service = Robolectric.setupService(ScreeningService::class.java)
        service.onScreenCall(CallDetailsBuilder.newBuilder().setCallDirection(Call.Details.DIRECTION_INCOMING)
            .setHandle(Uri.parse("tel:$number")).build())
        val response = Shadow.extract<ShadowCallScreeningService>(service).lastRespondToCallInput.get().callResponse
        // listRecent(1) gives the newest recent-calls row, the one this call just added; first
        // fails if nothing was logged.
        return RecentCallsHelper(context).listRecent(1).first() to response.disallowCall
    }

    @Test
    fun updateJobOnWifiUnpacksStoresAndScreens() {
        // Delivering the receiver's intent directly schedules job 89 with a 24 h interval: 24 ×
        // 3,600,000 = 86,400,000 ms.
        UpdateReceiver().onReceive(context, Intent(context, UpdateReceiver::class.java))
        assertTrue(AutoUpdateJob().isScheduled(context))
        assertEquals(24 * 3600_000L, scheduler.getPendingJob(89).intervalMillis)
        network(wifi = true)
        val job = runJob()
        // The job reports its end only once the update is unpacked and stored.
        waitFor("the Wi-Fi update", pause = 0) { job.isJobFinished }
        assertEquals(4, main.getInt("dbSize", 0))
        // The date is stored as text: two-digit day and month, a four-digit year, then hours and
        // minutes.
        assertTrue(main.getString("dbUpdateDate", "")!!.matches(Regex("""\d\d\.\d\d\.\d{4} \d\d:\d\d""")))
        // dbUpdateTimestamp is in milliseconds but lastWifiUpdate is in seconds, hence the
        // division by 1000 and a 60 s window in each unit.
        assertTrue(System.currentTimeMillis() - main.getLong("dbUpdateTimestamp", 0) in 0..60_000)
        assertTrue(System.currentTimeMillis() / 1000 - main.getLong("lastWifiUpdate", 0) in 0..60)
        assertUnpacked("zzdata", "db491511.zdata", "db4930.zdata")
        // A successful run does not ask the scheduler to run it again.
        assertFalse(job.isRescheduleNeeded)
        val (record, refused) = screen("+493012345678")
        // The Wi-Fi data contains this number, so screening logs it with its type and data and
        // refuses the call.
        assertEquals(listOf("+493012345678", "1", "106"), listOf(record.phone, record.type, record.typeData))
        assertTrue(refused)
    }

    @Test
    fun updateJobOffWifiTwiceServerDownBusyAndKeptSchedule() {
        network(wifi = false)
        repeat(2) {
            // The preferences are cleared before each of the two runs, so the second run proves
            // that an update over an already unpacked dddata folder ends with the same files.
            main.edit().clear().commit()
            val job = runJob()
            waitFor("update ${it + 1}") { main.contains("dbUpdateTimestamp") && job.isJobFinished }
            assertEquals(2, main.getInt("dbSize", 0))
            // Off Wi-Fi, no Wi-Fi update time is recorded.
            assertFalse(main.contains("lastWifiUpdate"))
            assertUnpacked("dddata", "db491.zdata")
        }
        val (record, refused) = screen("+4915112345670")
        assertEquals(listOf("5", "205"), listOf(record.type, record.typeData))
        // The mobile data knows this number, with type "5", yet lets the call through.
        assertFalse(refused)

        main.edit().clear().commit()
        // With the server down the job still finishes. The earlier dddata files survive, nothing
        // is written to the cleared preferences and no retry is requested.
        val failed = serverDown { runJob().also { job -> waitFor("the failure") { job.isJobFinished } } }
        assertUnpacked("dddata", "db491.zdata")
        assertEquals(emptyMap<String, Any>(), main.all)
        assertFalse(failed.isRescheduleNeeded)

        UpdateState.isUpdating = true
        // While another update runs, the job ends at once and asks to be rescheduled, without
        // touching the preferences.
        val busy = runJob()
        assertTrue(busy.isJobFinished && busy.isRescheduleNeeded)
        assertEquals(emptyMap<String, Any>(), main.all)
        UpdateState.isUpdating = false

        // The hourly alarm leaves a scheduled job alone, even when the interval setting changed.
        UpdateReceiver().onReceive(context, Intent(context, UpdateReceiver::class.java))
        prefs("Settings").edit().putInt("updateTime", 6).commit()
        UpdateReceiver().onReceive(context, Intent(context, UpdateReceiver::class.java))
        assertEquals(24 * 3600_000L, scheduler.getPendingJob(89).intervalMillis)
    }

    /**
     * Read on every use, so it gives the status text at that moment.
     */
    private val status get() = activity.findViewById<TextView>(R.id.textUpdateStatus).text.toString()
    /**
     * Set by each screen test before press, status or refreshAndWait is used.
     */
    private lateinit var activity: MainActivity
    private fun press(id: Int) = activity.findViewById<Button>(id).performClick()

    /** Presses refresh and waits for the update to end; returns the status text at its end. */
    private fun refreshAndWait(): String {
        val refresh = activity.findViewById<Button>(R.id.buttonRefresh)
        refresh.performClick()
        // Right after the click, before any background result is delivered, the screen shows the
        // connecting status and has disabled the button.
        assertEquals(context.getString(R.string.sStatusConecting), status)
        assertFalse(refresh.isEnabled)
        // The update counts as ended once the button is enabled and clickable again.
        waitFor("the refresh to end") { refresh.isEnabled && refresh.isClickable }
        assertFalse(UpdateState.isUpdating)
        return status
    }

    @Test
    fun refreshButtonUpdatesWithStatusAndDialogs() {
        network(wifi = true)
        prefs("agreement").edit().putBoolean("isAgreed", true).commit()
        activity = launch(MainActivity::class.java).get()
        // With an update marked as running, refresh only shows the already-updating status and
        // leaves the button usable. The 24 h job that launching the screen scheduled stays as it
        // is.
        UpdateState.isUpdating = true
        press(R.id.buttonRefresh)
        assertEquals(context.getString(R.string.sStatusAlreadyUpdating), status)
        assertTrue(activity.findViewById<Button>(R.id.buttonRefresh).isEnabled)
        assertEquals(24 * 3600_000L, scheduler.getPendingJob(89).intervalMillis)
        UpdateState.isUpdating = false

        assertEquals("Database updated", refreshAndWait())
        // After a Wi-Fi refresh the screen shows the four numbers unpacked.
        assertEquals("Numbers in the database: 4", activity.findViewById<TextView>(R.id.textDbSize).text.toString())
        assertTrue(main.contains("lastWifiUpdate") && main.contains("dbUpdateTimestamp"))
        assertUnpacked("zzdata", "db491511.zdata", "db4930.zdata")
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // 1060 is the failure notification's id, as refreshOffWifiThenServerDown shows, so a
        // success leaves none. Updates is the only channel created.
        assertNull(notifications.getNotification(1060))
        assertEquals(listOf("Updates"), notifications.notificationChannels.map { (it as android.app.NotificationChannel).id })

        press(R.id.buttonDataSaver)
        assertEquals("Data saver", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        press(R.id.buttonDefaultApp)
        val help = shadowOf(activity).nextStartedActivityForResult
        // The default-app button opens HelpDefaultApp10 for a result, with request code
        // MainActivity.AGREEMENT.
        assertEquals(HelpDefaultApp10::class.java.name to MainActivity.AGREEMENT, help.intent.component!!.className to help.requestCode)
    }

    @Test
    fun refreshOffWifiThenServerDown() {
        network(wifi = false)
        activity = launch(MainActivity::class.java).get()
        assertEquals("Database updated", refreshAndWait())
        assertUnpacked("dddata", "db491.zdata")
        assertFalse(main.contains("lastWifiUpdate"))
        // Takes a snapshot after a good update; the failed refresh must leave the preferences
        // equal to it and keep the unpacked files.
        val stored = main.all

        assertEquals("Update failed", serverDown { refreshAndWait() })
        assertEquals(stored, main.all)
        assertUnpacked("dddata", "db491.zdata")
        val failed = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(1060)
        assertEquals("Update failed", failed.extras.getString(Notification.EXTRA_TEXT))
        // The failure notification is not ongoing, so the user can dismiss it.
        assertEquals(0, failed.flags and Notification.FLAG_ONGOING_EVENT)
    }
}
