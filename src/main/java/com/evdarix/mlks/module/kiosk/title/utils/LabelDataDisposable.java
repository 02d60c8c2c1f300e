/*
 * Couples a KCIssue with the issue and release listeners registered on a KSIssueTracker, so that
 * both can be unregistered through one Rx Disposable. The activity is held only through a
 * WeakReference. isDisposed simply reports the inverse of the enabled flag.
 */
package com.evdarix.mlks.module.kiosk.title.utils;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Dispose a {@link KCIssue} listeners and track association
 **/
public class LabelDataDisposable implements Disposable {
    // Values
    public final KCIssue issue;
    // Resources
    public KSIssueTracker tracker;
    public KCIssue.ContextListener issueListener;
    public KCIssueRelease.ContextListener releaseListener;
    /**
     * A weak reference does not keep the activity alive, so get() may return null once the
     * activity is collected. The constructor wraps the argument even when it is null.
     */
    public final WeakReference activity;
    //Flags
    public boolean enabled;
    public LabelDataDisposable(@NonNull KCIssue issue,
                               @NonNull KSIssueTracker tracker,
                               @NonNull KCIssue.ContextListener issueListener,
                               @NonNull KCIssueRelease.ContextListener releaseListener,
                               KSRootActivity activity,
                               boolean isEnabled){
        this.issue = issue;
        this.tracker = tracker;
        this.issueListener = issueListener;
        this.releaseListener = releaseListener;
        // Passing false makes isDisposed report true at once, although dispose() will still remove
        // the listeners while the tracker is set.
        this.enabled = isEnabled;
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void dispose() {
        // Both listeners are removed through the tracker before its reference is cleared. Since
        // tracker is null afterwards, a repeated dispose returns without doing anything.
        if (tracker == null) {
            return;
        }
        tracker.removeListener(issue, issueListener);
        tracker.removeListener(issue, releaseListener);
        enabled = false;
        tracker = null;
        issueListener = null;
        releaseListener = null;
    }

    @Override
    public boolean isDisposed() {
        return !enabled;
    }
}
