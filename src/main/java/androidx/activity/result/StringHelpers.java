/*
 * Two static helpers: newBuilder starts a StringBuilder with the given text, and getCheckedString
 * reads a named column from a cursor.
 */
package androidx.activity.result;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;

/** Small string and cursor helpers of the app, kept in this package. */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static StringBuilder newBuilder(String start) {
        StringBuilder builder = new StringBuilder();
        builder.append(start);
        return builder;
    }

    /** The cursor's string in column; throws NullPointerException (naming message) when it is null. */
    public static String getCheckedString(Cursor cursor, String column, String message) {
        // Reads from the row the cursor currently points at, so the caller must have moved it onto
        // a row first.
        String value = cursor.getString(cursor.getColumnIndex(column));
        Intrinsics.checkNotNullExpressionValue(value, message);
        return value;
    }
}
