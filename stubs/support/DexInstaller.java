// Stand-in for the split-install library's dex installer role (support.DexInstaller): adds a dex
// or zip file to a class loader; true when it is (or already was) installed.
package support;

import java.io.File;

public interface DexInstaller {
    boolean installDex(ClassLoader classLoader, File dex, File optimizedDirectory, boolean useThisDexOnly);
}
