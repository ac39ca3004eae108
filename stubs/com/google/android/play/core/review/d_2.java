// Stand-in for Play Core's in-app review service (com.google.android.play.core.review.d_2).
// No Play Store is bound on this machine, so the connection field a stays null and callers fail
// the request with a ReviewException.
package com.google.android.play.core.review;

import android.content.Context;

import logging.Logger;
import requests.InAppReviewRequest;
import tasks.AsyncResultSource;

public class d_2 {
    /** The connection to the Play Store's review service. */
    public interface Connection {
        void b(InAppReviewRequest request, AsyncResultSource source);
    }

    public static final Logger c = new Logger("ReviewService");

    /** Null: no Play Store service is bound here. */
    public final Connection a;
    /** The package name the review is requested for. */
    public final String b;

    public d_2(Context context) {
        this.b = context.getPackageName();
        this.a = null;
    }
}
