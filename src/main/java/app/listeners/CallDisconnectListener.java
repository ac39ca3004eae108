/*
 * Shared click handlers for call controls. DISCONNECT (action 0) ends CallManager.currentCall and
 * throws if no call is held; REJECT (action 1) and any other action return without acting on the
 * call.
 */
package app.listeners;

import android.telecom.Call;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import service.CallManager;

public final class CallDisconnectListener implements View.OnClickListener {

    public static final CallDisconnectListener DISCONNECT = new CallDisconnectListener(0);
    public static final CallDisconnectListener REJECT = new CallDisconnectListener(1);
    public final int action;

    public CallDisconnectListener(int action) {
        this.action = action;
    }

    public void onClick(View view) {
        switch (action) {
            case 0:
                Call call = CallManager.currentCall;
                Intrinsics.checkNotNull(call);
                call.disconnect();
                return;
            default:
                return;
        }
    }
}
