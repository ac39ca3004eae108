/*
 * Feeds incoming calls to ScreeningService through Robolectric's call details builder and reads
 * the verdict the service passed to respondToCall. Each test then checks what was logged to
 * RecentCalls, which notifications were posted (33 for the unknown-caller question, 34 for a
 * blocked call), the block counter and the work left scheduled. Lists, settings and database files
 * are prepared before a call is screened, and EveryoneIsAContact is registered under the contacts
 * authority when every number must look like a contact.
 */
package callfilter.app

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.PersistableBundle
import android.telecom.Call
import android.telecom.CallScreeningService.CallResponse
import app.calls.BlockListHelper
import app.calls.ItemRecord
import app.calls.RecentCallsHelper
import callfilter.app.services.BlockNotifierService
import callfilter.app.services.ScreeningService
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowCallScreeningService
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Answers every contacts lookup with one row: every number is a contact. */
class EveryoneIsAContact : ContentProvider() {
    override fun onCreate() = true
    /**
     * Returns one row whatever the projection or selection, echoing the uri's last path segment as
     * the number, so any lookup finds a match.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "number", "display_name")).apply { addRow(arrayOf(1, uri.lastPathSegment, "Friend")) }
    /**
     * Writes are ignored; only query matters to the screening checks.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ScreeningTest {
    /**
     * Getters, so each use fetches the system service again.
     */
    private val nm get() = context.getSystemService(NotificationManager::class.java)
    private val jobs get() = context.getSystemService(JobScheduler::class.java)

    /** Telecom screens an incoming call; the verdict the service answered. */
    private fun screen(number: String?): String {
        // A fresh service per call; leaving out the handle for a null number gives a call with no
        // number, the hidden-caller case.
        val service = Robolectric.setupService(ScreeningService::class.java)
        val builder = CallDetailsBuilder.newBuilder().setCallDirection(Call.Details.DIRECTION_INCOMING)
        if (number != null) builder.setHandle(Uri.parse("tel:$number"))
        service.onScreenCall(builder.build())
        val r: CallResponse = Shadow.extract<ShadowCallScreeningService>(service).lastRespondToCallInput.get().callResponse
        // The response maps to allow when not disallowed, otherwise to silence if silenced and to
        // reject if not.
        return if (!r.disallowCall) "allow" else if (r.silenceCall) "silence" else "reject"
    }

