// Stand-in for the in-app review request's completion listener (listeners.ReviewRequestListener).
// A failed request (always the case here: no Play Store) is only logged; the review flow needs the
// store, which is absent, so nothing is launched.
package listeners;

import android.util.Log;

import callfilter.app.HelpUsActivity;

import com.google.android.play.core.review.ReviewManager;

import tasks.AsyncResult;

public class ReviewRequestListener implements AsyncResult.Listener<Object> {
    public final ReviewManager manager;
    public final HelpUsActivity activity;

    public ReviewRequestListener(ReviewManager manager, HelpUsActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onComplete(AsyncResult<Object> task) {
        if (!task.isSuccessful()) {
            Log.d("Callfilter", "In-app review request failed: " + task.getException());
        }
    }
}
