// Stand-in for play-core's native library installer (split-compat): adds the libraries'
// folders to the loader's native search path through SplitCompatHelper. API 26+ has the
// one-argument makePathElements, older levels the three-argument form (maker 2).
package splitcompat;

import android.os.Build;

import com.google.android.play.core.assetpacks.PackExtractor;

import java.io.File;
import java.util.Set;

import app.compat.SplitCompatHelper;

public final class NativeLibraryInstaller {
    private NativeLibraryInstaller() {
    }

    public static void install(ClassLoader loader, Set<File> nativeLibraries) {
        SplitCompatHelper.installNativeLibraryPath(loader, nativeLibraries, new PackExtractor(Build.VERSION.SDK_INT >= 26 ? 1 : 2));
    }
}
