// Stand-in for the downloader library's request builder (DownloadRequestBuilder): holds the URL, the target
// folder and file name, and the user agent sent with the request.
package com.downloader.request;

public class DownloadRequestBuilder {
    public final String url;
    public final String dirPath;
    public final String fileName;
    /** User agent sent with the request; null sends the default one. */
    public String userAgent;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
