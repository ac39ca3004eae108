/*
 * Checks that CallManager holds a current call, shows the layout and wires the buttons to shared
 * listener instances. While started, the screen subscribes to CallManager.state twice: once to
 * update the screen through CallInfoUpdater, and once, filtered by Dispatcher.DISCONNECTED_CHECK,
 * to finish. Both subscriptions sit in one CompositeDisposable that is cleared in onStop, so a
 * stopped screen gets no updates.
 */
package callfilter.app

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.listeners.AnswerCallListener
import app.listeners.CallDisconnectListener
import app.listeners.CallInfoUpdater
import app.listeners.Dispatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import service.CallManager

/**
 * The in-call screen the in-call service opens: the call's state and number, answer and hang-up,
 * closed once the call is disconnected.
 */
class CallActivity : AppCompatActivity() {
    /**
     * Set in onCreate only after the call check. A screen that finished early leaves it unset, and
     * reading it then throws.
     */
    lateinit var number: String

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened as a dialer with no call on: nothing to show.
        if (CallManager.currentCall == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_call)
        // The service passes the call's handle, e.g. tel:+15551234567.
        number = intent.data?.schemeSpecificPart ?: ""
        findViewById<Button>(R.id.answer).setOnClickListener(AnswerCallListener.INSTANCE)
        findViewById<Button>(R.id.hangup).setOnClickListener(CallDisconnectListener.DISCONNECT)
    }

    override fun onStart() {
        super.onStart()
        // The state stream replays the latest state, so a call that ended while this screen was
        // stopped closes it on return.
        disposables.add(
            CallManager.state.observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallInfoUpdater(this, 0))
        )
        disposables.add(
            CallManager.state.filter(Dispatcher.DISCONNECTED_CHECK)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Finisher(this))
        )
    }

    override fun onStop() {
        // Unlike dispose, clear leaves the container usable, so onStart can add to it again after
        // a restart.
        disposables.clear()
        super.onStop()
    }

    /** Closes the screen when the call is disconnected. */
    private class Finisher(private val activity: CallActivity) : Consumer<Int> {
        override fun accept(state: Int) {
            // The state value is ignored, because the filter has already let through only
            // disconnected states.
            activity.finish()
        }
    }
}
