// Stand-in for Play Core's in-app review service (ReviewService).
// No Play Store is bound on this machine, so the connection field stays null and callers fail
// the request with a ReviewException.
package com.google.android.play.core.review;

import android.content.Context;

import logging.Logger;
import requests.InAppReviewRequest;
import tasks.AsyncResultSource;

public class ReviewService {
    /** The connection to the Play Store's review service. */
    public interface Connection {
        void requestInAppReview(InAppReviewRequest request, AsyncResultSource source);
    }

    public static final Logger logger = new Logger("ReviewService");

    /** Null: no Play Store service is bound here. */
    public final Connection connection;
    /** The package name the review is requested for. */
    public final String packageName;

    public ReviewService(Context context) {
        this.packageName = context.getPackageName();
        this.connection = null;
    }
}
