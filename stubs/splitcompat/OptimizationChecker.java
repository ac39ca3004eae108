// Stand-in for play-core's dex optimization check (split-compat).
package splitcompat;

import java.io.File;

public interface OptimizationChecker {
    boolean isOptimized(Object pathList, File sourceFile, File optimizedDirectory);
}
