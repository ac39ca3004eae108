/*
 * Shared, stateless click handler that answers the call held in CallManager.currentCall as audio
 * only; with no current call, checkNotNull throws a NullPointerException.
 */
package app.listeners;

import android.telecom.Call;
import android.telecom.VideoProfile;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import service.CallManager;

public final class AnswerCallListener implements View.OnClickListener {

    public static final AnswerCallListener INSTANCE = new AnswerCallListener();

    public void onClick(View view) {
        Call call = CallManager.currentCall;
        Intrinsics.checkNotNull(call);
        call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }
}
