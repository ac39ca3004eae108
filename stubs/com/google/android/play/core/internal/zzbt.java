// Stand-in for play-core's split-compat failure (com.google.android.play.core.internal.zzbt).
package com.google.android.play.core.internal;

public class zzbt extends RuntimeException {
    public zzbt(String message) {
        super(message);
    }
}
