package androidx.activity.result;

import android.util.JsonReader;

import java.io.IOException;

/** Small JSON and string helpers of the app, kept in this package. */
public final class d_2 {
    private d_2() {
    }

    /** The name of the reader's next property. */
    public static String e(JsonReader reader) throws IOException {
        return reader.nextName();
    }

    /** first followed by second. */
    public static String j(String first, String second) {
        return first + second;
    }
}
