// Stand-in for the downloader library's progress listener (OnProgressListener).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
