/*
 * Buys one store product for either an issue or a term and registers the purchase with the
 * backend. execute checks the product identifier and refuses to run beside another pending
 * operation of this class. It also checks the stored product and whether purchases can be made,
 * then marks the issue as purchasing or counts a term attempt, and asks the purchase manager to
 * buy under an "issue:" or "term:" key. A successful store result is handed, on the background
 * handler, to confirmIssuePurchase2 or confirmTermPurchase, which send an API request and then
 * confirm the purchase with the purchase manager before triggering success. finish reads the
 * result error, updates the stored issue, and tells ContextListener instances on the main thread.
 */
package com.evdarix.lib.mlkc.operations.standard;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.general.KCValidator;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.lib.mlkc.utilities.purchase.KCPurchaseManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.util.List;

/**
 * To purchase a product
 */
public final class KCPurchaseProductOperation extends KCBaseOperation<KCPurchaseProductOperation, KCPurchaseProductOperation.Response> {

    /**
     * Log tag returned by getLogTag for the messages written from the term refresh callbacks.
     */
    public static final String TAG = "KCPurchaseProductOperation";

    // region Constructors

    public final RequestContext requestContext;

    /**
     * Runs on the base class's background worker; requestContext is kept as given and passed back
     * unchanged in all three ContextListener callbacks.
     */
    public KCPurchaseProductOperation(@NonNull final KCContext ctx, @NonNull final RequestContext requestContext) {
        super(ctx, KCBaseOperation.Worker.BACKGROUND);
        this.requestContext = requestContext;
    }

    // endregion

    // region Fields

    public String productIdentifier;
    /**
     * When both object ids are set, execute and the background confirmation take the issue path
     * and the term id is otherwise ignored, except that a store result of type 2 then fails
     * because termObjectId is not null.
     */
    public String issueObjectId;
    public String termObjectId;

    // endregion

    // region Properties getters

    /**
     * @return The product identifier
     */
    @Nullable
    public String getProductIdentifier() {
        return this.productIdentifier;
    }

    /**
     * @return The ObjectID of the target issue to be purchased
     */
    @Nullable
    public String getIssueObjectId() {
        return this.issueObjectId;
    }

    /**
     * @return The ObjectID of the target term to be purchased
     */
    @Nullable
    public String getTermObjectId() {
        return this.termObjectId;
    }

    // endregion

    // region Properties setters

    public void setProductIdentifier(String productIdentifier) {
        // The callbacks re-read these fields when they run instead of keeping copies, so changing
        // them after execute has started changes what later gets registered.
        this.productIdentifier = productIdentifier;
    }

    public void setIssueObjectId(String issueObjectId) {
        this.issueObjectId = issueObjectId;
    }

    public void setTermObjectId(String termObjectId) {
        this.termObjectId = termObjectId;
    }

    // endregion

    // region Overrides methods

