// Stand-in for play-core's pack extractor (PackExtractor).
// unzip(dir, name, targetDir) unzips the file dir+name into targetDir. It also plays the
// path-element maker (variant picks the makePathElements form in SplitCompatHelper) and the
// optimization checker (the optimized .dex of the source is in the optimized directory).
package com.google.android.play.core.assetpacks;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import splitcompat.OptimizationChecker;
import splitcompat.PathElementMaker;

public final class PackExtractor implements PathElementMaker, OptimizationChecker {
    public final int variant;

    public PackExtractor(int variant) {
        this.variant = variant;
    }

    // Entries whose path would land outside targetDir are skipped. A failure is logged and ends
    // the extraction; the files written so far stay.
    public void unzip(String dir, String name, String targetDir) {
        File target = new File(targetDir);
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(dir + name)))) {
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    Log.w("PackExtractor", "Skipping entry outside the target: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        stream.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("PackExtractor", "Could not unzip " + dir + name, e);
        }
    }

    // The optimized file is named like the source with the extension replaced by ".dex".
    @Override
    public boolean isOptimized(Object pathList, File sourceFile, File optimizedDirectory) {
        String fileName = sourceFile.getName();
        if (!fileName.endsWith(".dex")) {
            int dot = fileName.lastIndexOf('.');
            fileName = (dot < 0 ? fileName : fileName.substring(0, dot)) + ".dex";
        }
        return new File(optimizedDirectory, fileName).exists();
    }
}
