/*
 * Refreshes the stored price and status of a set of product identifiers through the context's
 * purchase manager, and sends listener events on the main thread before and after the work.
 * execute first marks each listed product pending, creating records that are missing, and then
 * starts the price query from the main handler. The query's success callback moves back to the
 * background handler to write prices and statuses, recompute the issues and terms sold under those
 * identifiers, and then trigger success. finish reports success or failure to listeners that
 * implement the nested ContextListener. Identifiers must be set before execute, because an empty
 * collection fails at once.
 */
package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.lib.mlkc.utilities.purchase.KCPurchaseManager;
import com.evdarix.lib.mlkc.utilities.purchase.backend.KCIPurchaseBackend;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.realm.Realm;


import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public final class KCRetrieveProductsOperation extends KCBaseOperation<KCRetrieveProductsOperation, KCRetrieveProductsOperation.Response> {
    public static final String TAG = "KCRetrieveProductsOperation";

    /**
     * Starts as a synchronized empty set, so an operation run without setProductIdentifiers fails
     * with "There is no product to fetch". This same collection is handed to listeners and
     * iterated in both transactions.
     */
    @NonNull
    public Collection<String> productIdentifiers = Collections.synchronizedCollection(Collections.emptySet());

    public KCRetrieveProductsOperation(@NonNull final KCContext pCtx) {
        super(pCtx, Worker.BACKGROUND);
    }

    @Override
    public void execute() {
        // Trigger context will start retrieving products event
        Single.just(new Object())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Object, Throwable>() {
                    @Override
                    public void accept(Object ignored, @Nullable Throwable throwable) {
                        // An error from the Single skips the start event entirely.
                        if (throwable != null) {
                            return;
                        }
                        // The start event is delivered on the main thread, so it may arrive after
                        // the failure checks below have already run.
                        for (final KCContextListener listener : mKCCtx.getListeners()) {
                            if (listener instanceof ContextListener) {
                                ((ContextListener) listener).contextWillStartRetrievingProducts(KCRetrieveProductsOperation.this, productIdentifiers);
                            }
                        }
                    }
                });
        // Make sure we have a purchase manager
        if (mKCCtx.getPurchaseManager() == null) {
            triggerFailure("Cannot retrieve product prices because the purchase manager is null.");
            return;
        }
        // Grab realm instance
        final Realm realm = Utils.getRealmInstance();
        // If there is no product identifier to fetch then it is the end
        if (productIdentifiers.size() == 0) {
            // This check comes after the purchase manager check, so a missing manager is reported
            // first. An empty set leaves the store untouched.
            triggerFailure("There is no product to fetch");
            return;
        }
        // Make sure we have products and that they are created and that there status set to pending
        realm.beginTransaction();
        for (String productIdentifier : productIdentifiers) {
            // Null or empty identifiers are skipped in this pass.
            if (productIdentifier != null && productIdentifier.length() > 0) {
                KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", productIdentifier).findFirst();
                // A product that is not yet stored is created with status NONE, so the pending
                // step below also applies to it.
                if (product == null) {
                    product = KCRealm.createWithObjectId(realm, KCProduct.class);
                    product.setProductIdentifier(productIdentifier);
                    KCProduct.setStatus(product, KCProduct.Status.NONE);
                }
                // Only VALID products keep their status; NONE and INVALID products become PENDING.
                // Example: a stored VALID product stays VALID, while an identifier with no record
                // leaves this loop as a new PENDING product.
                if (KCProduct.getStatus(product) != KCProduct.Status.VALID) {
                    KCProduct.setStatus(product, KCProduct.Status.PENDING);
                }
            }
        }
        // Committing here makes the pending statuses visible before the asynchronous price query
        // starts.
        realm.commitTransaction();
        // Let's keep a reference of the purchase manager
        final KCPurchaseManager purchaseManager = mKCCtx.getPurchaseManager();
        if (purchaseManager != null) {
            // The price query is started from the main handler, and its callbacks then pick the
            // thread that writes the results.
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    purchaseManager.retrievePrices(productIdentifiers, new KCPurchaseManager.RetrievePricesCallback() {
                        @Override
                        public void onSuccess(@NonNull final Map<String, KCIPurchaseBackend.PriceInfo> pPriceInfo) {
                            // Results are written on the background handler, not on the thread
                            // that delivered the callback.
                            mKCCtx.getBackgroundHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // A new Realm instance is fetched here because a Realm
                                    // instance may only be used on the thread that opened it, and
                                    // this runnable may run on a different thread from execute.
                                    final Realm realm = Utils.getRealmInstance();
                                    realm.beginTransaction();
                                    for (final String productIdentifier : productIdentifiers) {
                                        // Every requested identifier is looked up in the returned
                                        // map, so identifiers the backend left out are handled
                                        // here too.
                                        final KCIPurchaseBackend.PriceInfo priceInfo = pPriceInfo.get(productIdentifier);
                                        KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", productIdentifier).findFirst();
                                        // Any identifier that still has no stored product gets one
                                        // here, starting at NONE, before its status is set below.
                                        if (product == null) {
                                            product = KCRealm.createWithObjectId(realm, KCProduct.class);
                                            product.setProductIdentifier(productIdentifier);
                                            KCProduct.setStatus(product, KCProduct.Status.NONE);
                                        }
                                        // A missing map entry marks the product INVALID and leaves
                                        // its earlier price fields unchanged.
                                        if (priceInfo == null) {
                                            Log.w(TAG, "Missing price info for product identifier: " + productIdentifier);
                                            KCProduct.setStatus(product, KCProduct.Status.INVALID);
                                        } else {
                                            product.setLocalizedPrice(priceInfo.priceString);
                                            // The price value is narrowed to float for storage.
                                            product.setPriceValue((float) priceInfo.priceValue);
                                            product.setPriceCurrency(priceInfo.priceCurrency);
                                            // The backend's valid flag chooses between VALID and
                                            // INVALID, so a product that is priced but not valid
                                            // still keeps its new price.
                                            KCProduct.setStatus(product, priceInfo.valid ? KCProduct.Status.VALID : KCProduct.Status.INVALID);
                                        }
                                        // Recompute status for each issue with this product identifier
                                        for (final KCIssue issue : realm.where(KCIssue.class).equalTo("productIdentifier", productIdentifier).findAll()) {
                                            // Issues and terms are recomputed inside the same
                                            // transaction, so they see the product status written
                                            // just above.
                                            KCIssue.computeStatus(issue);
                                        }
                                        // Recompute status for each term with this product identifier
                                        for (final KCTerm term : realm.where(KCTerm.class).equalTo("productIdentifier", productIdentifier).findAll()) {
                                            KCTerm.computeStatus(term);
                                        }
                                    }
                                    // Success is triggered only after the commit, so listeners and
                                    // chained operations read the updated prices.
                                    realm.commitTransaction();
                                    // Create response and trigger success with it
                                    triggerSuccess(new Response());
                                }
                            });
                        }

                        // The failing identifiers passed back are not used; the manager's error
                        // code and message become the operation's error.
                        @Override
                        public void onFailure(final Collection<String> pProductIds, final KCPurchaseManager.Error pError) {
                            // Trigger failure
                            triggerFailure(pError.code, pError.message);
                        }
                    });
                }
            });
        } else {
            // Trigger failure
            triggerFailure(TAG, "PurchaseManager is null. Cannot retrieve prices.");
        }
    }

    /**
     * Reports on the main thread, choosing the failure or the finish event by whether the
     * operation holds a result error.
     */
    @Override
    public void finish() {
        // Trigger failure/success context event
        Single.just(new Object())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Object, Throwable>() {
                    @Override
                    public void accept(@NonNull Object ignored, @Nullable Throwable throwable) {
                        if (throwable != null) {
                            return;
                        }
                        if (getResultError() != null) {
                            for (final KCContextListener listener : mKCCtx.getListeners()) {
                                if (listener instanceof ContextListener) {
                                    ((ContextListener) listener).contextDidFailToRetrieveProducts(KCRetrieveProductsOperation.this, productIdentifiers);
                                }
                            }
                        } else {
                            for (final KCContextListener listener : mKCCtx.getListeners()) {
                                if (listener instanceof ContextListener) {
                                    ((ContextListener) listener).contextDidFinishRetrievingProducts(KCRetrieveProductsOperation.this, productIdentifiers);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Wraps the caller's collection in a synchronized view, so later changes the caller makes to
     * that collection show through in this operation.
     */
    public final void setProductIdentifiers(@NonNull final Collection<String> pValue) {
        productIdentifiers = Collections.synchronizedCollection(pValue);
    }

    /**
     * Carries no data; success only means the store has been updated.
     */
    @SuppressWarnings("unused")
    public static class Response {
        public Response() {}
    }

    /**
     * Implemented by context listeners that want start, finish and failure events; each event
     * receives the operation and the identifiers it was given.
     */
    public interface ContextListener extends KCContextListener {
        void contextWillStartRetrievingProducts(@NonNull final KCRetrieveProductsOperation pOperation, @NonNull final Collection<String> pProductIdentifiers);
        void contextDidFinishRetrievingProducts(@NonNull final KCRetrieveProductsOperation pOperation, @NonNull final Collection<String> pProductIdentifiers);
        void contextDidFailToRetrieveProducts(@NonNull final KCRetrieveProductsOperation pOperation, @NonNull final Collection<String> pProductIdentifiers);
    }

}
