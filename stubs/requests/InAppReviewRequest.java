// Stand-in for Play Core's in-app review request (requests.InAppReviewRequest): what the review
// service needs to answer one request.
package requests;

import com.google.android.play.core.review.d_2;

import tasks.AsyncResultSource;

public class InAppReviewRequest {
    public final d_2 service;
    public final AsyncResultSource source;
    public final AsyncResultSource callbackSource;

    public InAppReviewRequest(d_2 service, AsyncResultSource source, AsyncResultSource callbackSource) {
        this.service = service;
        this.source = source;
        this.callbackSource = callbackSource;
    }
}
