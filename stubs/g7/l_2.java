// Stand-in for kotlin-stdlib's text functions under a shrunk name (g7.l_2):
// I0 = lastIndexOf(String) with Kotlin's default-argument mask (2: startIndex = last index,
// 4: ignoreCase = false).
package g7;

import kotlin.text.StringsKt;

public final class l_2 {
    private l_2() {
    }

    public static int I0(String receiver, String string, int startIndex, boolean ignoreCase, int defaultsMask) {
        if ((defaultsMask & 2) != 0) {
            startIndex = receiver.length() - 1;
        }
        if ((defaultsMask & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.lastIndexOf(receiver, string, startIndex, ignoreCase);
    }
}
