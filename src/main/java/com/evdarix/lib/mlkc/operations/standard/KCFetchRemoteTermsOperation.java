/*
 * Refreshes the locally stored terms from the remote "term"/"retrieve" API call, then requests the
 * products those terms reference. execute announces the start to listeners on the main handler and
 * builds and enqueues the API request from the background handler. On success it posts a second
 * background task. That task upserts KCTerm rows by mid inside one Realm transaction, marks rows
 * missing from the reply as unavailable, queues a KCRetrieveProductsOperation for the collected
 * product identifiers and triggers success. finish then tells listeners whether the fetch failed
 * or finished, chosen by getResultError.
 */
package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class KCFetchRemoteTermsOperation extends KCBaseOperation<KCFetchRemoteTermsOperation, KCFetchRemoteTermsOperation.Response> {

    public final static String TAG = KCFetchRemoteTermsOperation.class.getSimpleName();

    /**
     * Product identifiers collected from the received terms. The set starts empty in the
     * constructor and is only ever added to, so identifiers from earlier runs of the same instance
     * stay in it.
     */
    public Set<String> productIdentifiers;

    public KCFetchRemoteTermsOperation(@NonNull KCContext ctx) {
        super(ctx, Worker.BACKGROUND);
        productIdentifiers = new HashSet<>();
    }

    /**
     * Passes the collected identifiers to a new KCRetrieveProductsOperation and queues it on the
     * context; it is called only when at least one identifier was gathered.
     */
    private void retrieveProducts() {
        KCRetrieveProductsOperation operation = new KCRetrieveProductsOperation(mKCCtx);
        operation.setProductIdentifiers(productIdentifiers);
        mKCCtx.enqueueOperation(operation);
    }

    @Override
    public void execute() {

        final List<KCContextListener> listeners = mKCCtx.getListeners();

        // Posting the start notification is skipped when no listener is registered.
        if (listeners.size() > 0) {
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (KCContextListener listener : listeners) {
                        if (listener instanceof ContextListener) {
                            ((ContextListener) listener).contextWillStartFetchingRemoteTerms(KCFetchRemoteTermsOperation.this);
                        }
                    }
                }
            });
        }

        mKCCtx.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {

                final KCAPIRequestOperation operation = new KCAPIRequestOperation(mKCCtx, "term", "retrieve");

                // The payment service provider from the context settings is the only parameter
                // sent with the request.
                operation.addParam("payment_service_provider", mKCCtx.getSettings().getPaymentServiceProvider());

                operation.setListener(new Listener<KCAPIRequestOperation, KCAPIRequestOperation.Response>() {
                    @Override
                    public void onFailure(KCAPIRequestOperation operation, final Error error) {
                        triggerFailure(error);
                    }

                    @Override
                    public void onSuccess(KCAPIRequestOperation operation, KCAPIRequestOperation.Response response) {

                        final List<Map<String, Object>> mapList = KCKeyPath.getMapList(response.result, "value");

                        // When getMapList yields null, the operation fails, and the message shows
                        // whatever the reply held under "value".
                        if (mapList == null) {
                            triggerFailure("Expecting an array of terms, instead of : " + KCKeyPath.get(response.result, "value"));
                            return;
                        }

                        // The database work is posted back to the background handler rather than
                        // done inside the callback, so the upsert runs on that handler's thread
                        // whatever thread delivered the response.
                        mKCCtx.getBackgroundHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                // Positions follow the order of the reply and count only accepted
                                // terms. For dictionaries [mid "a", no mid, mid "b"], "a" gets 0
                                // and "b" gets 1, because the skipped one never reaches
                                // position++.
                                int position = 0;

                                Realm realm = Utils.getRealmInstance();

                                realm.beginTransaction();

                                // Terms that were available before this refresh. After the loop,
                                // any of them whose mid was not received is marked unavailable
                                // rather than deleted.
                                RealmResults<KCTerm> currentTerms = realm.where(KCTerm.class)
                                        .equalTo("isAvailable", true)
                                        .findAll();

                                Set<String> recievedMids = new HashSet<>();

                                for (Map<String, Object> termDict : mapList) {
                                    String mid = KCKeyPath.getNonEmptyString(termDict, "mid");

                                    // A missing or empty mid cannot serve as the lookup key, so
                                    // the dictionary is logged and skipped without touching any
                                    // stored term.
                                    if (mid == null) {
                                        Log.e(TAG, KCKeyPath.get(termDict, "mid") + " is not a valid mid");
                                        continue;
                                    }

                                    // Looking up by mid makes repeated fetches update the same
                                    // row; a new row with a generated object id is created only
                                    // for an unseen mid.
                                    KCTerm term = realm.where(KCTerm.class)
                                            .equalTo("mid", mid)
                                            .findFirst();

                                    if (term == null) {
                                        term = KCRealm.createWithObjectId(realm, KCTerm.class);
                                        term.setMid(mid);
                                    }

                                    // Every received term is forced available again, which also
                                    // revives one that an earlier refresh marked unavailable.
                                    term.setPosition(position++);
                                    term.setIsAvailable(true);

                                    term.setName(KCKeyPath.getNonEmptyString(termDict, "name"));
                                    term.setRawInfo(KCKeyPath.getNonEmptyString(termDict, "description"));
                                    term.setKind(KCKeyPath.getNonEmptyString(termDict, "kind"));

                                    // The title, version and issue scope lists come from the
                                    // nested "scope" map and are stored through KCTerm's static
                                    // helpers.
                                    Map<String, Object> scope = KCKeyPath.getMap(termDict, "scope");

                                    KCTerm.setScopeTitle(term, KCKeyPath.getList(scope, "title"));
                                    KCTerm.setScopeVersion(term, KCKeyPath.getList(scope, "version"));
                                    KCTerm.setScopeIssue(term, KCKeyPath.getList(scope, "issue"));

                                    if (termDict.containsKey("product_ids")) {
                                        //keep only the first product
                                        List<Object> terms = KCKeyPath.getList(termDict, "product_ids");
                                        // With no "product_ids" key or an empty list, the term
                                        // keeps whatever product identifier it already had, and
                                        // that stored value is still collected below.
                                        if (terms != null && terms.size() > 0) {
                                            term.setProductIdentifier((String) terms.get(0));
                                        }
                                    }

                                    if (term.getProductIdentifier() != null) {
                                        productIdentifiers.add(term.getProductIdentifier());
                                    }

                                    recievedMids.add(term.getMid());
                                }

                                // Every term received in this reply has its mid in recievedMids
                                // and is left alone; only those missing from the reply are
                                // switched off.
                                for (KCTerm currentTerm : currentTerms) {
                                    if (!recievedMids.contains(currentTerm.getMid())) {
                                        currentTerm.setIsAvailable(false);
                                    }
                                }

                                // Products are requested only when at least one term referenced
                                // one, and the request is queued before the transaction commits.
                                if (productIdentifiers.size() > 0) {
                                    retrieveProducts();
                                }

                                realm.commitTransaction();

                                KCFetchRemoteTermsOperation.this.triggerSuccess(new  KCFetchRemoteTermsOperation.Response());
                            }
                        });
                    }
                });

                mKCCtx.enqueueOperation(operation);
            }
        });

    }

    /**
     * Picks the listener callback by whether a result error was recorded. Both branches post to
     * the main handler and do nothing when no listener is registered.
     */
    @Override
    public void finish() {
        if (getResultError() != null) {
            final List<KCContextListener> listeners  = mKCCtx.getListeners();

            if (listeners.size() > 0) {
                mKCCtx.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (KCContextListener listener : listeners) {
                            if (listener instanceof ContextListener) {
                                ((ContextListener) listener).contextDidFailToFetchRemoteTerms(KCFetchRemoteTermsOperation.this);
                            }
                        }
                    }
                });
            }
        } else {
            final List<KCContextListener> listeners = mKCCtx.getListeners();

            if (listeners.size() > 0) {
                mKCCtx.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (KCContextListener listener : listeners) {
                            if (listener instanceof ContextListener) {
                                ((ContextListener) listener).contextDidFinishFetchingRemoteTerms(KCFetchRemoteTermsOperation.this);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Carries no data; reaching success is the whole result.
     */
    public static class Response {

    }

    /**
     * Lifecycle callbacks for this operation. Only listeners in the context's list that implement
     * this interface are notified; the others are skipped.
     */
    public static interface ContextListener extends KCContextListener {
        void contextWillStartFetchingRemoteTerms(@NonNull KCFetchRemoteTermsOperation operation);
        void contextDidFailToFetchRemoteTerms(@NonNull KCFetchRemoteTermsOperation operation);
        void contextDidFinishFetchingRemoteTerms(@NonNull KCFetchRemoteTermsOperation operation);
    }
}
