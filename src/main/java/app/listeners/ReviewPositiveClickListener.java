package app.listeners;

import android.view.View;

import callfilter.app.addReview_positive;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewPositiveClickListener implements View.OnClickListener {

    public final int action;

    public final addReview_positive activity;

    public ReviewPositiveClickListener(addReview_positive activity, int i) {
        action = i;
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (action) {
            case 0:
                addReview_positive this$0 = activity;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.startReviewFinal(6);
                return;
            default:
                addReview_positive this$02 = activity;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                this$02.startReviewFinal(8);
                return;
        }
    }
}
