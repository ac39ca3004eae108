/*
 * Shares one current telecom call across the app and republishes its state codes. Because state is
 * a BehaviorSubject, a new subscriber gets the last code at once.
 */
package service

import android.telecom.Call
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the telecom call the in-call screen shows and streams its state codes (Call.STATE_*).
 */
object CallManager {
    @JvmField
    var currentCall: Call? = null

    val state: BehaviorSubject<Int> = BehaviorSubject.create()

    private val callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, newState: Int) {
            state.onNext(newState)
        }
    }

    /** Follows call from now on (null: none) and pushes its current state. */
    @Suppress("DEPRECATION")
    fun updateCall(call: Call?) {
        // The single callback moves to the new call, so the old call stops pushing states.
        currentCall?.unregisterCallback(callback)
        currentCall = call
        if (call != null) {
            call.registerCallback(callback)
            state.onNext(call.state)
        }
    }
}
