// Stand-in for play-core's split-compat failure (com.google.android.play.core.internal.SplitCompatException).
package com.google.android.play.core.internal;

public class SplitCompatException extends RuntimeException {
    public SplitCompatException(String message) {
        super(message);
    }
}
