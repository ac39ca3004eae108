// Stand-in for play-core's reflection helpers (split-compat): fields and methods are looked up
// on the object's class and its superclasses and made accessible; failures throw ReflectionException.
package reflection;

import com.google.android.play.core.internal.ReflectionException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import splitcompat.ArrayFieldAccessor;

public final class Reflection {
    private Reflection() {
    }

    public static Field findField(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new ReflectionException(String.format("Failed to find a field named %s on an object of instance %s", name, target.getClass().getName()));
    }

    public static <T> FieldAccessor<T> fieldAccessor(Object target, String name, Class<T> type) {
        return new FieldAccessor<>(target, findField(target, name), type);
    }

    public static ArrayFieldAccessor arrayFieldAccessor(Object target, String name, Class<?> componentType) {
        return new ArrayFieldAccessor(target, findField(target, name), componentType);
    }

    public static <T> T invokeOneArg(Object target, String name, Class<T> returnType, Class<?> type1, Object arg1) {
        return invoke(target.getClass(), target, name, returnType, new Class<?>[]{type1}, new Object[]{arg1});
    }

    public static <T> T invokeThreeArgs(Object target, String name, Class<T> returnType, Class<?> type1, Object arg1,
                                        Class<?> type2, Object arg2, Class<?> type3, Object arg3) {
        return invoke(target.getClass(), target, name, returnType, new Class<?>[]{type1, type2, type3}, new Object[]{arg1, arg2, arg3});
    }

    public static <T> T invokeStatic(Class<?> owner, String name, Class<T> returnType, Class<?> type1, Object arg1) {
        return invoke(owner, null, name, returnType, new Class<?>[]{type1}, new Object[]{arg1});
    }

    private static <T> T invoke(Class<?> owner, Object target, String name, Class<T> returnType, Class<?>[] types, Object[] args) {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Method method;
            try {
                method = c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                method.setAccessible(true);
                return returnType.cast(method.invoke(target, args));
            } catch (Exception e) {
                throw new ReflectionException(String.format("Failed to invoke method %s on an object of type %s", name, owner.getName()), e);
            }
        }
        throw new ReflectionException(String.format("Failed to find a method named %s on an object of type %s", name, owner.getName()));
    }
}
