/*
 * Click handler for the positive review screen that turns its action into an argument for
 * startReviewFinal: 0 passes 6, and every other value passes 8. The activity is fixed at
 * construction, so each button needs its own listener.
 */
package app.listeners;

import android.view.View;

import callfilter.app.addReview_positive;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewPositiveClickListener implements View.OnClickListener {

    public final int action;

    public final addReview_positive activity;

    public ReviewPositiveClickListener(addReview_positive activity, int clickAction) {
        action = clickAction;
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startReviewFinal(6);
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startReviewFinal(8);
                return;
        }
    }
}
