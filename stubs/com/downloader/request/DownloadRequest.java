// Stand-in for the downloader library's request (DownloadRequest): plain HTTP download with
// java.net.HttpURLConnection, run synchronously on the calling thread.
package com.downloader.request;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final DownloadRequestBuilder request;
    public callbacks.Listener startListener;
    public listeners.ErrorListener errorListener;
    public OnProgressListener progressListener;

    public DownloadRequest(DownloadRequestBuilder request) {
        this.request = request;
    }

    /**
     * Downloads the URL into dirPath + fileName, then calls listener.onDownloadComplete(), or listener.onError(error)
     * on any failure (no file is left behind then). Returns the download's id.
     */
    public int start(OnDownloadListener listener) {
        // A counter shared by all requests, unlike the library, which derives the id from the URL,
        // folder and file name.
        int id = NEXT_ID.getAndIncrement();
        File target = new File(request.dirPath, request.fileName);
        HttpURLConnection connection = null;
        try {
            if (startListener != null) {
                startListener.onStarted();
            }
            connection = (HttpURLConnection) new URL(network.VendorServer.url(request.url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (request.userAgent != null) {
                connection.setRequestProperty("User-Agent", request.userAgent);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + request.url);
            }
            long total = connection.getContentLengthLong();
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long current = 0;
            // Bytes go straight into the target file, with no temporary file renamed on completion
            // as in the library, so a download cannot resume.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    // Callers divide by totalBytes, so progress is only reported for a known size.
                    if (progressListener != null && total > 0) {
                        progressListener.onProgress(new Progress(current, total));
                    }
                }
            }
            if (total > 0 && current != total) {
                throw new IOException("Incomplete download: " + current + " of " + total + " bytes");
            }
        } catch (Exception e) {
            target.delete();
            if (errorListener != null) {
                errorListener.onError(e);
            }
            listener.onError(e);
            return id;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        listener.onDownloadComplete();
        return id;
    }
}
