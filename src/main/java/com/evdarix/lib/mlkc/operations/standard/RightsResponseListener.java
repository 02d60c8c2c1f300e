/*
 * Reports the result of the rights compilation back to the fetch operation. It reaches that
 * operation through the store runnable, its response listener and the request runnable. Success
 * finishes the fetch with an empty Response, and failure passes the error on unchanged.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;

/**
 * Forwards the result of the rights compilation started by {@link IssueStoreRunnable}
 * to the fetch operation.
 */
public class RightsResponseListener implements KCBaseOperation.Listener {
    /**
     * This field is the only route back to the fetch operation.
     */
    public final IssueStoreRunnable storeRunnable;

    public RightsResponseListener(IssueStoreRunnable storeRunnable) {
        this.storeRunnable = storeRunnable;
    }

    public void onRightsSuccess(KCCompileRightsOperation operation, KCCompileRightsOperation.Response response) {
        // Notify the parent operation
        storeRunnable.responseListener.requestRunnable.fetchOperation.triggerSuccess(new KCFetchRemoteIssuesForVersionOperation.Response());
    }

    public void onRightsFailure(KCCompileRightsOperation operation, KCBaseOperation.Error error) {
        // Notify the parent operation
        storeRunnable.responseListener.requestRunnable.fetchOperation.triggerFailure(error);
    }

    @Override
    public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
        onRightsFailure((KCCompileRightsOperation) operation, error);
    }

    @Override
    public void onSuccess(KCBaseOperation operation, Object result) {
        // This cast assumes the listener is attached only to a KCCompileRightsOperation that
        // yields its Response type.
        onRightsSuccess((KCCompileRightsOperation) operation, (KCCompileRightsOperation.Response) result);
    }
}
