package app.listeners;

import android.view.View;

import callfilter.app.AskActivity;
import callfilter.app.MainActivity;
import callfilter.app.addReview_negative;

import kotlin.jvm.internal.Intrinsics;

public final class AskClickListener implements View.OnClickListener {

    public final int action;

    public final AskActivity activity;

    public AskClickListener(AskActivity activity, int i) {
        action = i;
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (action) {
            case 0:
                AskActivity this$0 = activity;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.forwardToActivity(new addReview_negative());
                return;
            default:
                AskActivity this$02 = activity;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                this$02.forwardToActivity(new MainActivity());
                return;
        }
    }
}