    /** RecentCalls rows in order: "phone typeData isHide". */
    private fun logged(): List<String> = RecentCallsHelper(context).readableDatabase
        .rawQuery("SELECT phone, type_data, is_hide FROM RecentCalls ORDER BY id", null).use { c ->
            generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getString(1)} ${c.getInt(2)}" else null }.toList()
        }

    /**
     * Null when no notification with that id is posted.
     */
    private fun text(id: Int): String? = shadowOf(nm).getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
    private fun title(id: Int): String? = shadowOf(nm).getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    /**
     * In these tests type 1 entries lead to rejection and type 2 entries to allowing.
     */
    private fun list(phone: String, type: Int, name: String = "") = BlockListHelper(context).addToBlockList(ItemRecord(phone, type, name, ""), context)
    /**
     * All keys go into one edit and are committed synchronously, so the next screen() sees them.
     */
    private fun settings(vararg keys: Pair<String, Boolean>) = prefs("Settings").edit().apply { keys.forEach { putBoolean(it.first, it.second) } }.commit()
    private fun blockCounter() = prefs("Main").getInt("blockCounter", 0)

    /**
     * Copies sample database directories found relative to the working directory; iidata6 is
     * stored under the name zzdata.
     */
    private fun copyDatabases() {
        File("stubs/server/data/dddata").copyRecursively(File(context.filesDir, "dddata"))
        File("stubs/server/data/iidata6").copyRecursively(File(context.filesDir, "zzdata"))
    }

    @Test
    fun telecomScreensBlockListedCall() {
        // The service must be declared for the CallScreeningService action and guarded by
        // BIND_SCREENING_SERVICE; single() fails on zero or several matches.
        val found = context.packageManager.queryIntentServices(
            Intent("android.telecom.CallScreeningService").setPackage(context.packageName), 0).single().serviceInfo
        assertEquals(ScreeningService::class.java.name, found.name)
        assertEquals(Manifest.permission.BIND_SCREENING_SERVICE, found.permission)
        list("+493012345678", 1, "Spam Ltd")
        assertEquals("reject", screen("+493012345678"))
        assertEquals(listOf("+493012345678 1091 0"), logged())
        assertEquals("Blocked call: +493012345678", title(34))
        assertEquals("Your list, Spam Ltd", text(34))
        // Tapping the blocked-call notification opens addReview_question with the number.
        val tapped = shadowOf(shadowOf(nm).getNotification(34).contentIntent).savedIntent
        assertEquals(addReview_question::class.java.name to "+493012345678", tapped.component!!.className to tapped.getStringExtra("phone"))
        // the update job 89 and the hourly alarm are kept scheduled
        assertTrue(jobs.allPendingJobs.any { it.id == 89 })
        assertEquals(1, shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
        // a repeat within 240 s is logged hidden; "muteCalls" silences instead of rejecting
        settings("muteCalls" to true)
        // "030 12345678" is the same number in national form, so it is logged as a hidden repeat
        // with typeData 0 and silenced because of muteCalls.
        assertEquals("silence", screen("030 12345678"))
        assertEquals(listOf("+493012345678 1091 0", "+493012345678 0 1"), logged())
    }

    @Test
    fun allowListMasksAndUnknownCallers() {
        // The exact allow-list entry is allowed and raises no blocked-call notification.
        list("+493087654300", 2, "Friend")
        list("+4940*", 1)
        assertEquals("allow", screen("+493087654300"))
        assertNull(shadowOf(nm).getNotification(34))
        // the mask acts only with "useMasks"; until then the number is unknown and raises the question
        assertEquals("allow", screen("+494012345678"))
        assertEquals("Unknown call from +494012345678", title(33))
        settings("useMasks" to true)
        assertEquals("reject", screen("+494087654321"))
        nm.cancelAll()
        // With notAsk on, an unknown caller is still allowed but no question is posted.
        settings("notAsk" to true)
        assertEquals("allow", screen("+4915199999999"))
        assertNull(shadowOf(nm).getNotification(33))
        // Only the allow-listed call gets a typeData; the unknown callers are logged as 0.
        assertEquals(listOf("+493087654300 5091 0", "+494012345678 0 0", "+494087654321 1091 0", "+4915199999999 0 0"), logged())
    }

    @Test
    fun pauseHiddenAndTooShortNumbers() {
        list("+493012345678", 1)
        // disable holds a time in milliseconds; while it lies ahead, every call is allowed and
        // nothing is logged.
        prefs("Settings").edit().putLong("disable", System.currentTimeMillis() + 3_600_000).commit()
        assertEquals("allow", screen("+493012345678"))
        assertEquals("allow", screen(null))
        assertEquals(emptyList<String>(), logged())
        // A past time ends the pause, so calls are screened and logged again.
        prefs("Settings").edit().putLong("disable", System.currentTimeMillis() - 1000).commit()
        assertEquals("allow", screen(null))
        assertNull(shadowOf(nm).getNotification(34)) // an allowed hidden call is not reported blocked
        settings("blockHiddenSet" to true)
        assertEquals("reject", screen(null))
        // A one-digit number is allowed and not logged, so only the two hidden calls appear below.
        assertEquals("allow", screen("5"))
        assertEquals(listOf("Hidden number 5000 0", "Hidden number 1000 0"), logged())
    }

    @Test
    fun databaseListedCallsGetTheirCategory() {
        copyDatabases()
        assertEquals("reject", screen("+4915112345678")) // dddata/db491.zdata
        assertEquals("Bank or finance", text(34))
        assertEquals("allow", screen("+4915112345670"))  // dddata, allowed
        assertEquals("reject", screen("+4915118765432")) // zzdata/db491511.zdata
        assertEquals("Other", text(34))
        assertEquals("reject", screen("+493012345678"))  // zzdata/db4930.zdata (mode 1)
        assertEquals("allow", screen("+493087654321"))
        // Only the three rejected calls raise the counter; the allowed ones do not.
        assertEquals(3, blockCounter())
        assertEquals(listOf("+4915112345678 103 0", "+4915112345670 205 0", "+4915118765432 108 0",
            "+493012345678 106 0", "+493087654321 207 0"), logged())
        assertNull(shadowOf(nm).getNotification(33)) // decided calls raise no question
    }

    @Test
    fun blockReportJobSendsNumberAndTime() {
        copyDatabases()
        // The job's timestamp is in seconds, so the lower bound is taken in seconds too.
        val before = System.currentTimeMillis() / 1000
        screen("+4915112345678")
        // A rejected call leaves job 1766 pending with the number and time in its extras.
        val job = jobs.getPendingJob(1766)!!
        assertEquals(BlockNotifierService::class.java.name, job.service.className)
        val received = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            received.add("${ex.requestMethod} ${ex.requestURI.path} ${ex.requestBody.readBytes().decodeToString()}")
            ex.sendResponseHeaders(200, -1); ex.close()
        }
        server.start()
        val old = System.getProperty("vendor.server")
        System.setProperty("vendor.server", "http://127.0.0.1:${server.address.port}")
        try {
            val service = Robolectric.setupService(BlockNotifierService::class.java)
            assertTrue(service.onStartJob(jobParameters(1766, job.extras)))
            val request = received.poll(10, TimeUnit.SECONDS)!!
            val time = job.extras.getInt("timestamp")
            // The number is sent without its leading +.
            assertEquals("POST /block phone=4915112345678&timestamp=$time", request)
            assertTrue(time >= before)
            val deadline = System.currentTimeMillis() + 10_000
            while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertTrue(shadowOf(service).isJobFinished)
        } finally {
            // Restores the property and stops the server even when an assertion above failed.
            if (old == null) System.clearProperty("vendor.server") else System.setProperty("vendor.server", old)
            server.stop(0)
        }
    }

    @Test
    fun contactRulesActOnlyWithThePermission() {
        // expectContacts has no effect without READ_CONTACTS, so the first call is screened as
        // usual.
        settings("expectContacts" to true)
        assertEquals("allow", screen("+4915111111111")) // no permission: screened as usual
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        assertEquals("reject", screen("+4915122222222")) // not a contact
        assertEquals("Blocked: not in your contacts", text(34))
        assertEquals(1, blockCounter())
        // Registering the provider under the contacts authority makes every lookup return a
        // contact.
        Robolectric.setupContentProvider(EveryoneIsAContact::class.java, "com.android.contacts")
        assertEquals("allow", screen("+4915133333333"))
        // With ignoreContacts in place of expectContacts, a contact is still allowed, with its own
        // label below.
        settings("expectContacts" to false, "ignoreContacts" to true)
        assertEquals("allow", screen("+4915144444444"))
        settings("hideContacts" to true)
        assertEquals("allow", screen("+4915155555555"))
        // The hideContacts call is missing here: with that setting on, it is allowed and not
        // logged.
        assertEquals(listOf("+4915111111111 0 0", "+4915122222222 209 0", "+4915133333333 409 0", "+4915144444444 6091 0"), logged())
    }
}
