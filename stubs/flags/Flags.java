// Stand-in for a library's constants holder (flags.Flags).
package flags;

public final class Flags {
    public static final int CLASS_INIT = 0;

    private Flags() {
    }
}
