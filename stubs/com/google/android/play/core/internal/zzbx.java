// Stand-in for play-core's reflection failure (com.google.android.play.core.internal.zzbx).
package com.google.android.play.core.internal;

public class zzbx extends RuntimeException {
    public zzbx(String message) {
        super(message);
    }

    public zzbx(String message, Throwable cause) {
        super(message, cause);
    }
}
