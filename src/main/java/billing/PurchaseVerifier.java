/*
 * The three public methods differ only in the action name they send. Each builds an ordered field
 * map and posts it to VendorServer's /verify path on a new thread, so callers never wait for the
 * network.
 */
package billing;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import network.VendorServer;

/**
 * Asks the vendor's licence server about a purchase token and order id. Only the server can
 * confirm a subscription; any other outcome (a refusal, an error, no answer) stores
 * Settings "isSubscribed" = false. Nothing here ever stores true.
 */
public final class PurchaseVerifier {
    private final Context context;

    public PurchaseVerifier(Context context) {
        // The background thread may outlive the caller, so the application context is kept when
        // there is one.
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
        // LinkedHashMap keeps the fields in insertion order: action, token, order, n.
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("action", action);
        // A null token or order is sent as an empty string rather than left out.
        fields.put("token", token == null ? "" : token);
        fields.put("order", order == null ? "" : order);
        fields.put("n", String.valueOf(n));
        // A new thread per call keeps the network post off the caller's thread, such as the main
        // thread.
        new Thread(() -> {
            if (!VendorServer.post("/verify", fields)) {
                // apply writes asynchronously, so this thread does not wait for the disk.
                context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                        .edit().putBoolean("isSubscribed", false).apply();
            }
        }, "PurchaseVerifier").start();
    }
}
