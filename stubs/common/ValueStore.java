// Stand-in for a library's per-thread value store (common.ValueStore): each thread starts
// with ValueDefaults.current.
package common;

import config.ValueDefaults;
import config.ValueHolder;

public final class ValueStore extends ThreadLocal<ValueHolder> {
    public static final ValueStore instance = new ValueStore();

    @Override
    protected ValueHolder initialValue() {
        return ValueDefaults.current;
    }
}
