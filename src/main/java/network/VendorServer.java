/*
 * Sends form posts to the vendor server and optionally redirects them through the vendor.server
 * system property. url swaps the scheme, host and port for the property's value and leaves the
 * path and query. post form-encodes the fields in map order, sends them with 15-second timeouts,
 * and returns whether the answer was 2xx; all failures are logged and return false.
 */
package network;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;

import logging.AppLog;

/**
 * The vendor server the app reports to. When the system property vendor.server is set (e.g.
 * http://127.0.0.1:61980) it replaces the scheme://host:port of every vendor URL.
 */
public final class VendorServer {
    public static final String BASE = "https://api.vendor.example:61980";

    private VendorServer() {
    }

    /** url with its scheme://host:port replaced by the vendor.server property when that is set. */
    public static String url(String url) {
        String server = System.getProperty("vendor.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // A trailing slash is dropped so that joining it with a path beginning with "/" does not
        // give a double slash.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // The pattern matches a scheme, "://" and everything up to the first /, ? or #, so only
        // the path and query are kept. quoteReplacement makes a $ or \ in the property literal.
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
    }

    /** POSTs fields form-encoded to BASE + path; true when the server answers 2xx. */
    public static boolean post(String path, Map<String, String> fields) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url(BASE + path)).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is the UTF-8 byte count, not the character count, so multibyte text is
            // declared correctly.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // Reading the code sends the request and waits for the answer; a 3xx or 4xx counts as
            // failure.
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            AppLog.getInstance().log(e);
            return false;
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, including after a failed connect.
                connection.disconnect();
            }
        }
    }
}
