// Stand-in for the crash reporter (FirebaseCrashlytics): getInstance() gives the instance,
// recordException(e) records the exception in the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable e) {
        // This only writes to the Android log; the real FirebaseCrashlytics keeps the exception as
        // a non-fatal report and uploads it to Crashlytics.
        Log.e("CrashReporter", "Recorded exception", e);
    }
}
