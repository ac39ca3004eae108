// Stand-in for a library's default value (config.ValueDefaults): a holder of no value.
package config;

public final class ValueDefaults {
    public static final ValueHolder current = new ValueHolder(null);

    private ValueDefaults() {
    }
}
