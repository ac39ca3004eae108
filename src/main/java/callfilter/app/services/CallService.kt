/*
 * Lets Telecom report calls to this in-call service, which stores the current call in CallManager
 * and brings up CallActivity with the call's handle as the intent data.
 */
package callfilter.app.services

import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService
import callfilter.app.CallActivity
import service.CallManager

/** In-call service (default dialer): hands each call to CallManager and shows CallActivity. */
class CallService : InCallService() {
    override fun onCallAdded(call: Call) {
        CallManager.updateCall(call)
        // NEW_TASK is required to start an activity from a service context.
        startActivity(
            Intent(this, CallActivity::class.java)
                .setData(call.details.handle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onCallRemoved(call: Call) {
        // Clears CallManager's call, so it holds only the latest call added.
        CallManager.updateCall(null)
    }
}
