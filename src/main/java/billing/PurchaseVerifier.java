package billing;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the vendor's licence server about a purchase token and order id. Only the server can
 * confirm a subscription; any other outcome (a refusal, an error, no answer) stores
 * Settings "isSubscribed" = false. Nothing here ever stores true.
 */
public final class PurchaseVerifier {
    static final String VERIFY_URL = "https://api.vendor.example:61980/verify";

    private final Context context;

    public PurchaseVerifier(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Verifies the stored purchase; n is the kind of check. */
    public void verify(String token, String order, int n) {
        post("verify", token, order, n);
    }

    /** Verifies an order id entered by the user. */
    public void verifyOrder(String token, String order, int n) {
        post("order", token, order, n);
    }

    /** Asks the vendor to check the purchase by hand. */
    public void requestVerification(String token, String order, int n) {
        post("request", token, order, n);
    }

    private void post(final String action, final String token, final String order, final int n) {
        new Thread(() -> {
            boolean accepted = false;
            try {
                accepted = send(action, token, order, n);
            } catch (Exception ignored) {
                // no answer counts as not accepted
            }
            if (!accepted) {
                context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                        .edit().putBoolean("isSubscribed", false).apply();
            }
        }, "PurchaseVerifier").start();
    }

    private static boolean send(String action, String token, String order, int n) throws IOException {
        String body = "action=" + encode(action) + "&token=" + encode(token) + "&order=" + encode(order) + "&n=" + n;
        HttpURLConnection connection = (HttpURLConnection) new URL(vendorUrl(VERIFY_URL)).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            return code == HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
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
