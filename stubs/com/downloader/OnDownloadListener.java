// Stand-in for the downloader library's download listener (OnDownloadListener): onDownloadComplete()
// on completion, onError(error) on failure.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    /**
     * Takes any object here; the library passes its own Error type.
     */
    void onError(Object error);
}
