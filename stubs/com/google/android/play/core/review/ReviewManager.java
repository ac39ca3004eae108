// Stand-in for Play Core's in-app review manager (ReviewManager).
package com.google.android.play.core.review;

public class ReviewManager {
    /** The review service the manager talks to. */
    public final ReviewService service;

    public ReviewManager(ReviewService service) {
        this.service = service;
    }
}
