// Stand-in for the split-install library's class-loader installer role
// (support.ClassLoaderInstaller): adds native library files' folders to a class loader.
package support;

import java.io.File;
import java.util.Set;

public interface ClassLoaderInstaller {
    void installDexElements(ClassLoader classLoader, Set<File> additionalElements);
}
