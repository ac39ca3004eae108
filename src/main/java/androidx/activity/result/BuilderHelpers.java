/*
 * Appends two strings to the caller's builder and returns its whole content, which includes
 * anything the builder already held.
 */
package androidx.activity.result;

/** A small string helper of the app, kept in this package. */
public final class BuilderHelpers {
    private BuilderHelpers() {
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