    @Override
    public void execute() {

        // The start notice is posted to the main handler, so listeners get it asynchronously even
        // when one of the checks below fails at once.
        final List<KCContextListener> listeners = this.mKCCtx.getListeners();
        if (listeners.size() > 0) {
            this.mKCCtx.getMainHandler().post(() -> {
                this.notifyWillStartPurchasing(listeners);
            });
        }

        // The single Realm instance used for every lookup and write in execute.
        Realm realm = Utils.getRealmInstance();

        // Validate product identifier
        if (!KCValidator.isNonEmptyString(this.productIdentifier)) {
            // An empty or missing identifier fails with code 1 before any stored data is read or
            // written.
            this.triggerFailure(1, "Missing product identifier");
            return;
        }

        // Consecutive purchases are not allowed
        List<KCPurchaseProductOperation> pendingOperations = KCBaseOperation.getPendingOperations(KCPurchaseProductOperation.class);
        // Any pending operation of this class other than this one aborts the purchase with code 1,
        // so a second purchase started while one is pending fails; null entries are skipped.
        for (KCPurchaseProductOperation operation : pendingOperations) {
            if (operation != null && operation != this) {
                this.triggerFailure(1, "There is already another purchase operation running: " + operation);
                return;
            }
        }

        // Check that the product is known
        KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", this.productIdentifier).findFirst();
        // Within execute, code 3 marks an unknown product; the other checks fail with code 1.
        if (product == null) {
            this.triggerFailure(3, "No product found for identifier " + this.productIdentifier);
            return;
        }

        // Only products whose status is VALID can be bought; the message reports the status found.
        if (KCProduct.getStatus(product) != KCProduct.Status.VALID) {
            this.triggerFailure(1, "Cannot start purchase of product " + this.productIdentifier + " with status " + KCProduct.getStatus(product));
            return;
        }

        // Check if we can make purchases
        if (!this.mKCCtx.canMakePurchases()) {
            // Stops before any issue or term is modified.
            this.triggerFailure(1, "Cannot start purchase because purchase manager is not ready.");
            return;
        }

        // Make purchase
        String purchaseKey;

        // Purchase issue
        if (this.issueObjectId != null) {

            KCIssue issue = realm.where(KCIssue.class).equalTo("objectId", this.issueObjectId).findFirst();
            // A missing issue fails before its attempt counter is touched.
            if (issue == null) {
                this.triggerFailure(1, "Cannot purchase product because its related issue was not found");
                return;
            }

            // One transaction raises the attempt count and sets PURCHASING. setIssueStatus joins
            // this open transaction only when execute runs on the background handler's looper; on
            // any other thread the status change is posted and applied after this commit.
            realm.beginTransaction();
            issue.setPurchaseAttempts(issue.getPurchaseAttempts() + 1);
            this.setIssueStatus(issue, KCIssue.Status.PURCHASING);
            realm.commitTransaction();

            // For an issue whose mid is m1 the key is "issue:m1"; the same key is later passed to
            // confirmPurchase.
            purchaseKey = "issue:" + issue.getMid();

        }
        else if (this.termObjectId != null) {    // Purchase term

            KCTerm term = realm.where(KCTerm.class).equalTo("objectId", this.termObjectId).findFirst();
            if (term == null) {
                this.triggerFailure(1, "Cannot purchase product because its related term was not found");
                return;
            }

            // Terms get no status change here; only their attempt counter is raised.
            realm.beginTransaction();
            term.setPurchaseAttempts(term.getPurchaseAttempts() + 1);
            realm.commitTransaction();

            purchaseKey = "term:" + term.getMid();

        }
        else {
            // Reached only when neither object id is set, so nothing has been written to Realm
            // yet.
            this.triggerFailure(1, "Cannot purchase product with identifier " + this.productIdentifier + " because no related term or issue was provided.");
            return;
        }

        KCPurchaseManager purchaseManager = this.mKCCtx.getPurchaseManager();

        if (purchaseManager != null) {
            // The store reports back through this callback with the key and a type code; the
            // confirmation work is posted to the background handler instead of running inside the
            // callback.
            purchaseManager.purchase(purchaseKey, this.productIdentifier, new KCPurchaseManager.PurchaseCallback() {
                @Override
                public void onSuccess(String key, String productIdentifier, int type, KCPurchaseManager.Response response) {

                    // Types 1 and 3 fail directly; type 2 is only registered for an issue purchase
                    if (type != 1 && type != 3
                            && (type != 2
                                || (KCPurchaseProductOperation.this.issueObjectId != null
                                    && KCPurchaseProductOperation.this.termObjectId == null))
                    ) {

                        // Beyond the rule above, any other type value, for example 0, is
                        // registered for issue and term purchases alike.
                        KCPurchaseProductOperation.contextForBackgroundPost(KCPurchaseProductOperation.this).getBackgroundHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                // The type is forwarded only on the issue path, where it later
                                // selects the failure code; the receipt is read from response.info
                                // under "receipt".
                                if (KCPurchaseProductOperation.this.issueObjectId != null) {
                                    KCPurchaseProductOperation.this.confirmIssuePurchase2(key
                                            , KCValidator.asNonEmptyString(response.info.get("receipt"))
                                            , type
                                    );
                                }
                                else if (KCPurchaseProductOperation.this.termObjectId != null) {
                                    KCPurchaseProductOperation.this.confirmTermPurchase(key, KCValidator.asNonEmptyString(response.info.get("receipt")));
                                }
                                else {
                                    // Only reachable when both ids were cleared after execute
                                    // chose a path.
                                    KCPurchaseProductOperation.this.triggerFailure(1, "Nothing to register");
                                }
                            }
                        });
                        return;
                    }

                    // The failure code equals the store type, so only 1, 2 or 3 reach here, each
                    // with an empty message.
                    KCPurchaseProductOperation.this.triggerFailure(type, "");
                }

                @Override
                public void onFailure(String key, String productIdentifier, int type, KCPurchaseManager.Error error) {
                    // Store errors always map to code 1, whatever the type argument.
                    KCPurchaseProductOperation.this.triggerFailure(1, error.message);
                }
            });
        }
        else {
            this.triggerFailure(1, "PurchaseManager is null.");
        }
    }

    @Override
    public void finish() {

        // Only the issue is updated here; a term purchase changes nothing in Realm when finishing.
        Realm realm = Utils.getRealmInstance();

        KCIssue issue = null;

        if (this.issueObjectId != null) {
            issue = KCRealm.findFirst(realm, KCIssue.class, this.issueObjectId);
        }

        KCBaseOperation.Error error = this.getResultError();
        if (error != null) {

            // Takes the issue back from PURCHASING before its status is recomputed; setIssueStatus
            // joins this transaction only when finish runs on the background looper.
            if (issue != null) {
                realm.beginTransaction();
                this.setIssueStatus(issue, KCIssue.Status.PURCHASABLE);
                KCIssue.computeStatus(issue);
                realm.commitTransaction();
            }

            // error.code from getResultError is what listeners receive.
            List<KCContextListener> listeners = this.mKCCtx.getListeners();
            if (!listeners.isEmpty()) {

                // The single dummy item serves only to run the loop on the Android main thread;
                // the listeners list is captured before the switch.
                Flowable.just(new Object())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(@NonNull Object o) {
                                for (KCContextListener listener : listeners) {
                                    if (listener instanceof KCPurchaseProductOperation.ContextListener) {
                                        ((KCPurchaseProductOperation.ContextListener) listener).contextDidFailToPurchaseProduct(
                                                KCPurchaseProductOperation.this, error.code, KCPurchaseProductOperation.this.requestContext
                                        );
                                    }
                                }
                            }
                        });
            }

        }
        else {

            if (issue != null) {
                realm.beginTransaction();
                // A successful purchase grants the right before computeStatus recomputes the
                // issue's status.
                issue.setHasRight(true);
                KCIssue.computeStatus(issue);
                realm.commitTransaction();
            }

            List<KCContextListener> listeners = this.mKCCtx.getListeners();
            if (!listeners.isEmpty()) {

                Flowable.just(new Object())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(@NonNull Object o) {
                                for (KCContextListener listener : listeners) {
                                    // Success always reports result code 0.
                                    if (listener instanceof KCPurchaseProductOperation.ContextListener) {
                                        ((KCPurchaseProductOperation.ContextListener) listener).contextDidFinishPurchasingProduct(
                                                KCPurchaseProductOperation.this, 0, KCPurchaseProductOperation.this.requestContext
                                        );
                                    }
                                }
                            }
                        });
            }
        }
    }

    // endregion

    // region Purchase helpers

    public final void notifyWillStartPurchasing(List<KCContextListener> listeners) {
        // Listeners that are not ContextListener instances are skipped.
        for (KCContextListener listener : listeners) {
            if (listener instanceof KCPurchaseProductOperation.ContextListener) {
                ((KCPurchaseProductOperation.ContextListener) listener).contextWillStartPurchasingProduct(KCPurchaseProductOperation.this, this.requestContext);
            }
        }
    }

    /**
     * Runs on the background handler after a successful store purchase. The product and issue are
     * looked up again here, so a product or issue removed since execute fails with code 3 or 1.
     */
    public final void confirmIssuePurchase2(final String purchaseKey, final String receipt, final int type) {

        if (this.issueObjectId == null) {
            this.triggerFailure(1, "issueObjectId is not set. Cannot confirmIssuePurchase()");
            return;
        }

        // The request is built first but enqueued only after every lookup succeeds.
        KCAPIRequestOperation request = new KCAPIRequestOperation(this.mKCCtx, "purchase", "purchase_issue");

        Realm realm = Utils.getRealmInstance();

        KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", this.productIdentifier).findFirst();
        if (product == null) {
            this.triggerFailure(3, "Unable to find product with identifier " + this.productIdentifier + " when registering issue");
            return;
        }

        KCIssue issue = KCRealm.findFirst(realm, KCIssue.class, this.issueObjectId);
        if (issue == null) {
            this.triggerFailure(1, "Unable to find issue when registering it");
            return;
        }

        request.addParam("device_id", this.mKCCtx.getSettings().getDeviceId(this.mKCCtx));
        request.addParam("product_id", this.productIdentifier);
        request.addParam("payment_service_provider", this.mKCCtx.getSettings().getPaymentServiceProvider());
        request.addParam("receipt", receipt);
        request.addParam("issue", issue.getMid());
        // The price comes from the stored product through getNormalizedPrice, not from the store
        // response.
        request.addParam("price", KCProduct.getNormalizedPrice(product));

        // The member parameter is sent only for an authenticated member with a non-empty mid;
        // otherwise the request goes without it.
        KCMember member = KCMember.getMainAuthenticatedMember();
        if (member != null && KCValidator.isNonEmptyString(member.getMid())) {
            request.addParam("member", member.getMid());
        }

        // The listener keeps the key and the store type, so its later failures report code 2 for
        // type 2 and code 1 for any other type.
        request.setListener(new RegisterIssueListener(this, purchaseKey, type));

        // This method returns at once; the outcome arrives through the listener.
        this.mKCCtx.enqueueOperation(request);
    }

    /**
     * Term counterpart of confirmIssuePurchase2 using "purchase_with_term". Here every failure
     * uses code 1 except a missing product, which uses code 3.
     */
    public final void confirmTermPurchase(final String purchaseKey, final String receipt) {

        KCAPIRequestOperation request = new KCAPIRequestOperation(this.mKCCtx, "purchase", "purchase_with_term");

        Realm realm = Utils.getRealmInstance();

        KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", this.productIdentifier).findFirst();
        if (product == null) {
            this.triggerFailure(3, "Unable to find product with identifier " + this.productIdentifier + " when registering issue");
            return;
        }

        KCTerm term = null;

        if (this.termObjectId != null) {
            term = KCRealm.findFirst(realm, KCTerm.class, this.termObjectId);
        }

        // term stays null when termObjectId has been cleared, and that is reported as a missing
        // term.
        if (term == null) {
            this.triggerFailure(1, "Unable to find term when registering it");
            return;
        }

        request.addParam("device_id", this.mKCCtx.getSettings().getDeviceId(this.mKCCtx));
        request.addParam("product_id", this.productIdentifier);
        request.addParam("payment_service_provider", this.mKCCtx.getSettings().getPaymentServiceProvider());
        request.addParam("receipt", receipt);
        request.addParam("term", term.getMid());
        request.addParam("price", KCProduct.getNormalizedPrice(product));

        KCMember member = KCMember.getMainAuthenticatedMember();
        if (member != null && KCValidator.isNonEmptyString(member.getMid())) {
            request.addParam("member", member.getMid());
        }

        // After the API call succeeds, the purchase manager confirms the purchase under the same
        // key; only after that is success or a rights refresh triggered.
        request.setListener(new KCBaseOperation.Listener() {
            public void handleFailure(KCAPIRequestOperation operation, KCBaseOperation.Error error) {
                KCPurchaseProductOperation.this.triggerFailure(1, error.message);
            }

            public void handleSuccess(KCAPIRequestOperation operation, KCAPIRequestOperation.Response response) {
                KCPurchaseManager purchaseManager = KCPurchaseProductOperation.contextForTermPurchaseManager(KCPurchaseProductOperation.this).getPurchaseManager();
                if (purchaseManager != null) {
                    purchaseManager.confirmPurchase(purchaseKey, KCPurchaseProductOperation.productIdentifierOf(KCPurchaseProductOperation.this)
                            , new KCPurchaseManager.ConfirmPurchaseCallback() {
                        @Override
                        public void onSuccess(String key, String productIdentifier, KCPurchaseManager.Response response) {

                            // If termObjectId has been cleared by now, rights are not invalidated
                            // and success is reported directly.
                            if (KCPurchaseProductOperation.termObjectIdOf(KCPurchaseProductOperation.this) != null) {

                                // Rights are invalidated even when the auto-refresh setting is
                                // off; the refresh below is optional.
                                KCPurchaseProductOperation.contextForInvalidateRights(KCPurchaseProductOperation.this).invalidateRights();

                                if (KCPurchaseProductOperation.contextForSettings(KCPurchaseProductOperation.this).getSettings().isShouldAutoRefreshRightsAndConsumablesAfterPurchasingTerm()) {

                                    Log.d(KCPurchaseProductOperation.getLogTag(), "Finished registering term. Refresh rights and consumables...");
                                    KCBaseOperation refreshOperation = KCPurchaseProductOperation.contextForRefresh(KCPurchaseProductOperation.this).refreshInvalidatedContents();

                                    // A null result means no refresh was started, so success is
                                    // reported at once with a warning.
                                    if (refreshOperation == null) {
                                        Log.w(KCPurchaseProductOperation.getLogTag(), "There is nothing invalidated after registering term.");
                                        KCPurchaseProductOperation.this.triggerSuccess(new Response());
                                    }
                                    else {
                                        // Success now waits for the refresh; a refresh failure
                                        // ends the operation with code 1, although the store
                                        // purchase was already confirmed.
                                        refreshOperation.setPrivateListener(new KCBaseOperation.Listener() {
                                            public void handleSuccess(KCRefreshInvalidatedContentsOperation innerOperation, KCRefreshInvalidatedContentsOperation.Response response) {
                                                KCPurchaseProductOperation.this.triggerSuccess(new Response());
                                            }

                                            public void handleFailure(KCRefreshInvalidatedContentsOperation innerOperation, KCBaseOperation.Error error) {
                                                KCPurchaseProductOperation.this.triggerFailure(1, "Error when refreshing invalidated contents after purchasing term");
                                            }

                                            // The generic callbacks cast to the refresh operation
                                            // types and forward to the typed handlers above.
                                            @Override
                                            public void onFailure(KCBaseOperation innerOperation, KCBaseOperation.Error error) {
                                                handleFailure((KCRefreshInvalidatedContentsOperation) innerOperation, error);
                                            }

                                            @Override
                                            public void onSuccess(KCBaseOperation innerOperation, Object result) {
                                                handleSuccess((KCRefreshInvalidatedContentsOperation) innerOperation,
                                                        (KCRefreshInvalidatedContentsOperation.Response) result);
                                            }
                                        });
                                    }
                                }
                                else {
                                    KCPurchaseProductOperation.this.triggerSuccess(new Response());
                                }
                            }
                            else {
                                KCPurchaseProductOperation.this.triggerSuccess(new Response());
                            }
                        }

                        @Override
                        public void onFailure(String key, String productIdentifier, KCPurchaseManager.Error error) {
                            KCPurchaseProductOperation.this.triggerFailure(1, error.message);
                        }
                    });
                }
                else {
                    KCPurchaseProductOperation.this.triggerFailure(1, "PurchaseManager is null. Cannot confirm purchase.");
                }
            }

            // The generic callbacks cast to the API request types and forward to the typed
            // handlers above.
            @Override
            public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
                handleFailure((KCAPIRequestOperation) operation, error);
            }

            @Override
            public void onSuccess(KCBaseOperation operation, Object result) {
                handleSuccess((KCAPIRequestOperation) operation, (KCAPIRequestOperation.Response) result);
            }
        });

        this.mKCCtx.enqueueOperation(request);
    }

    /**
     * Issue status writes happen only on the background handler's thread. From any other thread,
     * including one without a looper where myLooper is null, the call re-posts itself and returns,
     * so the change lands later. On that thread it writes only when the status differs, and it
     * opens and commits a transaction only if none is already open, letting callers group it with
     * their own writes.
     */
    public final void setIssueStatus(final KCIssue issue, final KCIssue.Status status) {

        Handler handler = this.mKCCtx.getBackgroundHandler();
        if (handler.getLooper() != Looper.myLooper()) {
            this.mKCCtx.getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    KCPurchaseProductOperation.setIssueStatusFor(KCPurchaseProductOperation.this, issue, status);
                }
            });
            return;
        }

        Realm realm = Utils.getRealmInstance();

        if (KCIssue.getStatus(issue) != status) {
            boolean temporaryTX = false;

            if (!realm.isInTransaction()) {
                realm.beginTransaction();
                temporaryTX = true;
            }

            KCIssue.setStatus(issue, status);

            if (temporaryTX) {
                realm.commitTransaction();
            }
        }
    }

    // Static accessors used by the callbacks

    public static String productIdentifierOf(KCPurchaseProductOperation operation) {
        // These static accessors let the callbacks reach this operation's fields and context; each
        // contextFor method returns the same mKCCtx.
        return operation.productIdentifier;
    }

    public static String issueObjectIdOf(KCPurchaseProductOperation operation) {
        return operation.issueObjectId;
    }

    public static String termObjectIdOf(KCPurchaseProductOperation operation) {
        return operation.termObjectId;
    }

    public static RequestContext requestContextOf(KCPurchaseProductOperation operation) {
        return operation.requestContext;
    }

    public static void confirmIssuePurchaseFor(KCPurchaseProductOperation operation, String purchaseKey, String receipt, int type) {
        operation.confirmIssuePurchase2(purchaseKey, receipt, type);
    }

    public static void confirmTermPurchaseFor(KCPurchaseProductOperation operation, String purchaseKey, String receipt) {
        operation.confirmTermPurchase(purchaseKey, receipt);
    }

    public static void setIssueStatusFor(KCPurchaseProductOperation operation, KCIssue issue, KCIssue.Status status) {
        operation.setIssueStatus(issue, status);
    }

    public static String getLogTag() {
        return TAG;
    }

    public static KCContext contextForBackgroundPost(KCPurchaseProductOperation operation) {
        return operation.mKCCtx;
    }

    public static KCContext contextForConfirmPurchase(KCPurchaseProductOperation operation) {
        return operation.mKCCtx;
    }

    public static KCContext contextForTermPurchaseManager(KCPurchaseProductOperation operation) {
        return operation.mKCCtx;
    }

    public static KCContext contextForInvalidateRights(KCPurchaseProductOperation operation) {
        return operation.mKCCtx;
    }

    public static KCContext contextForSettings(KCPurchaseProductOperation operation) {
        return operation.mKCCtx;
    }

    public static KCContext contextForRefresh(KCPurchaseProductOperation operation) {
        return operation.mKCCtx;
    }

    // endregion

    // region Nested classes

    public static class Response {

        /**
         * Success carries no data; every triggerSuccess call in this code passes a new empty
         * instance.
         */
        public Response() {
        }
    }

    // endregion

    // region Interface

    public interface ContextListener extends KCContextListener {

        /**
         * Posted through the context's main handler before any check runs.
         */
        void contextWillStartPurchasingProduct(@NonNull KCPurchaseProductOperation operation,
                                               @NonNull RequestContext requestContext);

        /**
         * finish always passes 0 as resultCode.
         */
        void contextDidFinishPurchasingProduct(@NonNull KCPurchaseProductOperation operation,
                                               int resultCode,
                                               @NonNull RequestContext requestContext);

        /**
         * errorCode is the code of the result error; the triggerFailure calls in this code use 1,
         * 2 and 3.
         */
        void contextDidFailToPurchaseProduct(@NonNull KCPurchaseProductOperation operation,
                                             int errorCode,
                                             @NonNull RequestContext requestContext);
    }

    // endregion
}
