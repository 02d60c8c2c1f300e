/*
 * Runs purchases, purchase confirmations, price lookups and transaction restores against a
 * pluggable backend and routes each asynchronous result to the callback that asked for it. Every
 * public request first re-posts itself to the main handler's thread, then stores its callback
 * under a key (the payload, a sorted price key, or the single restore slot) and calls the backend.
 * The listener installed in the constructor looks up and removes those callbacks as results
 * arrive. Until backend initialization succeeds, confirm and price requests wait in a shared queue
 * that is replayed on success and dropped on failure, while purchases are rejected with an error.
 */
package com.evdarix.lib.mlkc.utilities.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.general.KCJSON;
import com.evdarix.lib.mlkc.utilities.general.KCValidator;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.lib.mlkc.utilities.purchase.backend.KCIPurchaseBackend;
import com.evdarix.lib.mlkc.utilities.purchase.backend.KCIPurchaseBackendListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KCPurchaseManager {

    public final static String LOG_TAG = "KCPurchaseManager";
    public final KCContext context;
    public final KCIPurchaseBackend backend;
    /**
     * Purchase callbacks by payload; the entry blocks a second purchase with the same payload
     * until the backend reports success or failure and the listener removes it.
     */
    public final Map<String, PurchaseCallback> purchaseCallbacks;
    /**
     * Confirm callbacks by payload; a later confirm for the same payload replaces the stored
     * callback.
     */
    public final Map<String, ConfirmPurchaseCallback> confirmCallbacks;
    /**
     * Commands deferred while the backend is not yet initialized; run once on initialize success,
     * discarded on failure.
     */
    public final List<Runnable> pendingActions;
    /**
     * Price callbacks grouped under buildPriceKey, so several callers asking for the same set of
     * identifiers all receive the one result.
     */
    public final Map<String, List<RetrievePricesCallback>> priceCallbacks;

    /**
     * Only the listener changes ready and backendBroken; both false means initialization has not
     * reported yet.
     */
    public boolean ready;
    public boolean backendBroken;
    /**
     * Single slot: a newer restore request overwrites it, and it is cleared once a result is
     * delivered.
     */
    public RestorePurchasesCallback restoreCallback;

    public KCPurchaseManager(@NonNull KCContext context, @NonNull KCIPurchaseBackend backend) {
        this.purchaseCallbacks = Collections.synchronizedMap(new HashMap<String, PurchaseCallback>());
        this.confirmCallbacks = Collections.synchronizedMap(new HashMap<String, ConfirmPurchaseCallback>());
        this.pendingActions = Collections.synchronizedList(new ArrayList<Runnable>());
        this.priceCallbacks = Collections.synchronizedMap(new HashMap<String, List<RetrievePricesCallback>>());
        this.ready = false;
        this.backendBroken = false;
        this.restoreCallback = null;

        this.context = context;
        this.backend = backend;

        // The listener is set before initialize() so an initialization result reported during that
        // call is still handled.
        backend.setListener(new KCIPurchaseBackendListener() {
            @Override
            public void onInitializeSuccess(Map options) {
                Response response = new Response(options);
                Log.i(LOG_TAG, "Backend: initialize success " + response);
                ready = true;
                backendBroken = false;

                // Runs a snapshot so the shared list is not iterated while being cleared or added
                // to; ready is already true, so later requests run directly instead of queueing.
                List<Runnable> cmds = new ArrayList<>(pendingActions);
                pendingActions.clear();
                for (Runnable cmd : cmds) cmd.run();
            }

            @Override
            public void onInitializeFailure(Map error) {
                Error response = new Error(error);
                Log.e(LOG_TAG, "Backend: initialize failure " + response);
                ready = false;
                backendBroken = true;
                // Queued confirm and price commands are dropped here without their callbacks being
                // called.
                pendingActions.clear();
            }

            @Override
            public void onPurchaseSuccess(String payload, String productIdentifier, int purchaseState, Map options) {
                Response response = new Response(options);
                Log.i(LOG_TAG, "Backend: purchase success " + payload + " / " + productIdentifier + " / " + response);
                // Removing the entry both delivers the result once and frees the payload for a new
                // purchase.
                PurchaseCallback callback = purchaseCallbacks.remove(payload);

                if (callback != null) {
                    callback.onSuccess(payload, productIdentifier, purchaseState, response);
                }
            }

            @Override
            public void onPurchaseFailure(String payload, String productIdentifier, int purchaseState, Map error) {
                Error response = new Error(error);
                Log.i(LOG_TAG, "Backend: purchase failure " + payload + " / " + productIdentifier + " / " + response);
                PurchaseCallback callback = purchaseCallbacks.remove(payload);

                if (callback != null) {
                    callback.onFailure(payload, productIdentifier, purchaseState, response);
                }
            }

            @Override
            public void onPurchaseConfirmSuccess(String payload, String productIdentifier, Map options) {
                Response response = new Response(options);
                Log.i(LOG_TAG, "Backend: purchase confirm success " + payload + " / " + productIdentifier + " / " + response);
                ConfirmPurchaseCallback callback = confirmCallbacks.remove(payload);

                if (callback != null) {
                    callback.onSuccess(payload, productIdentifier, response);
                }
            }

            @Override
            public void onPurchaseConfirmFailure(String payload, String productIdentifier, Map error) {
                Error errorResponse = new Error(error);
                Log.i(LOG_TAG, "Backend: purchase confirm failure " + payload + " / " + productIdentifier + " / " + errorResponse);
                ConfirmPurchaseCallback callback = confirmCallbacks.remove(payload);

                if (callback != null) {
                    callback.onFailure(payload, productIdentifier, errorResponse);
                }
            }

            @Override
            public void onPricesRetrieved(Map prices) {
                Log.i(LOG_TAG, "Backend: prices retrieved " + prices);
                // The key is rebuilt from the returned map's keys, so callbacks match only when
                // the backend returns exactly the requested identifiers; a request for "a" and "b"
                // answered with only "a" finds no entry.
                String key = buildPriceKey(prices.keySet());
                List<RetrievePricesCallback> cbs = priceCallbacks.remove(key);
                if (cbs == null) return;
                for (RetrievePricesCallback cb : cbs) {
                    //noinspection unchecked
                    cb.onSuccess(prices);
                }
            }

            @Override
            public void onRestoreTransactionsResult(int resultCode) {
                // Result code 0 invalidates rights and refreshes contents before notifying; both
                // branches notify and clear the slot.
                if (resultCode == 0) {
                    context.invalidateRights();
                    context.refreshInvalidatedContents();

                    if (restoreCallback != null) {
                        restoreCallback.onResult(resultCode);
                        restoreCallback = null;
                    }
                } else {
                    if (restoreCallback != null) {
                        restoreCallback.onResult(resultCode);
                        restoreCallback = null;
                    }
                }
            }
        });

        backend.initialize();
    }

    public @NonNull
    KCIPurchaseBackend getBackend() {
        return backend;
    }

    public boolean isReady() {
        return ready;
    }

    public void purchase(@NonNull final String payload, final String productIdentifier, final PurchaseCallback callback) {
        // Any call off the main looper's thread is posted back to it, so the callback maps and
        // flags are mainly touched from one thread.
        if (context.getMainHandler().getLooper().getThread() != Thread.currentThread()) {
            context.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    purchase(payload, productIdentifier, callback);
                }
            });
        } else {
            // Checks run in this order: broken backend gives -2, a running purchase with the same
            // payload gives -4, not yet ready gives -32; only a ready backend is called.
            if (backendBroken) {
                reportPurchaseFailure(callback, payload, productIdentifier, -2, "Cannot purchase. Purchase backend is broken (failed to initialize)");
            } else if (purchaseCallbacks.containsKey(payload)) {
                reportPurchaseFailure(callback, payload, productIdentifier, -4, "Cannot purchase. A purchase is already running for payload: " + payload);
            } else if (ready) {
                try {
                    // The callback is stored before the backend call so a result reported during
                    // that call can find it.
                    purchaseCallbacks.put(payload, callback);
                    backend.purchase(payload, productIdentifier);
                } catch (Throwable t) {
                    t.printStackTrace();
                    // The caller is notified only if its callback is still the stored one; if the
                    // backend already reported and removed it, the error is only logged.
                    PurchaseCallback callbackToInvoke = (callback == purchaseCallbacks.get(payload) ? callback : null);
                    reportPurchaseFailure(callbackToInvoke, payload, productIdentifier, -16, "Error when performing purchase with backend.");
                }
            } else {
                reportPurchaseFailure(callback, payload, productIdentifier, -32, "Backend is not initialized yet.");
            }
        }
    }

    public void confirmPurchase(@NonNull final String payload, @Nullable final String productIdentifier, @NonNull final ConfirmPurchaseCallback callback) {
        if (context.getMainHandler().getLooper().getThread() != Thread.currentThread()) {
            context.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    confirmPurchase(payload, productIdentifier, callback);
                }
            });
        } else {
            // Wrapped in a Runnable so it can either run now or wait in pendingActions until
            // initialization succeeds.
            Runnable cmd = new Runnable() {
                @Override
                public void run() {
                    try {
                        confirmCallbacks.put(payload, callback);
                        if (productIdentifier != null) {
                            backend.confirmPurchase(payload, productIdentifier);
                        } else {
                            Log.e(LOG_TAG, "productIdentifier is null. Unable to confirmPurchase()");
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        ConfirmPurchaseCallback callbackToInvoke = (callback == confirmCallbacks.get(payload) ? callback : null);
                        reportConfirmFailure(callbackToInvoke, payload, productIdentifier, -64, "Error when performing confirm purchase with backend.");
                    }
                }
            };
            // Unlike purchase, confirmation is deferred rather than rejected while the backend is
            // not ready.
            if (ready) {
                cmd.run();
            } else {
                pendingActions.add(cmd);
            }
        }
    }

    public void retrievePrices(@NonNull final Collection<String> productIdentifiers, @Nullable final RetrievePricesCallback callback) {
        if (context.getMainHandler().getLooper().getThread() != Thread.currentThread()) {
            context.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    retrievePrices(productIdentifiers, callback);
                }
            });
        } else {
            // A broken backend fails at once with -128; nothing is registered or queued.
            if (backendBroken) {
                reportPriceFailure(callback, productIdentifiers, -128, "Cannot retrieve prices. Purchase backend is broken (failed to initialize)");
            } else {
                // A null callback still sends the request to the backend; it just registers
                // nothing.
                if (callback != null) {
                    String key = buildPriceKey(productIdentifiers);
                    List<RetrievePricesCallback> cbs = priceCallbacks.get(key);
                    if (cbs == null) cbs = Collections.synchronizedList(new ArrayList<RetrievePricesCallback>());
                    priceCallbacks.put(key, cbs);
                    cbs.add(callback);
                }

                // Each call sends its own backend request, even when its callback joined an
                // existing list for the same key.
                Runnable cmd = new Runnable() {
                    @Override
                    public void run() {
                        backend.retrievePrices(productIdentifiers);
                    }
                };
                if (ready) {
                    cmd.run();
                } else {
                    pendingActions.add(cmd);
                }
            }
        }
    }

    public void restoreTransactions(@Nullable final RestorePurchasesCallback callback) {
        if (context.getMainHandler().getLooper().getThread() != Thread.currentThread()) {
            context.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    restoreTransactions(callback);
                }
            });
        } else {
            // A broken backend answers with result 1 and the backend is not called.
            if (backendBroken) {
                final String message = "restoreTransactions() : Backend is broken";
                Log.e(LOG_TAG, message);
                if (callback != null) {
                    callback.onResult(1);
                }
            } else {
                // If a pending API operation has service "purchase" and method "restore", this
                // request is refused with result 3.
                for (KCAPIRequestOperation operation : KCBaseOperation.getPendingOperations(KCAPIRequestOperation.class)) {
                    if (operation.getService().equals("purchase")
                            && operation.getMethod().equals("restore")) {
                        final String message = "Any restore operation is already running...";
                        Log.e(LOG_TAG, message);
                        if (callback != null) {
                            callback.onResult(3);
                        }
                        return;
                    }
                }

                // Stored before the backend call so a result delivered during
                // restoreTransactions() still reaches it.
                restoreCallback = callback;
                backend.restoreTransactions();
            }
        }
    }

    /**
     * Builds an Error from the local code and message and hands it to deliverPurchaseFailure.
     */
    public final void reportPurchaseFailure(PurchaseCallback callback, String payload, String productIdentifier, int error, String message) {
        final Error errorResponse = new Error(error, message);
        deliverPurchaseFailure(callback, payload, productIdentifier, errorResponse);
    }

    public final void reportConfirmFailure(ConfirmPurchaseCallback callback, String payload, String productIdentifier, int error, String message) {
        final Error errorResponse = new Error(error, message);
        deliverConfirmFailure(callback, payload, productIdentifier, errorResponse);
    }

    /**
     * Locally generated purchase failures report purchaseState 1; with no callback the error is
     * only logged.
     */
    public final void deliverPurchaseFailure(PurchaseCallback callback, String payload, String productIdentifier, Error errorResponse) {
        if (callback != null) {
            callback.onFailure(payload, productIdentifier, 1, errorResponse);
        } else {
            Log.e(LOG_TAG, errorResponse.toString());
        }
    }

    public final void deliverConfirmFailure(ConfirmPurchaseCallback callback, String payload, String productIdentifier, Error errorResponse) {
        if (callback != null) {
            callback.onFailure(payload, productIdentifier, errorResponse);
        } else {
            Log.e(LOG_TAG, errorResponse.toString());
        }
    }

    public final void reportPriceFailure(RetrievePricesCallback callback, Collection<String> productIdentifiers, int error, String errorMessage) {
        final Error errorResponse = new Error(error, errorMessage);
        deliverPriceFailure(callback, productIdentifiers, errorResponse);
    }

    public final void deliverPriceFailure(RetrievePricesCallback callback, Collection<String> productIdentifiers, Error errorResponse) {
        if (callback != null) {
            callback.onFailure(productIdentifiers, errorResponse);
        } else {
            Log.e(LOG_TAG, errorResponse.toString());
        }
    }

    // Sorted JSON list of the identifiers, so that equal sets give the same key
    public final String buildPriceKey(Collection<String> productIdentifiers) {
        // Sorts a copy so the caller's collection keeps its order; ["b","a"] and ["a","b"] give
        // the same key.
        List<String> copy = new ArrayList<>(productIdentifiers);
        Collections.sort(copy);
        return KCJSON.toJSON(copy);
    }

    /**
     * Error code and message; toString gives e.g. "-32 / Backend is not initialized yet.".
     */
    public static class Error {

        public final int code;
        @NonNull
        public final String message;

        public Error(int code, @NonNull String message) {
            this.code = code;
            this.message = message;
        }

        public Error(@NonNull Map<String, ?> info) {
            this.code = KCValidator.asInt(info.get("code"));
            // A missing or non-string message becomes "", keeping message non-null.
            String errorMessage = KCValidator.asString(info.get("message"));
            if (errorMessage != null) {
                this.message = errorMessage;
            } else {
                this.message = "";
            }
        }

        @Override
        public @NonNull String toString() {
            return ("" + code) + " / " + message;
        }
    }

    /**
     * Wraps the backend's options map by reference; toString prints that map.
     */
    public static class Response {

        @NonNull
        public final Map<String, ?> info;

        public Response(@NonNull Map<String, ?> info) {
            this.info = info;
        }

        @Override
        public String toString() {
            return info.toString();
        }
    }

    /**
     * For a given payload the listener calls at most one of these methods, because it removes the
     * entry before calling.
     */
    public interface PurchaseCallback {
        void onSuccess(@NonNull String payload, @Nullable String productIdentifier, int purchaseState, @NonNull Response response);

        void onFailure(@NonNull String payload, @Nullable String productIdentifier, int purchaseState, @NonNull Error error);
    }

    public interface ConfirmPurchaseCallback {
        void onSuccess(@NonNull String payload, @Nullable String productIdentifier, @NonNull Response response);

        void onFailure(@NonNull String payload, @Nullable String productIdentifier, @NonNull Error error);
    }

    public interface RetrievePricesCallback {
        void onSuccess(@Nullable Map<String, KCIPurchaseBackend.PriceInfo> productPrices);

        /**
         * In this class onFailure is called only when retrievePrices finds the backend broken.
         */
        void onFailure(@Nullable Collection<String> productIdentifiers, Error error);
    }

    public interface RestorePurchasesCallback {
        /**
         * 0 means success and triggers a rights refresh; this class itself sends 1 for a broken
         * backend and 3 when a restore is already running.
         */
        void onResult(int resultCode);
    }
}
