/*
 * Fans out issue and issue-release events from a KCContext to listeners registered per issue, so
 * each subscriber hears only about the issue it asked for (and, for weak registrations, the
 * release format). The tracker registers itself with the context when constructed. Every callback
 * it receives then runs the same two passes: listeners held strongly in issueListeners for the
 * issue are filtered by interface through listenersOfType and called first, then weakly held
 * listeners are pruned and snapshotted by copyAlive and called. Issue status changes reach weak
 * listeners through weakIssueListeners, keyed by object id, while release events reach them
 * through releaseWeakListeners, keyed by object id, an underscore and the release format.
 * Registration goes through addListener and the addWeakListener overloads, and removeListener
 * undoes only strong registrations.
 */
package com.evdarix.mlks.core.utilities.issue;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCInstallIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCPrepareIssueReleaseForReadingOperation;
import com.evdarix.lib.mlkc.operations.standard.KCRemoveIssueReleaseContentOperation;
import com.evdarix.lib.mlkc.vendor.afc.WeakArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements one listener interface per event family it forwards, so the context can hand issue
 * status, release status and the download, install, prepare-for-reading and content-removal
 * operation events to this one object.
 */
public final class KSIssueTracker implements KCContextListener,
                                             KCPrepareIssueReleaseForReadingOperation.ContextListener,
                                             KCRemoveIssueReleaseContentOperation.ContextListener,
                                             KCInstallIssueReleaseOperation.ContextListener,
                                             KCDownloadIssueReleaseOperation.ContextListener,
                                             KCIssue.ContextListener,
                                             KCIssueRelease.ContextListener {

    /**
     * Shared tracker returned by getInstance; null until the first getInstance call creates it.
     */
    public static KSIssueTracker instance;

    /**
     * Weak listeners per release, keyed by object id + "_" + format; an issue with object id 7 and
     * a release with format F is stored under 7_F. Only release events read this map, and only
     * when both issue and release are non-null.
     */
    public final Map<String, WeakArrayList<KCContextListener>> releaseWeakListeners = new HashMap<String, WeakArrayList<KCContextListener>>();
    /**
     * Strongly held listeners per issue object id; entries stay until removeListener, and they
     * receive every event for the issue regardless of release format, filtered only by interface.
     */
    public final Map<String, List<KCContextListener>>          issueListeners = new HashMap<String, List<KCContextListener>>();
    /**
     * Weak listeners per issue object id, read only by contextDidChangeStatusOfIssue; every
     * addWeakListener call adds here, with or without a format.
     */
    public final Map<String, WeakArrayList<KCContextListener>> weakIssueListeners = new HashMap<String, WeakArrayList<KCContextListener>>();

    /**
     * Returns the shared tracker, creating it on the first call; the context argument is used only
     * then, so later calls passing another context still get the tracker registered with the first
     * one.
     */
    @NonNull
    public static KSIssueTracker getInstance(@NonNull KCContext context) {
        if (instance == null) {
            // Construction is what registers the tracker with the context, so events start flowing
            // only after this first call.
            instance = new KSIssueTracker(context);
        }
        return instance;
    }

    /**
     * Registers this instance as a context listener at once; no separate start call is needed, and
     * each constructed tracker receives callbacks on its own.
     */
    public KSIssueTracker(KCContext context) {
        context.addListener(this);
    }

    // Drops collected references and returns a snapshot of the listeners still alive.
    public final List copyAlive(WeakArrayList listeners) {
        // Null means no weak listener was ever registered under the key; every caller treats null
        // as nothing to notify.
        if (listeners == null) {
            return null;
        }
        // Any failure while pruning or copying is printed and turned into null, so a broken list
        // silences that one dispatch instead of throwing back into the context's callback.
        try {
            listeners.expurge();
            // The snapshot lets listeners register, or be collected, while the caller walks the
            // copy, without changing the list being iterated.
            return new ArrayList(listeners);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Adds a strong reference under the issue's object id, creating the list on first use; the
     * same listener added twice is stored twice and is then called twice per event.
     */
    public void addListener(@NonNull KCIssue issue, @NonNull KCContextListener issueContextListener) {
        List<KCContextListener> listeners = this.issueListeners.get(issue.getObjectId());
        if (listeners != null) {
            listeners.add(issueContextListener);
        } else {
            // First registration for this object id creates the list and stores it in the map.
            listeners = new ArrayList<KCContextListener>();
            listeners.add(issueContextListener);
            this.issueListeners.put(issue.getObjectId(), listeners);
        }
    }

    /**
     * Issue-level weak registration only: with no format the listener lands in weakIssueListeners
     * and hears the issue's status changes, but no release events.
     */
    public void addWeakListener(@NonNull KCIssue issue, @NonNull KCContextListener issueContextListener) {
        this.addWeakListener(issue, (String) null, issueContextListener);
    }

    /**
     * Collects, in registration order, the strong listeners of the issue that implement
     * contextListenerClass.
     */
    public final List listenersOfType(KCIssue issue, Class contextListenerClass) {
        // A null issue, or one with no strong registrations, yields the shared empty immutable
        // list, so the callback loops simply do nothing.
        if (issue != null) {
            List<KCContextListener> listeners = this.issueListeners.get(issue.getObjectId());
            if (listeners != null) {
                // A new list is built rather than a view, so a listener calling addListener or
                // removeListener during dispatch does not alter the list being iterated.
                List contextListeners = new ArrayList();
                for (KCContextListener listener : listeners) {
                    // Keeps only instances of the requested interface; with three strong listeners
                    // of which one implements KCIssue.ContextListener, the result holds one
                    // element. This filtering is what makes the unchecked list casts in the
                    // callbacks hold.
                    if (contextListenerClass.isInstance(listener)) {
                        contextListeners.add(contextListenerClass.cast(listener));
                    }
                }
                return contextListeners;
            }
        }
        return Collections.emptyList();
    }

    // KCIssue.ContextListener

    @Override
    public void contextDidChangeStatusOfIssue(@Nullable KCIssue issue, @NonNull KCIssue.Status newStatus) {
        // Strong listeners for the issue run first, then weak ones; a listener registered both
        // ways is called twice, once in each pass.
        for (KCIssue.ContextListener listener : (List<KCIssue.ContextListener>) this.listenersOfType(issue, KCIssue.ContextListener.class)) {
            listener.contextDidChangeStatusOfIssue(issue, newStatus);
        }
        // The weak lookup needs the object id, so a null issue reaches nobody: listenersOfType has
        // already returned an empty list for it.
        if (issue != null) {
            WeakArrayList<KCContextListener> weakListeners = this.weakIssueListeners.get(issue.getObjectId());
            // copyAlive prunes collected entries and returns a snapshot, or null when nothing was
            // registered or the copy failed.
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    // Weak registrations are typed only as KCContextListener, so each entry is
                    // checked for the issue status interface before the call; other entries are
                    // skipped.
                    if (listener != null && listener instanceof KCIssue.ContextListener) {
                        ((KCIssue.ContextListener) listener).contextDidChangeStatusOfIssue(issue, newStatus);
                    }
                }
            }
        }
    }

    // KCIssueRelease.ContextListener

    @Override
    public void contextDidChangeStatusOfIssueRelease(@Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease, @NonNull KCIssueRelease.Status newStatus) {
        // Strong listeners of the issue get release status for every format of that issue; the
        // weak pass below narrows to this release's format.
        for (KCIssueRelease.ContextListener listener : (List<KCIssueRelease.ContextListener>) this.listenersOfType(issue, KCIssueRelease.ContextListener.class)) {
            listener.contextDidChangeStatusOfIssueRelease(issue, issueRelease, newStatus);
        }

        // Release events need both issue and release to build the key; with a null release only
        // the strong pass runs.
        if (issue != null && issueRelease != null) {
            // The key is object id, underscore, format, the same string addWeakListener builds, so
            // a registration for format F matches only releases whose getFormat gives F.
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCIssueRelease.ContextListener) {
                        ((KCIssueRelease.ContextListener) listener).contextDidChangeStatusOfIssueRelease(issue, issueRelease, newStatus);
                    }
                }
            }
        }
    }

    /**
     * Download failure uses the same strong-then-weak fan-out, forwarding sender and
     * requestContext unchanged to both passes.
     */
    @Override
    public void contextDidFailToDownloadIssueRelease(@NonNull KCDownloadIssueReleaseOperation sender,
                                                     @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                     @NonNull RequestContext requestContext) {
        for (KCDownloadIssueReleaseOperation.ContextListener listener : (List<KCDownloadIssueReleaseOperation.ContextListener>) this.listenersOfType(issue, KCDownloadIssueReleaseOperation.ContextListener.class)) {
            listener.contextDidFailToDownloadIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    // A weak listener under this release key that lacks the download interface is
                    // skipped, though it still received status events through its other
                    // interfaces.
                    if (listener != null && listener instanceof KCDownloadIssueReleaseOperation.ContextListener) {
                        ((KCDownloadIssueReleaseOperation.ContextListener) listener).contextDidFailToDownloadIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Install failure follows the same fan-out; listeners get the failing install operation as
     * sender.
     */
    @Override
    public void contextDidFailToInstallIssueRelease(@NonNull KCInstallIssueReleaseOperation sender,
                                                    @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                    @NonNull RequestContext requestContext) {
        for (KCInstallIssueReleaseOperation.ContextListener listener : (List<KCInstallIssueReleaseOperation.ContextListener>) this.listenersOfType(issue, KCInstallIssueReleaseOperation.ContextListener.class)) {
            listener.contextDidFailToInstallIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCInstallIssueReleaseOperation.ContextListener) {
                        ((KCInstallIssueReleaseOperation.ContextListener) listener).contextDidFailToInstallIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Prepare-for-reading failure, same two passes; a release-level weak listener must implement
     * the prepare interface to be reached.
     */
    @Override
    public void contextDidFailToPrepareForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation sender,
                                                              @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                              @NonNull RequestContext requestContext) {
        for (KCPrepareIssueReleaseForReadingOperation.ContextListener listener : (List<KCPrepareIssueReleaseForReadingOperation.ContextListener>) this.listenersOfType(issue, KCPrepareIssueReleaseForReadingOperation.ContextListener.class)) {
            listener.contextDidFailToPrepareForReadingIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCPrepareIssueReleaseForReadingOperation.ContextListener) {
                        ((KCPrepareIssueReleaseForReadingOperation.ContextListener) listener).contextDidFailToPrepareForReadingIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Content-removal callbacks carry no RequestContext, so only sender, issue and release are
     * forwarded.
     */
    @Override
    public void contextDidFailToRemoveContentOfIssueRelease(@NonNull KCRemoveIssueReleaseContentOperation sender,
                                                            @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease) {
        for (KCRemoveIssueReleaseContentOperation.ContextListener listener : (List<KCRemoveIssueReleaseContentOperation.ContextListener>) this.listenersOfType(issue, KCRemoveIssueReleaseContentOperation.ContextListener.class)) {
            listener.contextDidFailToRemoveContentOfIssueRelease(sender, issue, issueRelease);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCRemoveIssueReleaseContentOperation.ContextListener) {
                        ((KCRemoveIssueReleaseContentOperation.ContextListener) listener).contextDidFailToRemoveContentOfIssueRelease(sender, issue, issueRelease);
                    }
                }
            }
        }
    }

    /**
     * Download completion: strong listeners of the issue first, then weak listeners of this issue
     * and format.
     */
    @Override
    public void contextDidFinishDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation sender,
                                                        @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                        @NonNull RequestContext requestContext) {
        for (KCDownloadIssueReleaseOperation.ContextListener listener : (List<KCDownloadIssueReleaseOperation.ContextListener>) this.listenersOfType(issue, KCDownloadIssueReleaseOperation.ContextListener.class)) {
            listener.contextDidFinishDownloadingIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCDownloadIssueReleaseOperation.ContextListener) {
                        ((KCDownloadIssueReleaseOperation.ContextListener) listener).contextDidFinishDownloadingIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Install completion, forwarded the same way as the other install callbacks.
     */
    @Override
    public void contextDidFinishInstallingIssueRelease(@NonNull KCInstallIssueReleaseOperation sender,
                                                       @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                       @NonNull RequestContext requestContext) {
        for (KCInstallIssueReleaseOperation.ContextListener listener : (List<KCInstallIssueReleaseOperation.ContextListener>) this.listenersOfType(issue, KCInstallIssueReleaseOperation.ContextListener.class)) {
            listener.contextDidFinishInstallingIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCInstallIssueReleaseOperation.ContextListener) {
                        ((KCInstallIssueReleaseOperation.ContextListener) listener).contextDidFinishInstallingIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Prepare completion is the only callback with a coverView; it is passed as received, null
     * included, to both passes.
     */
    @Override
    public void contextDidFinishPreparingForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation sender,
                                                                @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                                @NonNull RequestContext requestContext, ImageView coverView) {
        for (KCPrepareIssueReleaseForReadingOperation.ContextListener listener : (List<KCPrepareIssueReleaseForReadingOperation.ContextListener>) this.listenersOfType(issue, KCPrepareIssueReleaseForReadingOperation.ContextListener.class)) {
            listener.contextDidFinishPreparingForReadingIssueRelease(sender, issue, issueRelease, requestContext, coverView);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCPrepareIssueReleaseForReadingOperation.ContextListener) {
                        ((KCPrepareIssueReleaseForReadingOperation.ContextListener) listener).contextDidFinishPreparingForReadingIssueRelease(sender, issue, issueRelease, requestContext, coverView);
                    }
                }
            }
        }
    }

    /**
     * Removal completion; like the other removal callbacks it forwards no RequestContext.
     */
    @Override
    public void contextDidFinishRemovingContentOfIssueRelease(@NonNull KCRemoveIssueReleaseContentOperation sender,
                                                              @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease) {
        for (KCRemoveIssueReleaseContentOperation.ContextListener listener : (List<KCRemoveIssueReleaseContentOperation.ContextListener>) this.listenersOfType(issue, KCRemoveIssueReleaseContentOperation.ContextListener.class)) {
            listener.contextDidFinishRemovingContentOfIssueRelease(sender, issue, issueRelease);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCRemoveIssueReleaseContentOperation.ContextListener) {
                        ((KCRemoveIssueReleaseContentOperation.ContextListener) listener).contextDidFinishRemovingContentOfIssueRelease(sender, issue, issueRelease);
                    }
                }
            }
        }
    }

    /**
     * Download pause reaches the same listeners as the other download callbacks of this issue and
     * format.
     */
    @Override
    public void contextDidPauseDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation sender,
                                                       @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                       @NonNull RequestContext requestContext) {
        for (KCDownloadIssueReleaseOperation.ContextListener listener : (List<KCDownloadIssueReleaseOperation.ContextListener>) this.listenersOfType(issue, KCDownloadIssueReleaseOperation.ContextListener.class)) {
            listener.contextDidPauseDownloadingIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCDownloadIssueReleaseOperation.ContextListener) {
                        ((KCDownloadIssueReleaseOperation.ContextListener) listener).contextDidPauseDownloadingIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Progress values pass through untouched; 512 of 2048 bytes reaches each listener as
     * downloadedBytes 512 and totalBytes 2048, with no ratio computed here. Each progress call
     * repeats the full lookup, prune and snapshot.
     */
    @Override
    public void contextDidProgressDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation sender,
                                                          @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                          long downloadedBytes, long totalBytes,
                                                          @NonNull RequestContext requestContext) {
        // Strong listeners get progress for every release of the issue, so they must check
        // issueRelease themselves to tell formats apart.
        for (KCDownloadIssueReleaseOperation.ContextListener listener : (List<KCDownloadIssueReleaseOperation.ContextListener>) this.listenersOfType(issue, KCDownloadIssueReleaseOperation.ContextListener.class)) {
            listener.contextDidProgressDownloadingIssueRelease(sender, issue, issueRelease, downloadedBytes, totalBytes, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCDownloadIssueReleaseOperation.ContextListener) {
                        ((KCDownloadIssueReleaseOperation.ContextListener) listener).contextDidProgressDownloadingIssueRelease(sender, issue, issueRelease, downloadedBytes, totalBytes, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Download start notice, sent before any progress callback for the same operation reaches
     * listeners.
     */
    @Override
    public void contextWillStartDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation sender,
                                                        @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                        @NonNull RequestContext requestContext) {
        for (KCDownloadIssueReleaseOperation.ContextListener listener : (List<KCDownloadIssueReleaseOperation.ContextListener>) this.listenersOfType(issue, KCDownloadIssueReleaseOperation.ContextListener.class)) {
            listener.contextWillStartDownloadingIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCDownloadIssueReleaseOperation.ContextListener) {
                        ((KCDownloadIssueReleaseOperation.ContextListener) listener).contextWillStartDownloadingIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Install start notice, same fan-out as the other install callbacks.
     */
    @Override
    public void contextWillStartInstallingIssueRelease(@NonNull KCInstallIssueReleaseOperation sender,
                                                       @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                       @NonNull RequestContext requestContext) {
        for (KCInstallIssueReleaseOperation.ContextListener listener : (List<KCInstallIssueReleaseOperation.ContextListener>) this.listenersOfType(issue, KCInstallIssueReleaseOperation.ContextListener.class)) {
            listener.contextWillStartInstallingIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCInstallIssueReleaseOperation.ContextListener) {
                        ((KCInstallIssueReleaseOperation.ContextListener) listener).contextWillStartInstallingIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Prepare-for-reading start notice, same two passes.
     */
    @Override
    public void contextWillStartPreparingForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation sender,
                                                                @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease,
                                                                @NonNull RequestContext requestContext) {
        for (KCPrepareIssueReleaseForReadingOperation.ContextListener listener : (List<KCPrepareIssueReleaseForReadingOperation.ContextListener>) this.listenersOfType(issue, KCPrepareIssueReleaseForReadingOperation.ContextListener.class)) {
            listener.contextWillStartPreparingForReadingIssueRelease(sender, issue, issueRelease, requestContext);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCPrepareIssueReleaseForReadingOperation.ContextListener) {
                        ((KCPrepareIssueReleaseForReadingOperation.ContextListener) listener).contextWillStartPreparingForReadingIssueRelease(sender, issue, issueRelease, requestContext);
                    }
                }
            }
        }
    }

    /**
     * Content-removal start notice; like the other removal callbacks it has no RequestContext.
     */
    @Override
    public void contextWillStartRemovingContentOfIssueRelease(@NonNull KCRemoveIssueReleaseContentOperation sender,
                                                              @Nullable KCIssue issue, @Nullable KCIssueRelease issueRelease) {
        for (KCRemoveIssueReleaseContentOperation.ContextListener listener : (List<KCRemoveIssueReleaseContentOperation.ContextListener>) this.listenersOfType(issue, KCRemoveIssueReleaseContentOperation.ContextListener.class)) {
            listener.contextWillStartRemovingContentOfIssueRelease(sender, issue, issueRelease);
        }
        if (issue != null && issueRelease != null) {
            WeakArrayList<KCContextListener> weakListeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + issueRelease.getFormat());
            List<KCContextListener> copy = this.copyAlive(weakListeners);
            if (copy != null) {
                for (KCContextListener listener : copy) {
                    if (listener != null && listener instanceof KCRemoveIssueReleaseContentOperation.ContextListener) {
                        ((KCRemoveIssueReleaseContentOperation.ContextListener) listener).contextWillStartRemovingContentOfIssueRelease(sender, issue, issueRelease);
                    }
                }
            }
        }
    }

    /**
     * Undoes addListener in the strong map only; weak registrations are never removed here and
     * leave only when copyAlive prunes them. A null issue or listener is ignored.
     */
    public void removeListener(@Nullable KCIssue issue, @Nullable KCContextListener issueContextListener) {
        if (issue != null && issueContextListener != null) {
            List<KCContextListener> listeners = this.issueListeners.get(issue.getObjectId());
            if (listeners != null) {
                // List.remove drops only the first occurrence, so a listener added twice needs two
                // calls; an emptied list stays in the map.
                listeners.remove(issueContextListener);
            }
        }
    }

    /**
     * Resolves the release to its format, so a null release falls back to issue-level registration
     * only.
     */
    public void addWeakListener(@NonNull KCIssue issue, @Nullable KCIssueRelease release, @NonNull KCContextListener issueContextListener) {
        this.addWeakListener(issue, (release != null ? release.getFormat() : null), issueContextListener);
    }

    /**
     * Registers weakly at issue level every time, and also at release level when a format is
     * given.
     */
    public void addWeakListener(@NonNull KCIssue issue, @Nullable String format, @NonNull KCContextListener issueContextListener) {
        // With a format the listener also goes under id_format, 7_F for object id 7 and format F,
        // so it hears release events for that format only.
        if (format != null) {
            WeakArrayList<KCContextListener> listeners = this.releaseWeakListeners.get(issue.getObjectId() + "_" + format);
            if (listeners == null) {
                listeners = new WeakArrayList<KCContextListener>();
                this.releaseWeakListeners.put(issue.getObjectId() + "_" + format, listeners);
            }
            listeners.add(issueContextListener);
        }
        // Every weak registration also lands here, so a release-level listener hears the issue's
        // status changes as well.
        WeakArrayList<KCContextListener> listeners = this.weakIssueListeners.get(issue.getObjectId());
        if (listeners == null) {
            listeners = new WeakArrayList<KCContextListener>();
            this.weakIssueListeners.put(issue.getObjectId(), listeners);
        }
        listeners.add(issueContextListener);
    }
}
