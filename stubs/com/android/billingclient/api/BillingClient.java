// Stand-in for Google Play Billing's BillingClient. It always answers "unpaid": no products, no
// purchases, purchase flows cancelled, consume/acknowledge refused; every answer is posted to the
// main Looper. A test that needs "paid" answers subclasses it in test code.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;

public class BillingClient {
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2, OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ERROR = 6,
                ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType { String INAPP = "inapp", SUBS = "subs"; }

    public @interface SkuType { String INAPP = "inapp", SUBS = "subs"; }

    public @interface FeatureType { String SUBSCRIPTIONS = "subscriptions"; }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    protected final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    protected BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /**
     * The context is ignored here, while Play Billing's builder keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    static BillingResult result(int code) { return BillingResult.newBuilder().setResponseCode(code).build(); }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener l) {
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() { ready = false; }

    /**
     * Reports any feature as supported, where Play Billing answers according to the device and the
     * Play Store.
     */
    public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.OK); }

    public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams p) {
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
        main.post(() -> l.onConsumeResponse(result(BillingResponseCode.ERROR), p.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
        main.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.ERROR)));
    }
}
