/*
 * Recomputes which stored issues carry a right, inside one Realm write transaction on the
 * background handler. It first clears the flag on issues that hold it without it coming from the
 * catalog. Then, if any rights are stored, it sets the flag on catalog issues that match at least
 * one right's filters and recomputes status for each touched issue and its add-ins. An optional
 * version id or issue mid narrows the scope and must be set before start. Context listeners that
 * implement the nested interface hear on the main thread when compiling starts and when it
 * finishes or fails.
 */
package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.Iterator;

public class KCCompileRightsOperation extends KCBaseOperation<KCCompileRightsOperation, KCCompileRightsOperation.Response> {

    public static final String LOG_TAG = "KCCompileRightsOperation";

    /**
     * Optional scopes. In the reset step the version id wins when both are set, while the grant
     * step applies both filters together.
     */
    public String versionObjectId;
    public String issueMid;

    /**
     * Runs on the background worker, so start posts execute, and postFinish posts finish, to the
     * background handler.
     */
    public KCCompileRightsOperation(@NonNull KCContext mKCCtx) {
        super(mKCCtx, Worker.BACKGROUND);
    }

    @Override
    public void execute() {

        // observeOn delivers the emission on the main thread, so context listeners are notified
        // there while execute returns at once.
        Single.just(new Object()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<Object, Throwable>() {

            @Override
            public void accept(@Nullable final Object result, @Nullable final Throwable throwable) {
                if (throwable != null) {
                    return;
                }

                // Only context listeners that implement ContextListener are told; others are
                // skipped.
                for (final KCContextListener listener : mKCCtx.getListeners()) {
                    if (listener instanceof KCCompileRightsOperation.ContextListener) {
                        ((KCCompileRightsOperation.ContextListener) listener).contextWillStartCompilingRights(KCCompileRightsOperation.this);
                    }
                }
            }
        });


        // Local start time for the debug log, separate from the base startTime.
        final long startTime = new Date().getTime();

        // Posted rather than run inline, so the Realm work runs as a later message on the
        // background handler, after execute returns.
        mKCCtx.getBackgroundHandler().post(new Runnable() {
            public void run() {

                final Realm realm = Utils.getRealmInstance();
                // Every read and write below shares this transaction, so the reset and the
                // re-grant are committed together.
                realm.beginTransaction();

                RealmQuery<KCIssue> query;
                RealmResults<KCIssue> resultsToUpdate = null;

                // Reset step: only issues with hasRight true and hasRightFromCatalog false are
                // cleared; rights granted from the catalog stay untouched.
                if (versionObjectId != null) {
                    query = realm.where(KCIssue.class)
                            .equalTo("parentVersion.objectId", versionObjectId)
                            .equalTo("hasRight", true)
                            .equalTo("hasRightFromCatalog", false);

                    resultsToUpdate = query.findAll();

                } else if (issueMid != null) {
                    query = realm.where(KCIssue.class).equalTo("mid", issueMid)
                            .equalTo("hasRight", true)
                            .equalTo("hasRightFromCatalog", false);

                    resultsToUpdate = query.findAll();

                } else {
                    // With no scope set, every such issue in the store is reset.
                    resultsToUpdate = realm.where(KCIssue.class).equalTo("hasRight", true)
                            .equalTo("hasRightFromCatalog", false).findAll();
                }

                // Each cleared issue gets computeStatus run after its flag changes.
                for (final KCIssue issue : resultsToUpdate) {
                    issue.setHasRight(false);
                    KCIssue.computeStatus(issue);
                }

                final RealmResults<KCRight> rights = realm.where(KCRight.class).findAll();

                // With no stored rights the grant step is skipped, leaving every in-scope issue as
                // the reset left it.
                if (rights.size() > 0) {

                    // Grant step: only issues with inCatalog true are candidates, narrowed by
                    // whichever scopes are set.
                    query = realm.where(KCIssue.class).equalTo("inCatalog", true);
                    if (versionObjectId != null) {
                        query = query.equalTo("parentVersion.objectId", versionObjectId);
                    }
                    if (issueMid != null) {
                        query = query.equalTo("mid", issueMid);
                    }

                    // Builds inCatalog AND scope AND ((right1) OR (right2) ...). With rights A and
                    // B the outer group is (A) OR (B), and each right is wrapped in its own group
                    // so the conditions it adds stay inside that group.
                    query = query.beginGroup();

                    final Iterator<KCRight> rightIterator = rights.iterator();
                    while (rightIterator.hasNext()) {

                        query = query.beginGroup();
                        final KCRight right = rightIterator.next();
                        query = KCRight.applyFiltersOnIssueQuery(right, query);
                        query = query.endGroup();

                        // or() is placed only between groups, never after the last one.
                        if (rightIterator.hasNext()) {
                            query = query.or();
                        }
                    }
                    query = query.endGroup();

                    resultsToUpdate = query.findAll();

                    // Matches get hasRight true and a status recompute, and the add-ins returned
                    // by getAddIns have their status recomputed too.
                    for (final KCIssue issue : resultsToUpdate) {
                        issue.setHasRight(true);
                        KCIssue.computeStatus(issue);
                        for (final KCIssue addIn : KCIssue.getAddIns(issue)) {
                            KCIssue.computeStatus(addIn);
                        }
                    }

                    final long endTime = new Date().getTime();
                    // Logs the count of granted issues and the elapsed seconds, e.g. 2000 ms is
                    // printed as 2.0s.
                    Log.d(LOG_TAG, "Finish compiling rights. Set has_right on " + resultsToUpdate.size() + " issues in " +  ((double) (endTime - startTime) * 0.001 ) + "s");

                } else {
                    Log.d(LOG_TAG, "No right to compile.");
                }

                // Success is posted after the commit. finish() is queued on this same background
                // handler, so it runs after the commit. The main-thread success callbacks run
                // after the commit completes.
                realm.commitTransaction();

                triggerSuccess(new Response());
            }
        });
    }

