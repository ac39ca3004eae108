// Stand-in for a library's value holder (config.ValueHolder).
package config;

public final class ValueHolder {
    private final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }
}
