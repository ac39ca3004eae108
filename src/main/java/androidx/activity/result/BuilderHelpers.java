package androidx.activity.result;

/** Small string helper the shrinker moved into this package; app code. */
public final class BuilderHelpers {
    private BuilderHelpers() {
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
