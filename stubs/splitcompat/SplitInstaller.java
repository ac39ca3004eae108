// Stand-in for play-core's split installer interface (split-compat).
package splitcompat;

import java.io.File;
import java.util.Set;

public interface SplitInstaller {
    boolean installDex(ClassLoader loader, File optimizedDirectory, File sourceFile, boolean skipOptimizationCheck);

    void installNativeLibraries(ClassLoader loader, Set<File> nativeLibraries);
}
