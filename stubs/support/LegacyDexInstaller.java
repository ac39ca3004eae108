// Stand-in for the split-install library's legacy installer (support.LegacyDexInstaller): adds a
// dex file or native library folders to a BaseDexClassLoader by reflection on its pathList, the
// way older Android versions lay it out (makeDexElements(ArrayList, File, ArrayList)).
package support;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class LegacyDexInstaller {
    private LegacyDexInstaller() {
    }

    /**
     * Adds dex to the loader's dex elements (or, with useThisDexOnly, makes it the only one).
     * Returns false when the loader cannot take it.
     */
    public static boolean installDex(ClassLoader classLoader, File dex, File optimizedDirectory, boolean useThisDexOnly) {
        try {
            Object pathList = field(classLoader, "pathList").get(classLoader);
            Field elementsField = field(pathList, "dexElements");
            Object[] old = (Object[]) elementsField.get(pathList);
            ArrayList<File> files = new ArrayList<>();
            files.add(dex);
            ArrayList<IOException> suppressed = new ArrayList<>();
            Method make = method(pathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
            Object[] added = (Object[]) make.invoke(pathList, files, optimizedDirectory, suppressed);
            if (!suppressed.isEmpty() || added == null) {
                return false;
            }
            Object[] result;
            if (useThisDexOnly) {
                result = added;
            } else {
                result = (Object[]) java.lang.reflect.Array.newInstance(old.getClass().getComponentType(), old.length + added.length);
                System.arraycopy(old, 0, result, 0, old.length);
                System.arraycopy(added, 0, result, old.length, added.length);
            }
            elementsField.set(pathList, result);
            return true;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return false;
        }
    }

    /** Puts the folders of the given native libraries first in the loader's library folders. */
    public static void installDexElements(ClassLoader classLoader, Set<File> additionalElements) {
        if (additionalElements.isEmpty()) {
            return;
        }
        Set<File> folders = new LinkedHashSet<>();
        for (File file : additionalElements) {
            folders.add(file.getParentFile());
        }
        try {
            Object pathList = field(classLoader, "pathList").get(classLoader);
            Field dirsField = field(pathList, "nativeLibraryDirectories");
            Object dirs = dirsField.get(pathList);
            List<File> merged = new ArrayList<>(folders);
            if (dirs instanceof File[]) {
                for (File dir : (File[]) dirs) {
                    if (!folders.contains(dir)) {
                        merged.add(dir);
                    }
                }
                dirsField.set(pathList, merged.toArray(new File[0]));
            } else {
                @SuppressWarnings("unchecked")
                List<File> list = (List<File>) dirs;
                list.removeAll(folders);
                list.addAll(0, merged);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot install native libraries " + Arrays.toString(folders.toArray()), e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + target.getClass().getName());
    }

    private static Method method(Object target, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + " in " + target.getClass().getName());
    }
}
