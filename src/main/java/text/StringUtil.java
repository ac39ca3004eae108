/*
 * Appends four values in order to the given builder, which keeps them, and returns the builder's
 * whole text, including anything it already held.
 */
package text;

public final class StringUtil {
    private StringUtil() {
    }

    public static String appendAndBuild(StringBuilder builder, Object first, String second, Object third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }
}
