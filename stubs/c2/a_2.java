// Stand-in for the downloader library's request (c2.a_2): plain HTTP download with
// java.net.HttpURLConnection, run synchronously on the calling thread.
package c2;

import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final d_2 request;
    public callbacks.Listener l;
    public listeners.ErrorListener m;
    public w1.c j;

    public a_2(d_2 request) {
        this.request = request;
    }

    /**
     * Downloads the URL into dirPath + fileName, then calls listener.b(), or listener.a(error)
     * on any failure (no file is left behind then). Returns the download's id.
     */
    public int d(w1.a_2 listener) {
        int id = NEXT_ID.getAndIncrement();
        File target = new File(request.dirPath, request.fileName);
        HttpURLConnection connection = null;
        try {
            if (l != null) {
                l.onStarted();
            }
            connection = (HttpURLConnection) new URL(vendorUrl(request.url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (request.d != null) {
                connection.setRequestProperty("User-Agent", request.d);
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
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    // Callers divide by totalBytes, so progress is only reported for a known size.
                    if (j != null && total > 0) {
                        j.a(new Progress(current, total));
                    }
                }
            }
            if (total > 0 && current != total) {
                throw new IOException("Incomplete download: " + current + " of " + total + " bytes");
            }
        } catch (Exception e) {
            target.delete();
            if (m != null) {
                m.onError(e);
            }
            listener.a(e);
            return id;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        listener.b();
        return id;
    }

    /** Replaces the URL's scheme://host:port with the system property vendor.server when set. */
    static String vendorUrl(String url) {
        String server = System.getProperty("vendor.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*", server);
    }
}
