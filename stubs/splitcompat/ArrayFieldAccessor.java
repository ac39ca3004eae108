// Stand-in for play-core's array field accessor (split-compat): reads and writes an array
// field and adds elements at its end (append) or front (prepend). The new array keeps the
// component type of the current one.
package splitcompat;

import com.google.android.play.core.internal.ReflectionException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;

public final class ArrayFieldAccessor {
    private final Object target;
    private final Field field;
    private final Class<?> componentType;

    public ArrayFieldAccessor(Object target, Field field, Class<?> componentType) {
        this.target = target;
        this.field = field;
        this.componentType = componentType;
    }

    public Object get() {
        try {
            return field.get(target);
        } catch (Exception e) {
            throw new ReflectionException(String.format("Failed to get value of field %s on object of type %s", field.getName(), target.getClass().getName()), e);
        }
    }

    public void set(Object array) {
        try {
            field.set(target, array);
        } catch (Exception e) {
            throw new ReflectionException(String.format("Failed to set value of field %s on object of type %s", field.getName(), target.getClass().getName()), e);
        }
    }

    public void append(Collection<?> items) {
        combine(items, true);
    }

    public void prepend(Collection<?> items) {
        combine(items, false);
    }

    private void combine(Collection<?> items, boolean atEnd) {
        Object old = get();
        int oldLength = old == null ? 0 : Array.getLength(old);
        Class<?> type = old == null ? componentType : old.getClass().getComponentType();
        Object merged = Array.newInstance(type, oldLength + items.size());
        if (old != null) {
            System.arraycopy(old, 0, merged, atEnd ? 0 : items.size(), oldLength);
        }
        int i = atEnd ? oldLength : 0;
        for (Object item : items) {
            Array.set(merged, i++, item);
        }
        set(merged);
    }
}
