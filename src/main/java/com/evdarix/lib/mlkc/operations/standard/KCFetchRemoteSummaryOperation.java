package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Map;

/**
 * Operation responsible for fetching an issue's summary (its articles,
 * grouped by rubric), by querying the API issue service, and replacing
 * the issue's local articles with the result.
 */
public final class KCFetchRemoteSummaryOperation extends KCBaseOperation<KCFetchRemoteSummaryOperation, KCFetchRemoteSummaryOperation.Response> {
    public static final String TAG = KCFetchRemoteSummaryOperation.class.getSimpleName();

    public interface ContextListener extends KCContextListener {
        /**
         * Triggered when the fetch remote summary starts.
         *
         * @param pOperation the calling operation
         */
        void contextWillStartFetchingRemoteSummary(@NonNull KCFetchRemoteSummaryOperation pOperation);

        /**
         * Triggered when the fetch remote summary finish with success.
         *
         * @param pOperation the calling operation
         */
        void contextDidFinishFetchingRemoteSummary(@NonNull KCFetchRemoteSummaryOperation pOperation);

        /**
         * Triggered when the fetch remote summary finished with failure.
         *
         * @param pOperation the calling operation
         */
        void contextDidFailToFetchRemoteSummary(@NonNull KCFetchRemoteSummaryOperation pOperation);
    }

    /**
     * This operation's response type, which is empty because the operation
     * success itself describes the result.
     */
    public static class Response {}

    // The object ID of the issue for which to fetch summary
    public String issueObjectId;

    /**
     * Sets the issue identifier for which to fetch summary. If it's not set
     * or set to null, then the operation will fail.
     *
     * @param pIssueObjectId the Realm object ID of the issue.
     *                       Set this value to null to make the operation fail
     */
    public void setIssueObjectId(@Nullable String pIssueObjectId) {
        // Must be set before the operation runs. It is read when the background task executes, and
        // null makes that run fail.
        issueObjectId = pIssueObjectId;
    }

    /**
     * Runs with the BACKGROUND worker.
     */
    public KCFetchRemoteSummaryOperation(@NonNull KCContext pKCCtx) {
        super(pKCCtx, Worker.BACKGROUND);
    }

