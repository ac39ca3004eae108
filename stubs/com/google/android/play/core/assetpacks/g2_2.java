// Stand-in for play-core's asset-pack logger (com.google.android.play.core.assetpacks.g2_2):
// g2_2.f.i(message) writes the message to the Android log.
package com.google.android.play.core.assetpacks;

import android.util.Log;

public final class g2_2 {
    public static final g2_2 f = new g2_2("AssetPackManager");

    private final String tag;

    public g2_2(String tag) {
        this.tag = tag;
    }

    public void i(String message) {
        Log.w(tag, message);
    }
}
