/*
 * Routes log calls to android.util.Log under one tag, through a single shared instance. Messages
 * are logged at debug or info level, a Throwable passed to log at warning level, and record,
 * logException and error all at error level with the stack trace.
 */
package logging;

import android.util.Log;

/**
 * The app's one log: every call goes to android.util.Log under the tag "Callfilter"; nothing is
 * kept or sent anywhere.
 */
public final class AppLog {
    private static final String TAG = "Callfilter";
    private static final AppLog INSTANCE = new AppLog();

    public static AppLog getInstance() {
        return INSTANCE;
    }

    /**
     * Both accessors return the same object.
     */
    public static AppLog instance() {
        return INSTANCE;
    }

    public void log(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(message));
    }

    public void log(Throwable error) {
        Log.w(TAG, String.valueOf(error), error);
    }

    public void record(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }

    public void logException(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }

    public void error(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }

    public void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
