/*
 * Covers the review flow from the question screen or its notification, through the negative or
 * positive screen and a category, to the final screen, which schedules job 1133; the job is then
 * run through SendReviewService against a local HTTP server. The server records each request as
 * "METHOD path body" in a queue, and the vendor.server system property points the app at it and is
 * restored afterwards. Every test starts with one recent call for the same phone, and labels()
 * reads that number's type/typeData from both RecentCalls and CallsCache to show how a review
 * relabels stored rows.
 */
package callfilter.app

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.NotificationCompat
import app.calls.BlockListHelper
import app.calls.CallsCacheHelper
import app.calls.PhoneRecord
import app.calls.RecentCallsHelper
import callfilter.app.services.SendReviewService
import com.google.android.material.switchmaterial.SwitchMaterial
import com.sun.net.httpserver.HttpServer
import org.junit.After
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
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReviewTest {
    private val phone = "+4930123456"
    /**
     * Filled on the server's handler thread and read with a poll timeout, so a thread-safe
     * blocking queue is used.
     */
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Port 0 takes a free port, read back later from server.address; every request gets 200 with
     * no body, since -1 means zero length.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            requests.add("${ex.requestMethod} ${ex.requestURI.path} " + ex.requestBody.readBytes().decodeToString())
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
    }
    /**
     * The value from before the test, kept so tearDown can restore it or clear the property.
     */
    private val vendor = System.getProperty("vendor.server")

    @Before
    fun setUp() {
        server.start()
        System.setProperty("vendor.server", "http://127.0.0.1:${server.address.port}")
        // Seeds one recent row with type 0 and typeData 0, which the review and ask actions below
        // relabel.
        RecentCallsHelper(context).insertRecent(PhoneRecord(phone, "15.12.2026 10:00", "", "0", "0"), 0)
    }

    @After
    fun tearDown() {
        server.stop(0)
        if (vendor == null) System.clearProperty("vendor.server") else System.setProperty("vendor.server", vendor)
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent) = launch(cls, intent).get()

    /** Clicks [button] on [from] and opens the screen it starts, which must be [cls]. */
    private fun <T : Activity> follow(from: Activity, button: Int, cls: Class<T>): T {
        from.findViewById<View>(button).performClick()
        val next = from.nextStarted()!!
        assertEquals(cls.name, next.component!!.className)
        // Every step must pass the number on in its "phone" extra.
        assertEquals(phone, next.getStringExtra("phone"))
        return open(cls, next)
    }

    /**
     * Runs question, then negative or positive screen, then final screen, clicking start and then
     * category; follow checks each hop.
     */
    private fun review(start: Int, middle: Class<out Activity>, category: Int): addReview_final {
        val question = open(addReview_question::class.java, Intent(context, addReview_question::class.java).putExtra("phone", phone))
        return follow(follow(question, start, middle), category, addReview_final::class.java)
    }

    /**
     * Sending must toast success, finish the screen and leave job 1133 pending; the !! fails if
     * nothing was scheduled.
     */
    private fun send(final: addReview_final): JobInfo {
        final.findViewById<View>(R.id.button8).performClick()
        assertEquals(context.getString(R.string.sAddRewiewSuccessToast), ShadowToast.getTextOfLatestToast())
        assertTrue(final.isFinishing)
        return context.getSystemService(JobScheduler::class.java).getPendingJob(1133)!!
    }

    /** Runs the review job as the scheduler does; true when it asks to be retried. */
    private fun runJob(job: JobInfo): Boolean {
        assertEquals(SendReviewService::class.java.name, job.service.className)
        val service = Robolectric.setupService(SendReviewService::class.java)
        // onStartJob must return true, meaning the work goes on in the background; the loop then
        // waits up to 10 s for jobFinished.
        assertTrue(service.onStartJob(jobParameters(job.id, job.extras)))
        val deadline = System.currentTimeMillis() + 10_000
        while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(shadowOf(service).isJobFinished)
        // Reflects the reschedule flag the service passed to jobFinished.
        return shadowOf(service).isRescheduleNeeded
    }

    /**
     * RecentCalls rows come first, then CallsCache rows, each as "type/typeData"; for example two
     * entries "1/1111" mean one relabelled row in each table.
     */
    private fun labels() = RecentCallsHelper(context).listByPhone(phone).map { it.type + "/" + it.typeData } +
        CallsCacheHelper(context).readableDatabase.rawQuery("SELECT type, type_data FROM CallsCache WHERE phone = ?", arrayOf(phone))
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) + "/" + c.getString(1) else null }.toList() }

    @Test
    fun questionFromTheNotificationLeadsOnOrAllows() {
        val notifications = context.getSystemService(NotificationManager::class.java)
        // Posting notification 33 on a created channel lets the test show that opening AskActivity
        // cancels it.
        notifications.createNotificationChannel(NotificationChannel("Questions", "Questions", NotificationManager.IMPORTANCE_DEFAULT))
        notifications.notify(33, NotificationCompat.Builder(context, "Questions").setSmallIcon(R.mipmap.ic_launcher).build())
        val ask = open(AskActivity::class.java, Intent(context, AskActivity::class.java).putExtra("phone", phone))
        assertNull(shadowOf(notifications).getNotification(33))
        assertEquals(context.getString(R.string.sAskQuestion, phone), ask.findViewById<TextView>(R.id.textViewQuestionText).text.toString())
        // The first three buttons each start a screen carrying the phone; button20 leads back to
        // MainActivity.
        for ((button, screen) in listOf(R.id.button16 to addReview_negative::class.java,
                R.id.button18 to addReview_positive::class.java, R.id.button20 to MainActivity::class.java)) {
            ask.findViewById<View>(button).performClick()
            val next = ask.nextStarted()!!
            assertEquals(screen.name, next.component!!.className)
            assertEquals(phone, next.getStringExtra("phone"))
        }
        // The help button opens the address held in db_help_link.
        ask.findViewById<View>(R.id.button19).performClick()
        assertEquals(context.getString(R.string.db_help_link), ask.nextStarted()!!.dataString)
        // Allowing the number adds it to list type 2, toasts and finishes; the seeded recent row
        // becomes 5/5091 and no CallsCache row exists.
        ask.findViewById<View>(R.id.button17).performClick()
        assertEquals(context.getString(R.string.sAskAddedBwToast), ShadowToast.getTextOfLatestToast())
        assertTrue(ask.isFinishing)
        assertEquals(listOf(phone), BlockListHelper(context).listByType(2).map { it.phone })
        assertEquals(listOf("5/5091"), labels())
    }

    @Test
    fun negativeReviewWithTextIsScheduledRelabelledAndSent() {
        val final = review(R.id.button14, addReview_negative::class.java, R.id.buttonCategory1)
        // Category button 1 on the negative path sets both the category and type extras to "1".
        assertEquals(listOf("1", "1"), listOf(final.intent.getStringExtra("category"), final.intent.getStringExtra("type")))
        final.findViewById<EditText>(R.id.editText).setText("Sells insurance")
        val job = send(final)
        // The job extras hold everything the later request needs; who stays "1" because the human
        // switch is untouched.
        assertEquals(listOf(phone, "1", "1", "1", "Sells insurance"),
            listOf("phone", "category", "type", "who", "text").map { job.extras.getString(it) })
        // Both the recent row and a cache row carry the new label before the job has run.
        assertEquals(listOf("1/1111", "1/1111"), labels())
        assertFalse(runJob(job))
        // The body is form-encoded: the + in the phone becomes %2B and the space in the text
        // becomes +.
        assertEquals("POST /review phone=%2B4930123456&category=1&type=1&who=1&text=Sells+insurance", requests.poll(1, TimeUnit.SECONDS))
    }

    @Test
    fun positiveReviewWithoutTextIsRetriedWhileTheServerIsDown() {
        val final = review(R.id.button15, addReview_positive::class.java, R.id.button9)
        // Toggling the human switch changes who from 1 to 2, as the request below shows.
        final.findViewById<SwitchMaterial>(R.id.switchIsHuman).performClick()
        val job = send(final)
        assertEquals(listOf("5/5261", "5/5261"), labels())
        // Pointing the property at a port with no server makes the send fail, so the job asks to
        // be retried; restoring the address lets the rerun succeed.
        System.setProperty("vendor.server", "http://127.0.0.1:9")
        assertTrue(runJob(job))
        System.setProperty("vendor.server", "http://127.0.0.1:${server.address.port}")
        assertFalse(runJob(job))
        // button9 gives category 6 on the positive path, and the unfilled text is sent empty.
        assertEquals("POST /review phone=%2B4930123456&category=6&type=5&who=2&text=", requests.poll(1, TimeUnit.SECONDS))
        // The failed attempt reached no server, so exactly one request arrived.
        assertTrue(requests.isEmpty())
    }
}
