// Stand-in for play-core's asset-pack logger (com.google.android.play.core.assetpacks.AssetPackLogger):
// AssetPackLogger.DEFAULT.warn(message) writes the message to the Android log.
package com.google.android.play.core.assetpacks;

import android.util.Log;

public final class AssetPackLogger {
    public static final AssetPackLogger DEFAULT = new AssetPackLogger("AssetPackManager");

    private final String tag;

    public AssetPackLogger(String tag) {
        this.tag = tag;
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
