/*
 * Receives the outcome of the issue request built by IssueRequestRunnable. On success it takes the
 * "value" list from the result and posts an IssueStoreRunnable with that list to the context's
 * background handler. A result without such a list fails the fetch instead. Request failures go
 * straight to the fetch operation.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;

import io.realm.Realm;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Used by {@link IssueRequestRunnable} to receive the result of a fetch issue request.
 */
public class IssueResponseListener implements KCBaseOperation.Listener {

    /**
     * Page size, compared later with the number of received issues to decide whether the last page
     * was reached.
     */
    public final int maxIssueCount;
    public final IssueRequestRunnable requestRunnable;
    /**
     * The Realm opened by the request runnable; the store step runs its transaction on it.
     */
    public final Realm realm;

    public IssueResponseListener(IssueRequestRunnable issueRequestRunnable, Realm realm, int maxIssueCount) {
        this.requestRunnable = issueRequestRunnable;
        this.realm = realm;
        this.maxIssueCount = maxIssueCount;
    }

    public void onRequestSuccess(KCAPIRequestOperation operation, KCAPIRequestOperation.Response response) {
        // Parse the result of the request.
        List<Map<String, Object>> issues = KCKeyPath.getMapList(response.result, "value");

        // No list fails the whole fetch, quoting the raw value, and nothing is stored.
        if (issues == null) {
            requestRunnable.fetchOperation.triggerFailure("Expecting an array of issues, instead of: " + KCKeyPath.get(response.result, "value"));
            return;
        }

        // Taken before posting, so the logged duration also counts time spent waiting on the
        // background handler.
        long startTime = new Date().getTime();

        KCFetchRemoteIssuesForVersionOperation.contextOf(requestRunnable.fetchOperation).getBackgroundHandler().post(new IssueStoreRunnable(this, issues, startTime));
    }

    public void onRequestFailure(KCAPIRequestOperation operation, KCBaseOperation.Error error) {
        // Notify the parent operation
        requestRunnable.fetchOperation.triggerFailure(error);
    }

    @Override
    public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
        // The casts rely on this listener being attached only to a KCAPIRequestOperation whose
        // result is a Response; any other type throws ClassCastException.
        onRequestFailure((KCAPIRequestOperation) operation, error);
    }

    @Override
    public void onSuccess(KCBaseOperation operation, Object result) {
        onRequestSuccess((KCAPIRequestOperation) operation, (KCAPIRequestOperation.Response) result);
    }
}
