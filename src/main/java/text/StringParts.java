/*
 * Cuts a string at the first match of a delimiter.
 */
package text;

public final class StringParts {
    private StringParts() {
    }

    /**
     * The text before the first delimiter, or missing when there is none. Bit 2 of mask stands
     * for "missing not given": the whole string is then returned when the delimiter is absent.
     */
    public static String prefixBefore(String s, String delimiter, String missing, int mask) {
        if ((mask & 2) != 0) {
            missing = s;
        }
        int index = s.indexOf(delimiter);
        // For example, ("a:b:c", ":") gives "a"; with no ":" and mask 2, the whole input comes
        // back.
        return index == -1 ? missing : s.substring(0, index);
    }
}
