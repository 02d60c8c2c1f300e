package com.evdarix.lib.mlkc.operations.standard;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCFile;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;

import io.realm.Realm;

import java.util.List;

/**
 * Removes the downloaded content of an issue release from the device.
 * <p>
 * The content folder of the release is deleted and, if the release download is paused,
 * its temporary download file as well. The release status is then reset and the parent
 * issue is marked as not in the library.
 * </p>
 * <p>
 * You <i>must</i> call {@link #setReleaseObjectId(String)} prior to using this operation.
 * </p>
 * <p>
 * The following context listener functions are called:
 * <ul><li>{@link ContextListener#contextWillStartRemovingContentOfIssueRelease(KCRemoveIssueReleaseContentOperation, KCIssue, KCIssueRelease)}</li>
 * <li>{@link ContextListener#contextDidFinishRemovingContentOfIssueRelease(KCRemoveIssueReleaseContentOperation, KCIssue, KCIssueRelease)}</li>
 * <li>{@link ContextListener#contextDidFailToRemoveContentOfIssueRelease(KCRemoveIssueReleaseContentOperation, KCIssue, KCIssueRelease)}</li></ul>
 * </p>
 */
public final class KCRemoveIssueReleaseContentOperation extends KCBaseOperation<KCRemoveIssueReleaseContentOperation, KCRemoveIssueReleaseContentOperation.Response>
{
    /**
     * Matched against the objectId of a KCIssueRelease. execute fails when no release matches.
     */
    public String releaseObjectId;

    public KCRemoveIssueReleaseContentOperation(@NonNull KCContext context)
    {
        super(context, Worker.BACKGROUND);
    }

    /**
     * Returns the object identifier of the release whose assets should be removed.
     *
     * @return The object identifier
     */
    @Nullable
    public String getReleaseObjectId()
    {
        return this.releaseObjectId;
    }

    /**
     * Defines the object identifier of the release whose assets should be removed.
     *
     * @param releaseObjectId The object identifier
     */
    public void setReleaseObjectId(@Nullable final String releaseObjectId)
    {
        this.releaseObjectId = releaseObjectId;
    }

