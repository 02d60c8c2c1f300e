package com.evdarix.mlks.module.kiosk.title.utils;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;

import io.reactivex.disposables.Disposable;

/**
 * Dispose a {@link KCIssueRelease} listeners and track association
 **/
public class StatusDisposable implements Disposable {
    // Values
    public KCIssue issue;
    // Resources
    public KSIssueTracker tracker;
    public KCIssue.ContextListener issueListener;
    public KCDownloadIssueReleaseOperation.ContextListener operationListener;
    public KCIssueRelease.ContextListener releaseListener;
    //Flags
    public boolean disposed;

    /**
     * The disposed flag is taken as given. Passing true makes it report disposed before dispose()
     * ever runs, with all three listeners still registered.
     */
    public StatusDisposable(@NonNull KCIssue issue, @NonNull KSIssueTracker tracker, @NonNull KCIssue.ContextListener issueListener, @NonNull KCDownloadIssueReleaseOperation.ContextListener operationListener, @NonNull KCIssueRelease.ContextListener releaseListener, boolean disposed){
        this.issue = issue;
        this.tracker = tracker;
        this.issueListener = issueListener;
        this.operationListener = operationListener;
        this.releaseListener = releaseListener;
        this.disposed = disposed;
    }

    @Override
    public void dispose() {
        if (tracker == null) {
            return;
        }
        // All three listeners are removed from the tracker for this issue before any reference is
        // cleared. The removal needs both tracker and issue.
        tracker.removeListener(issue, issueListener);
        tracker.removeListener(issue, operationListener);
        tracker.removeListener(issue, releaseListener);
        disposed = true;
        // Clearing the references lets the issue and listeners be collected even while this object
        // is still held. A second dispose() then finds a null tracker and does nothing.
        issue = null;
        tracker = null;
        issueListener = null;
        operationListener = null;
        releaseListener = null;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
