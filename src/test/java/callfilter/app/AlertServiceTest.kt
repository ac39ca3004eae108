/*
 * Robolectric tests for the call alert overlay. A screened incoming call, or a hand-built intent,
 * starts AlertService, and the tests read the frame it adds to the window manager. They check the
 * caller text, reason and icon in each mode, and that closing or an EXIT intent removes the frame
 * and stops the service. They also check that a dragged frame's place outlives the service.
 * Overlay permission is granted before each test so the service can draw its frame.
 */
package callfilter.app

import alert.AlertState
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.telecom.Call
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.calls.BlockListHelper
import app.calls.ItemRecord
import callfilter.app.services.AlertService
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class AlertServiceTest {
    /**
     * Views currently added to the shadow window manager; an alert frame appears here while shown
     * and leaves when removed.
     */
    private val frames get() = Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(WindowManager::class.java)).views

    @Before
    fun canDrawOverlays() = ShadowSettings.setCanDrawOverlays(true)

    /** Telecom screens an incoming call; returns the service start the screening asked for, if any. */
    private fun screen(number: String): Intent? {
        // Builds a fresh ScreeningService each time and screens an incoming call whose handle is
        // the tel: URI of number.
        Robolectric.setupService(ScreeningService::class.java).onScreenCall(CallDetailsBuilder.newBuilder()
            .setCallDirection(Call.Details.DIRECTION_INCOMING).setHandle(Uri.parse("tel:$number")).build())
        // Null when the screening started no service, as for the blocked number in hybrid mode.
        return shadowOf(context as Application).nextStartedService
    }

    private fun start(intent: Intent): ServiceController<AlertService> =
        Robolectric.buildService(AlertService::class.java, intent).create().startCommand(0, 1)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.icon() = shadowOf(findViewById<ImageView>(R.id.imageView_status).drawable).createdFromResId

    /**
     * Events are recycled after dispatch; with no offset, these coordinates are also the raw ones
     * that DragTouchListener reads.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        MotionEvent.obtain(0, 0, action, x, y, 0).also { view.dispatchTouchEvent(it); it.recycle() }

    @Test
    fun passiveModeShowsBlockedCallUntilClosed() {
        prefs("Settings").edit().putBoolean("passiveMode", true).commit()
        // Type 1 puts the number on the block list, with the name the frame later shows.
        BlockListHelper(context).addToBlockList(ItemRecord("+493012345678", 1, "Spam Ltd", ""), context)
        val intent = screen("+493012345678")!!
        assertEquals(AlertService::class.java.name, intent.component!!.className)
        val service = start(intent).get()
        val frame = frames.single()
        assertEquals("Spam Ltd", frame.text(R.id.textView21))
        assertEquals("Blocked: on your block list", frame.text(R.id.textView_name))
        assertEquals(R.drawable.ic_negative, frame.icon())
        assertTrue(AlertState.isAlertShown)
        frame.findViewById<ImageButton>(R.id.imageButtonClose).performClick()
        assertEquals(0, frames.size)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(AlertState.isAlertShown)
    }

    @Test
    fun hybridModeAlertsOnlyAllowedCalls() {
        prefs("Settings").edit().putBoolean("hybridMode", true).commit()
        BlockListHelper(context).addToBlockList(ItemRecord("+493012345678", 1, "", ""), context)
        BlockListHelper(context).addToBlockList(ItemRecord("+493087654321", 2, "", ""), context)
        assertNull(screen("+493012345678"))
        val intent = screen("+493087654321")!!
        // The allowed number arrives with alert type 5, which the frame shows as an allowed call
        // with the positive icon.
        assertEquals(5, intent.getIntExtra("type", 0))
        start(intent)
        assertEquals("Allowed call", frames.single().text(R.id.textView21))
        assertEquals(R.drawable.ic_positive, frames.single().icon())
    }

    @Test
    fun frameIsDraggedKeepsItsPlaceAndExitRemovesIt() {
        val call = Intent(context, AlertService::class.java).putExtra("CALL", "CALL").putExtra("text", "Other").putExtra("type", 0)
        // Starting again with start id 2 still leaves exactly one frame, as frames.single()
        // checks.
        val controller = start(call).startCommand(0, 2) // a second start replaces the frame
        val frame = frames.single()
        assertEquals("Unknown caller", frame.text(R.id.textView21))
        assertEquals(R.drawable.ic_question, frame.icon())
        val root = frame.findViewById<View>(R.id.root_container)
        touch(root, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(root, MotionEvent.ACTION_MOVE, 130f, 160f)
        val params = frame.layoutParams as WindowManager.LayoutParams
        // The move added (30, 60) to the frame's position, so the frame began at (0, -300).
        assertEquals(30 to -240, params.x to params.y)
        touch(root, MotionEvent.ACTION_UP, 130f, 160f)
        assertEquals(30 to -240, prefs("Settings").getInt("alertX", 0) to prefs("Settings").getInt("alertY", 0))
        // Reuses the controller with an EXIT intent; the frame goes away and the service stops
        // itself.
        controller.withIntent(Intent(context, AlertService::class.java).putExtra("CALL", "EXIT")).startCommand(0, 2)
        assertEquals(0, frames.size)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        // A new start reads the stored alertX / alertY and opens the frame at the dragged place.
        start(call)
        val next = frames.single().layoutParams as WindowManager.LayoutParams
        assertEquals(30 to -240, next.x to next.y)
    }
}
