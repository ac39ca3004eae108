/*
 * Robolectric tests for the in-call path: CallService receives a call built to record what it asks
 * of telecom, opens CallActivity, and CallManager follows the call's state. The tests push states
 * through the shadow call and check the screen's text and buttons and the answer and disconnect
 * requests. They also check that the screen closes only once the call is disconnected. The first
 * test also checks the manifest entries that let telecom bind the service and let a dial intent
 * reach the screen.
 */
package callfilter.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.InCallService
import android.telecom.Phone
import android.telecom.TelecomManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import callfilter.app.services.CallService
import com.android.internal.telecom.IInCallAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import service.CallManager

@RunWith(RobolectricTestRunner::class)
class InCallTest {
    /** What the screen asked telecom to do with the call. */
    private val requests = mutableListOf<String>()

    /**
     * Creates a real Call by reflection, with id c1 and an adapter that records answer and
     * disconnect requests instead of sending them.
     */
    private fun newCall(number: String, state: Int): Call {
        val telecom = object : IInCallAdapter.Default() {
            override fun answerCall(callId: String, videoState: Int) { requests += "answer $callId" }
            override fun disconnectCall(callId: String) { requests += "disconnect $callId" }
        }
        val call = ReflectionHelpers.callConstructor(Call::class.java,
            ClassParameter.from(Phone::class.java, null), ClassParameter.from(String::class.java, "c1"),
            ClassParameter.from(InCallAdapter::class.java, InCallAdapter(telecom)),
            ClassParameter.from(String::class.java, context.packageName), ClassParameter.from(Int::class.java, 35))
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:$number")).build())
        shadowOf(call).setState(state)
        return call
    }

    /**
     * Sets the state, then fires the registered callbacks, such as CallManager's, and calls idle()
     * so the screen has reacted before the checks.
     */
    private fun Call.changeTo(state: Int) {
        shadowOf(this).setState(state)
        shadowOf(this).triggerStateChanged(state)
        idle()
    }

    /** Telecom hands the call to the in-call service; returns the screen it opened. */
    private fun CallService.add(call: Call): CallActivity {
        // The call joins the shadow service's calls before onCallAdded is invoked.
        shadowOf(this).addCall(call)
        onCallAdded(call)
        val started = shadowOf(application).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component!!.className)
        // Because it is started from a service, the screen needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        return launch(CallActivity::class.java, started).get()
    }

    /**
     * Status text, then whether answer and hangup are visible.
     */
    private fun CallActivity.shows() = listOf(findViewById<TextView>(R.id.callInfo).text.toString(),
        findViewById<View>(R.id.answer).visibility == View.VISIBLE, findViewById<View>(R.id.hangup).visibility == View.VISIBLE)

    @Test
    fun incomingCallAnsweredThenHungUp() {
        // The app's single in-call service must be CallService, bound with BIND_INCALL_SERVICE and
        // marked as providing the call UI.
        val found = context.packageManager.queryIntentServices(
            Intent(InCallService.SERVICE_INTERFACE).setPackage(context.packageName), PackageManager.GET_META_DATA).single().serviceInfo
        assertEquals(CallService::class.java.name, found.name)
        assertEquals(Manifest.permission.BIND_INCALL_SERVICE, found.permission)
        assertTrue(found.metaData.getBoolean(TelecomManager.METADATA_IN_CALL_SERVICE_UI))
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:123")).setPackage(context.packageName)
        // A dial intent for this package resolves to CallActivity.
        assertEquals(CallActivity::class.java.name, context.packageManager.queryIntentActivities(dial, 0).single().activityInfo.name)

        val service = Robolectric.setupService(CallService::class.java)
        val call = newCall("+4930111111", Call.STATE_RINGING)
        val screen = service.add(call)
        assertSame(call, CallManager.currentCall)
        assertEquals("+4930111111", screen.number)
        // A ringing call shows its state and number on two lines, with both buttons.
        assertEquals(listOf("Ringing\n+4930111111", true, true), screen.shows())

        screen.findViewById<Button>(R.id.answer).performClick()
        // Answering only sends a request to telecom; the screen changes when the state does.
        assertEquals(listOf("answer c1"), requests)
        call.changeTo(Call.STATE_ACTIVE)
        assertEquals(listOf("Active\n+4930111111", false, true), screen.shows())
        screen.findViewById<Button>(R.id.hangup).performClick()
        assertEquals(listOf("answer c1", "disconnect c1"), requests)
        // Hanging up does not close the screen; only the disconnected state does.
        assertFalse(screen.isFinishing)
        call.changeTo(Call.STATE_DISCONNECTED)
        assertEquals(listOf("Disconnected\n+4930111111", false, false), screen.shows())
        assertTrue(screen.isFinishing)
        service.onCallRemoved(call)
        // Removal clears the shared current call.
        assertNull(CallManager.currentCall)
        // Opened as the dialer with no call on, the screen closes at once.
        assertTrue(Robolectric.buildActivity(CallActivity::class.java, dial).create().get().isFinishing) // Android then skips onStart
    }

    @Test
    fun callEndingByItselfClosesTheScreen() {
        val service = Robolectric.setupService(CallService::class.java)
        val call = newCall("+4930222222", Call.STATE_DIALING)
        val screen = service.add(call)
        // An outgoing dialing call offers hangup but not answer.
        assertEquals(listOf("Dialing\n+4930222222", false, true), screen.shows())
        call.changeTo(Call.STATE_HOLDING)
        // Holding hides both buttons.
        assertEquals(listOf("Holding\n+4930222222", false, false), screen.shows())
        call.changeTo(Call.STATE_DISCONNECTED)
        assertTrue(screen.isFinishing)
        // The screen closed without asking telecom for anything.
        assertEquals(emptyList<String>(), requests)
        // Removing the call leaves CallManager with no current call, as the first test shows.
        service.onCallRemoved(call)
    }
}
