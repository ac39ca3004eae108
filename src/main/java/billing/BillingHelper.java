/*
 * Wraps one BillingClient. startConnection builds the client on first use and connects, and a
 * successful setup triggers a query for the subscription's details. purchase launches the store
 * flow with details the caller passes in. Purchase results arrive in onPurchasesUpdated, which
 * stores token and order in Settings and hands them to PurchaseVerifier. connectionState and
 * skuDetails are written in billing callbacks and read by screens, hence volatile.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Connects to the store's billing service and keeps the details of the database-update
 * subscription. Without a store the connection never succeeds and skuDetails stays null.
 */
public final class BillingHelper {
    public static final String SUBSCRIPTION_SKU = "db_update_subscription";

    /** The shared helper, created by the first screen that needs it. */
    public static BillingHelper instance;

    /** 0 = disconnected, 1 = connecting, 2 = connected. */
    public volatile int connectionState = 0;
    /** The subscription's details, null until the store has answered. */
    public volatile SkuDetails skuDetails;

    private final Context context;
    private BillingClient client;

    public BillingHelper(Context context) {
        // Keeps the application context when there is one, so the helper can outlive the screen
        // that made it without holding that screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void connect(Context ctx) {
        startConnection(ctx);
    }

    public void startConnection(Context ctx) {
        // The client is built once and reused. Later calls only reconnect it, so its purchase
        // listener is registered once.
        if (client == null) {
            client = BillingClient.newBuilder(ctx != null ? ctx : context)
                    .setListener(this::onPurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        // Set before the asynchronous start, so readers see 1 until setup finishes or the service
        // drops.
        connectionState = 1;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Only an OK setup leads to the details query. Any other code sets state 0 and
                // leaves skuDetails as it was.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connectionState = 2;
                    querySkuDetails();
                } else {
                    connectionState = 0;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is not restarted here; a later startConnection call
                // connects again.
                connectionState = 0;
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SUBSCRIPTION_SKU))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        client.querySkuDetailsAsync(params, (result, list) -> {
            // A failed or empty answer leaves skuDetails unchanged, which is null if it was never
            // set.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                skuDetails = list.get(0);
            }
        });
    }

    /** Starts the store's purchase flow and returns its response code (0 = OK). */
    public int purchase(SkuDetails sku, Activity activity) {
        // If startConnection was never called, SERVICE_DISCONNECTED is returned without contacting
        // the store.
        if (client == null) {
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
        // The returned code only says whether the flow launched; the purchase result arrives later
        // in onPurchasesUpdated.
        return client.launchBillingFlow(activity, params).getResponseCode();
    }

    /**
     * A finished purchase is kept as token and order and sent to the vendor's licence server,
     * which alone decides about the subscription.
     */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed purchase, or an OK with no list, changes nothing.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            String token = purchase.getPurchaseToken();
            String order = purchase.getOrderId();
            // Each purchase overwrites the same keys, so with several purchases only the last
            // token and order stay stored.
            context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                    .putString("token", token)
                    .putString("order", order)
                    .apply();
            // Verification runs on its own thread, so this callback returns at once.
            new PurchaseVerifier(context).verify(token, order, 1);
        }
    }
}
