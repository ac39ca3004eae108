// Stand-in for play-core's field accessor (split-compat reflection): reads and writes one
// field of one object as the given type.
package reflection;

import com.google.android.play.core.internal.ReflectionException;

import java.lang.reflect.Field;

public class FieldAccessor<T> {
    protected final Object target;
    protected final Field field;
    protected final Class<T> type;

    public FieldAccessor(Object target, Field field, Class<T> type) {
        this.target = target;
        this.field = field;
        this.type = type;
    }

    public T get() {
        try {
            return type.cast(field.get(target));
        } catch (Exception e) {
            throw new ReflectionException(String.format("Failed to get value of field %s of type %s on object of type %s", field.getName(), target.getClass().getName(), type.getName()), e);
        }
    }

    public void set(T value) {
        try {
            field.set(target, value);
        } catch (Exception e) {
            throw new ReflectionException(String.format("Failed to set value of field %s of type %s on object of type %s", field.getName(), target.getClass().getName(), type.getName()), e);
        }
    }
}
