package garledex;

import android.content.Context;

import callfilter.app.HelpUsActivity;

import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.b_2;
import com.google.android.play.core.review.d_2;

import listeners.ReviewRequestListener;

import logging.Logger;

import requests.InAppReviewRequest;

import kotlin.jvm.internal.Intrinsics;

import tasks.AsyncResult;
import tasks.AsyncResultSource;

/**
 * Runs the deferred in-app review request of a HelpUsActivity target. A target of the wrong type
 * fails with ClassCastException.
 */
public final class DeferredAction implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                HelpUsActivity helpUsActivity = (HelpUsActivity)target;
                Intrinsics.checkNotNullParameter(helpUsActivity, "this$0");
                Context applicationContext = helpUsActivity.getApplicationContext();
                // Falls back to the activity itself when it has no application context.
                Context context = applicationContext == null ? helpUsActivity : applicationContext;
                b_2 reviewManager = new b_2(new d_2(context));
                d_2 reviewService = reviewManager.a;
                Logger logger = d_2.c;
                logger.info("requestInAppReview (%s)", reviewService.b);
                AsyncResult outcomeTask;
                if (reviewService.a == null) {
                    // no usable Play Store: the request fails right away
                    logger.error("Play Store app is either not installed or not the official version");
                    ReviewException exception = new ReviewException(-1);
                    outcomeTask = new AsyncResult<>();
                    outcomeTask.setException(exception);
                } else {
                    AsyncResultSource source = new AsyncResultSource();
                    reviewService.a.b(new InAppReviewRequest(reviewService, source, source), source);
                    outcomeTask = source.result;
                }
                // The listener is attached in both branches, so the immediate failure also reaches
                // ReviewRequestListener.
                outcomeTask.addListener(new ReviewRequestListener(reviewManager, helpUsActivity));
                return;
        }
    }
}
