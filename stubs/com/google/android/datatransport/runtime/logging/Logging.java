// Stand-in for the transport runtime's Logging: w writes a formatted warning to the Android log.
package com.google.android.datatransport.runtime.logging;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void w(String tag, String format, Object arg) {
        Log.w(tag, String.format(format, arg));
    }
}
