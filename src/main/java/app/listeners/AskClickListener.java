/*
 * Click handler for the ask screen. Action 0 forwards to the negative review screen and any other
 * action forwards to MainActivity, each by passing a newly built instance to
 * AskActivity.forwardToActivity.
 */
package app.listeners;

import android.view.View;

import callfilter.app.AskActivity;
import callfilter.app.MainActivity;
import callfilter.app.addReview_negative;

import kotlin.jvm.internal.Intrinsics;

public final class AskClickListener implements View.OnClickListener {

    public final int action;

    public final AskActivity activity;

    public AskClickListener(AskActivity activity, int clickAction) {
        action = clickAction;
        this.activity = activity;
    }

    public void onClick(View view) {
        // Only 0 is handled on its own; 1 and every other value take the MainActivity path.
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.forwardToActivity(new addReview_negative());
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.forwardToActivity(new MainActivity());
                return;
        }
    }
}
