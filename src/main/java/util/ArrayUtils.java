/*
 * Static helper that asks ContextCompat whether the app holds one permission and returns the
 * result code unchanged.
 */
package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
