// Stand-in for play-core's reflection failure (com.google.android.play.core.internal.ReflectionException).
package com.google.android.play.core.internal;

public class ReflectionException extends RuntimeException {
    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
