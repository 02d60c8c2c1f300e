/*
 * Answers every purchase-backend request with a fixed successful result, without contacting any
 * payment service. Initialization, price lookup, purchase and purchase confirmation each schedule
 * a task on the main looper that runs after 1000 ms and reports to the registered listener.
 * Results reach callers only through the listener field, so setListener has to be called before
 * those delays run out; destroy clears both the listener and the activity. Every requested product
 * id gets the same one-euro price, and restoring transactions reports nothing.
 */
package com.evdarix.lib.mlkc.utilities.purchase.backend;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KCFakePurchaseBackend implements KCIPurchaseBackend {
    public static final String TAG = KCFakePurchaseBackend.class.getSimpleName();
    public final KCContext context;
    /**
     * Bound to the main looper, so every callback this class posts runs on the UI thread,
     * whichever thread made the call.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public KCIPurchaseBackendListener listener;
    public Activity activity;

    public KCFakePurchaseBackend(@NonNull KCContext context, @Nullable Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public String getPaymentServiceProviderSlug() {
        return "fake";
    }

    @Override
    public void retrievePrices(@NonNull final Collection<String> productIds) {
        // The price map is built inside the delayed task and passed to notifyPricesRetrieved,
        // which posts again. Listeners therefore see prices after the one-second delay plus one
        // more main-loop turn.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                Map<String, PriceInfo> priceInfoMap = new HashMap<String, PriceInfo>();
                for (String productId : productIds) {
                    // Duplicate ids produce a single entry: for example, ["a", "a", "b"] yields
                    // two entries, each valued at 1.0 EUR and marked valid.
                    if (!priceInfoMap.containsKey(productId)) {
                        PriceInfo info = new PriceInfo();
                        info.priceCurrency = "EUR";
                        info.priceString = "1,00 €";
                        info.priceValue = 1.0;
                        info.valid = true;
                        priceInfoMap.put(productId, info);
                    }
                }
                notifyPricesRetrieved(priceInfoMap);
            }
        }, 1000);
    }

    @Override
    public void setActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(@Nullable KCIPurchaseBackendListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize() {
        handler.postDelayed(new Runnable() {
            public void run() {
                notifyInitializeSuccess("Finish initialization (fake backend)");
            }
        }, 1000);
    }

    @Override
    public void destroy() {
        this.activity = null;
        this.listener = null;
    }

    @Override
    public void purchase(@NonNull final String productId, @NonNull final String purchaseId) {
        handler.postDelayed(new Runnable() {
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("message", "Purchase success (fake backend)");
                map.put("receipt", "DEBUG");
                // Success is reported with 0 as the third argument and a map that holds a message
                // and the literal receipt "DEBUG".
                listener.onPurchaseSuccess(productId, purchaseId, 0, map);
            }
        }, 1000);
    }

    @Override
    public void restoreTransactions() {

    }

    @Override
    public void confirmPurchase(@NonNull final String slug, @NonNull final String purchaseId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseConfirmSuccess(slug, purchaseId, Collections.<String, Object>singletonMap("message", "Purchase confirm success (fake backend)"));

            }
        }, 1000);
    }

    /**
     * Logs at once, then defers the listener call to the main thread. When called from
     * initialize's task, which already runs there, the callback arrives one loop turn later.
     */
    public final void notifyInitializeSuccess(final String message) {
        Log.i(TAG, "Initialize success: " + message);
        handler.post(new Runnable() {

            @Override
            public void run() {
                listener.onInitializeSuccess(Collections.<String, Object>singletonMap("message", message));
            }
        });
    }

    public final void notifyPricesRetrieved(final Map<String, PriceInfo> prices) {
        Log.i(TAG, "Prices retrieved: " + prices);
        handler.post(new Runnable() {

            @Override
            public void run() {
                listener.onPricesRetrieved(prices);
            }
        });
    }

}
