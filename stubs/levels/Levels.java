// Stand-in for a library's priority levels (levels.Levels): fromValue maps a stored number back
// to its level.
package levels;

public enum Levels {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static Levels fromValue(int value) {
        Levels[] all = values();
        if (value < 0 || value >= all.length) {
            throw new IllegalArgumentException("Unknown level " + value);
        }
        return all[value];
    }
}
