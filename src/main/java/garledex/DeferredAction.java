/*
 * Starts a Play in-app review flow for a HelpUsActivity.
 */
package garledex;

import android.content.Context;

import callfilter.app.HelpUsActivity;

import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewService;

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

    /**
     * The switch has only a default branch, so every kind value takes the review path.
     */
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
                // Uses the application context when it exists and falls back to the activity
                // itself otherwise.
                Context context = applicationContext == null ? helpUsActivity : applicationContext;
                ReviewManager reviewManager = new ReviewManager(new ReviewService(context));
                ReviewService reviewService = reviewManager.service;
                Logger logger = ReviewService.logger;
                logger.info("requestInAppReview (%s)", reviewService.packageName);
                AsyncResult outcomeTask;
                if (reviewService.connection == null) {
                    // no usable Play Store: the request fails right away
                    logger.error("Play Store app is either not installed or not the official version");
                    ReviewException exception = new ReviewException(-1);
                    // The failure is wrapped in an AsyncResult, so the listener below handles it
                    // on the same path as a real request.
                    outcomeTask = new AsyncResult<>();
                    outcomeTask.setException(exception);
                } else {
                    AsyncResultSource source = new AsyncResultSource();
                    // The request's result arrives through source, whose result task becomes the
                    // outcome.
                    reviewService.connection.requestInAppReview(new InAppReviewRequest(reviewService, source, source), source);
                    outcomeTask = source.result;
                }
                // Attached in both branches, so the listener receives either the immediate failure
                // or the Play Store response.
                outcomeTask.addListener(new ReviewRequestListener(reviewManager, helpUsActivity));
                return;
        }
    }
}