    //region KCOperation
    /**
     * {@inheritDoc}
     * <p>
     * Removes the release content, resets the release status and removes the parent issue from the library.
     * </p>
     * <p>
     * Calls {@link ContextListener#contextWillStartRemovingContentOfIssueRelease(KCRemoveIssueReleaseContentOperation, KCIssue, KCIssueRelease)}.
     * </p>
     */
    @Override
    public void execute()
    {
        final List<KCContextListener> listeners = this.mKCCtx.getListeners();
        if (listeners.size() > 0)
        {
            this.mKCCtx.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The release is looked up again on the main thread because Realm objects
                    // cannot be passed between threads. Listeners get null for both issue and
                    // release when the id is unset or not found.
                    final KCIssueRelease readRel;
                    if (getReleaseObjectId() != null)
                    {
                        readRel = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, getReleaseObjectId());
                    }
                    else
                    {
                        readRel = null;
                    }

                    for (final KCContextListener listener : listeners)
                    {
                        if (listener instanceof ContextListener)
                        {
                            ((ContextListener) listener).contextWillStartRemovingContentOfIssueRelease(KCRemoveIssueReleaseContentOperation.this,
                                                                                                       readRel == null ? null : readRel.getParentIssue(),
                                                                                                       readRel);
                        }
                    }
                }
            });
        }

        final Realm realm = Utils.getRealmInstance();
        KCIssueRelease release = realm.where(KCIssueRelease.class).equalTo("objectId", this.releaseObjectId).findFirst();
        if (release == null)
        {
            this.triggerFailure("Cannot remove issue release content because the release cannot be found.");
            return;
        }
        KCIssue issue = release.getParentIssue();
        if (issue == null)
        {
            this.triggerFailure("Cannot remove issue release content because the parent issue cannot be found.");
            return;
        }

        // A remove operation already registered for this release blocks this one. Finding this
        // same instance there is allowed.
        KCRemoveIssueReleaseContentOperation currentRemoveOperation = KCIssueRelease.getCurrentRemoveOperation(release);
        if (currentRemoveOperation != null && currentRemoveOperation != this)
        {
            this.triggerFailure("Cannot remove issue release content because an remove operation is already running for it.");
            return;
        }

        if (release.getTemporaryDownloadPath() != null)
        {
            // The temporary download file is deleted only while the download is paused.
            if (KCIssueRelease.Status.fromInt(release.getRawStatus()) == KCIssueRelease.Status.PAUSED)
                KCFile.deleteRecursive(this.mKCCtx, release.getTemporaryDownloadPath() + "/download.complete.tmp");
        }
        if (release.getContentPath() != null)
        {
            // Deletes the folder above the content folder. Example: ".../r1/content" becomes
            // ".../r1". Every "/content" in the path is removed, not just the last one.
            KCFile.deleteRecursive(this.mKCCtx, release.getContentPath().replace("/content", ""));
        }

        // Files are deleted before this transaction. The status reset, the cleared content path
        // and the library flag are then written together.
        realm.beginTransaction();
        // On the background handler's thread, setReleaseStatus finds this transaction open and
        // joins it instead of opening its own.
        this.setReleaseStatus(release, KCIssueRelease.Status.NONE);
        release.setContentPath(null);
        issue.setInLibrary(false);
        realm.commitTransaction();

        this.triggerSuccess(new Response());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Resets the release status.
     * </p>
     * <p>
     * Calls {@link ContextListener#contextDidFinishRemovingContentOfIssueRelease(KCRemoveIssueReleaseContentOperation, KCIssue, KCIssueRelease)} or
     * {@link ContextListener#contextDidFailToRemoveContentOfIssueRelease(KCRemoveIssueReleaseContentOperation, KCIssue, KCIssueRelease)}.
     * </p>
     */
    @Override
    public void finish()
    {
        // The status is reset to NONE whether the removal succeeded or failed.
        final Realm realm = Utils.getRealmInstance();

        KCIssueRelease readRel = null;
        if (this.releaseObjectId != null)
        {
            readRel = KCRealm.findFirst(realm, KCIssueRelease.class, this.releaseObjectId);
        }

        if (this.getResultError() != null) // Failed
        {
            if (readRel != null)
            {
                this.setReleaseStatus(readRel, KCIssueRelease.Status.NONE);
            }

            final List<KCContextListener> listeners = this.mKCCtx.getListeners();
            if (listeners.size() > 0)
            {
                this.mKCCtx.getMainHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Looked up again on the main thread. Listeners receive null if the
                        // release no longer exists.
                        final KCIssueRelease readRel = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, getReleaseObjectId());

                        for (final KCContextListener listener : listeners)
                        {
                            if (listener instanceof ContextListener)
                            {
                                ((ContextListener) listener).contextDidFailToRemoveContentOfIssueRelease(KCRemoveIssueReleaseContentOperation.this,
                                                                                                         readRel == null ? null : readRel.getParentIssue(),
                                                                                                         readRel);
                            }
                        }
                    }
                });
            }
        }
        else // Success
        {
            if (readRel != null)
            {
                this.setReleaseStatus(readRel, KCIssueRelease.Status.NONE);
            }

            final List<KCContextListener> listeners = this.mKCCtx.getListeners();
            if (listeners.size() > 0)
            {
                this.mKCCtx.getMainHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final KCIssueRelease readRel = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, getReleaseObjectId());

                        for (final KCContextListener listener : listeners)
                        {
                            if (listener instanceof ContextListener)
                            {
                                ((ContextListener) listener).contextDidFinishRemovingContentOfIssueRelease(KCRemoveIssueReleaseContentOperation.this,
                                                                                                           readRel == null ? null : readRel.getParentIssue(),
                                                                                                           readRel);
                            }
                        }
                    }
                });
            }
        }
    }
    //endregion

    private void setReleaseStatus(final KCIssueRelease release, final KCIssueRelease.Status status)
    {
        // The status is only changed from the background thread
        if (this.mKCCtx.getBackgroundHandler().getLooper() != Looper.myLooper())
        {
            // Status writes happen only on the background handler's thread. From any other thread,
            // the call reposts itself there and returns before the status has changed. The release
            // is found again there, as a managed object stays on the thread that read it.
            final String releaseObjectId = release.getObjectId();
            this.mKCCtx.getBackgroundHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    KCIssueRelease threadRelease = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, releaseObjectId);

                    if (threadRelease != null)
                    {
                        setReleaseStatus(threadRelease, status);
                    }
                }
            });
            return;
        }

        final Realm realm = Utils.getRealmInstance();
        // Nothing is written when the status already matches.
        if (KCIssueRelease.getStatus(release) != status)
        {
            // Realm does not allow nested transactions. An open transaction is reused and left for
            // its owner to commit.
            final boolean isInTransaction = realm.isInTransaction();
            if (!isInTransaction)
            {
                realm.beginTransaction();
            }
            KCIssueRelease.setStatus(release, status);
            if (!isInTransaction)
            {
                realm.commitTransaction();
            }
        }
    }

    /**
     * Listener for this operation.
     *
     */
    public interface ContextListener extends KCContextListener
    {
        /**
         * Tells the listener that the context has started to remove the assets of an issue release.
         *
         * @param operation The operation that started the removal
         * @param issue The issue whose assets are being removed
         * @param release The issue release whose assets are being removed
         */
        void contextWillStartRemovingContentOfIssueRelease(@NonNull KCRemoveIssueReleaseContentOperation operation,
                                                           @Nullable KCIssue issue,
                                                           @Nullable KCIssueRelease release);

        /**
         * Tells the listener that the context has successfully removed the assets of an issue release.
         *
         * @param operation The operation that finished the removal
         * @param issue The issue whose assets were removed
         * @param release The issue release whose assets were removed
         */
        void contextDidFinishRemovingContentOfIssueRelease(@NonNull KCRemoveIssueReleaseContentOperation operation,
                                                           @Nullable KCIssue issue,
                                                           @Nullable KCIssueRelease release);

        /**
         * Tells the listener that the context failed to remove the assets of an issue release.
         *
         * @param operation The operation that has failed
         * @param issue The issue that could not be removed
         * @param release The issue release that could not be removed
         */
        void contextDidFailToRemoveContentOfIssueRelease(@NonNull KCRemoveIssueReleaseContentOperation operation,
                                                         @Nullable KCIssue issue,
                                                         @Nullable KCIssueRelease release);
    }

    /**
     * Response object for {@link KCRemoveIssueReleaseContentOperation KCRemoveIssueReleaseContentOperation}.
     *
     */
    public static class Response
    {
    }
}
