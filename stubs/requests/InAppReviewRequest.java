// Stand-in for Play Core's in-app review request (requests.InAppReviewRequest): what the review
// service needs to answer one request.
package requests;

import com.google.android.play.core.review.ReviewService;

import tasks.AsyncResultSource;

public class InAppReviewRequest {
    public final ReviewService service;
    public final AsyncResultSource source;
    public final AsyncResultSource callbackSource;

    public InAppReviewRequest(ReviewService service, AsyncResultSource source, AsyncResultSource callbackSource) {
        this.service = service;
        this.source = source;
        this.callbackSource = callbackSource;
    }
}