    @Override
    public void execute() {
        final List<KCContextListener> pAllListeners = mKCCtx.getListeners();
        // The listener list is read once, and nothing is posted when it is empty.
        if (pAllListeners.size() > 0) {
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Trigger the contextWillStartFetchingRemoteSummary callback on the listeners
                    for (KCContextListener c : pAllListeners) {
                        // Listeners of other types in the shared list are skipped.
                        if (c instanceof ContextListener) {
                            ContextListener lContextListener = (ContextListener) c;
                            lContextListener.contextWillStartFetchingRemoteSummary(KCFetchRemoteSummaryOperation.this);
                        }
                    }
                }
            });
        }

        mKCCtx.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Check if issue's id has been set
                if (issueObjectId == null) {
                    // Fails before Realm is touched. The will-start callback has already been
                    // posted by then.
                    triggerFailure(TAG +": failed because issueObjectId is null");
                    return;
                }

                // Get a realm instance
                final Realm realm = Utils.getRealmInstance();

                // Fetch issue
                final KCIssue issue = realm
                        .where(KCIssue.class)
                        .equalTo("objectId", issueObjectId)
                        .findFirst();

                // Handle nil values
                if (issue == null) {
                    // An id with no matching local issue fails with code -1 and no request is
                    // sent.
                    triggerFailure(-1, "Cannot fetch remote summary because issue was not found for object id: " +issueObjectId);
                    return;
                }

                // Build the request
                KCAPIRequestOperation pRequestOperation = new KCAPIRequestOperation(mKCCtx, "issue", "get_summary");
                // Add parameters
                pRequestOperation.addParam("issue", issue.getMid());

                // Same adapter as the request listener: the casts in onFailure and onSuccess
                // assume the callback comes from this request.
                pRequestOperation.setListener(new KCBaseOperation.Listener() {
                    /**
                     * Fired whenever the request operation fails
                     *
                     * @param pKCOperation the request operation
                     * @param pError the request operation's error
                     */
                    public void handleFailure(KCAPIRequestOperation pKCOperation, KCBaseOperation.Error pError) {
                        triggerFailure(pError);
                    }

                    /**
                     * Fired whenever the request operation succeeds
                     *
                     * @param pKCOperation the request operation
                     * @param pResult the request operation's response
                     */
                    public void handleResponse(KCAPIRequestOperation pKCOperation, KCAPIRequestOperation.Response pResult) {
                        // "value" must be a list of rubric maps. Otherwise the operation fails and
                        // the existing articles are kept.
                        final List<Map<String, Object>> rubricsResults = KCKeyPath.getMapList(pResult.result, "value");
                        if (rubricsResults == null) {
                            triggerFailure("Expecting an array of rubrics, instead of: " + KCKeyPath.get(pResult.result, "value"));
                            return;
                        }
                                
                        // Posted to the same background handler that obtained realm and issue.
                        // Realm instances and objects can only be used on the thread that opened
                        // them.
                        mKCCtx.getBackgroundHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Deletion, inserts and the article count are committed together
                                // in one transaction.
                                realm.beginTransaction();

                                // Every existing article of the issue is deleted before the new
                                // ones are inserted, so the summary is replaced wholesale. An
                                // empty "value" list leaves the issue with zero articles.
                                RealmResults<KCIssueArticle> issueArticles = realm
                                        .where(KCIssueArticle.class)
                                        .equalTo("issue.objectId", issue.getObjectId())
                                        .findAll();
                                issueArticles.deleteAllFromRealm();

                                // Positions run on across rubrics. For example, a first rubric
                                // with 3 articles gets 0 to 2 and a second with 2 gets 3 and 4,
                                // leaving numberOfArticles at 5.
                                Integer numberOfArticles = 0;
                                for (Map<String, Object> rubricResult : rubricsResults) {
                                    // Fetch rubric name
                                    String rubricName = KCKeyPath.getNonEmptyString(rubricResult, "rubric");
                                
                                    // Fetch articles
                                    List<Map<String, Object>> articleResults = KCKeyPath.getMapList(rubricResult,"article");
                                    // A rubric without an "article" list adds nothing, and its
                                    // name is not stored anywhere.
                                    if (articleResults == null) {
                                        // Check next rubric
                                        continue;
                                    }

                                    // Each article keeps the rubric name, which may be null when
                                    // "rubric" is missing or empty.
                                    for (Map<String, Object> articleResult : articleResults) {
                                        KCIssueArticle issueArticle = KCRealm.createWithObjectId(realm, KCIssueArticle.class);
                                        issueArticle.setIssue(issue);
                                        issueArticle.setPosition(numberOfArticles++);
                                        issueArticle.setTitle(KCKeyPath.getString(articleResult, "title"));
                                        issueArticle.setStartPage(KCKeyPath.getInt(articleResult, "page"));
                                        issueArticle.setAbstractText(KCKeyPath.getString(articleResult, "summary"));
                                        issueArticle.setRubricName(rubricName);
                                    }
                                }
                                // The count always equals the number of articles created in this
                                // transaction.
                                issue.setNumberOfArticles(numberOfArticles);

                                // Committed before success is triggered, so success listeners
                                // observe the new articles.
                                realm.commitTransaction();
                                Log.i(TAG, "Retrieved "+ numberOfArticles +" articles from issue summary");

                                // Trigger the contextDidFinishFetchingRemoteSummary callback with success
                                triggerSuccess(new Response());
                            }
                        });
                    }

                    @Override
                    public void onFailure(KCBaseOperation pKCOperation, KCBaseOperation.Error pError) {
                        handleFailure((KCAPIRequestOperation) pKCOperation, pError);
                    }

                    @Override
                    public void onSuccess(KCBaseOperation pKCOperation, Object pResult) {
                        handleResponse((KCAPIRequestOperation) pKCOperation, (KCAPIRequestOperation.Response) pResult);
                    }
                });

                // Enqueue the request
                mKCCtx.enqueueOperation(pRequestOperation);
            }
        });
    }

    @Override
    public void finish() {
        // A non-null result error selects the failure callback, otherwise the success callback.
        if (getResultError() != null) {
            final List<KCContextListener> pAllListeners = mKCCtx.getListeners();
            if (pAllListeners.size() > 0) {
                mKCCtx.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Trigger the contextDidFailToFetchRemoteSummary callback on the listeners
                        for (KCContextListener c : pAllListeners) {
                            if (c instanceof ContextListener) {
                                ContextListener lContextListener = (ContextListener) c;
                                lContextListener.contextDidFailToFetchRemoteSummary(KCFetchRemoteSummaryOperation.this);
                            }
                        }
                    }
                });
            }
        } else {
            final List<KCContextListener> pAllListeners = mKCCtx.getListeners();
            if (pAllListeners.size() > 0) {
                mKCCtx.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Trigger the contextDidFinishFetchingRemoteSummary callback on the listeners
                        for (KCContextListener c : pAllListeners) {
                            if (c instanceof ContextListener) {
                                ContextListener lContextListener = (ContextListener) c;
                                lContextListener.contextDidFinishFetchingRemoteSummary(KCFetchRemoteSummaryOperation.this);
                            }
                        }
                    }
                });
            }
        }
    }
}
