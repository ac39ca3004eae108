// Stand-in for kotlin-stdlib's Intrinsics under a shrunk name (e3.h2_2).
package e3;

import kotlin.jvm.internal.Intrinsics;

public final class h2_2 {
    private h2_2() {
    }

    // checkNotNullParameter
    public static void k(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    // checkNotNullExpressionValue
    public static void j(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    // stringPlus: a + b, null as "null"
    public static String D(Object a, Object b) {
        return Intrinsics.stringPlus(String.valueOf(a), b);
    }

    // areEqual
    public static boolean g(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    // checkNotNull
    public static void i(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