    /**
     * Runs on the background handler after postFinish, then moves to the main thread to report the
     * outcome to context listeners.
     */
    @Override
    public void finish() {

        Single.just(new Object()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<Object, Throwable>() {

            @Override
            public void accept(@Nullable final Object result, @Nullable final Throwable throwable) {

                if (throwable != null) {
                    return;
                }

                // A stored result error selects the did-fail callback; otherwise did-finish is
                // sent.
                if (getResultError() != null) {

                    for (final KCContextListener listener : mKCCtx.getListeners()) {
                        if (listener instanceof KCCompileRightsOperation.ContextListener) {
                            ((KCCompileRightsOperation.ContextListener)listener).contextDidFailCompilingRights(KCCompileRightsOperation.this);
                        }
                    }

                } else {

                    for (final KCContextListener listener : mKCCtx.getListeners()) {
                        if (listener instanceof KCCompileRightsOperation.ContextListener) {
                            ((KCCompileRightsOperation.ContextListener) listener).contextDidFinishCompilingRights(KCCompileRightsOperation.this);
                        }
                    }
                }
            }
        });
    }

    // ---------------------------
    // region Properties
    // ---------------------------

    public void setIssueMid(final @Nullable String issueMid) {
        this.issueMid = issueMid;
    }

    public void setVersionObjectId(final @Nullable String versionObjectId) {
        this.versionObjectId = versionObjectId;
    }

    // endregion (Properties)



    // ---------------------------
    // region Context Listener
    // ---------------------------

    public interface ContextListener extends KCContextListener {

        /**
         * Called on the main thread when execute begins.
         */
        void contextWillStartCompilingRights(final @NonNull KCCompileRightsOperation operation);

        /**
         * Called on the main thread from finish when no result error is set.
         */
        void contextDidFinishCompilingRights(final @NonNull KCCompileRightsOperation operation);

        /**
         * Called on the main thread from finish when a result error is set.
         */
        void contextDidFailCompilingRights(final @NonNull KCCompileRightsOperation operation);
    }

    // endregion (Context Listener)



    // ---------------------------
    // region Internal classes
    // ---------------------------

    /**
     * Empty response.
     */
    public static class Response {
    }

    // endregion (Internal classes)
}
