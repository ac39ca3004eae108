// Stand-in for Play Core's in-app review manager (com.google.android.play.core.review.b_2).
package com.google.android.play.core.review;

public class b_2 {
    /** The review service the manager talks to. */
    public final d_2 a;

    public b_2(d_2 service) {
        this.a = service;
    }
}
