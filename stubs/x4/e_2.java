// Stand-in for the crash reporter (x4.e_2): a() gives the instance, c(e) records the exception
// in the Android log.
package x4;

import android.util.Log;

public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 a() {
        return INSTANCE;
    }

    public void c(Throwable e) {
        Log.e("CrashReporter", "Recorded exception", e);
    }
}
