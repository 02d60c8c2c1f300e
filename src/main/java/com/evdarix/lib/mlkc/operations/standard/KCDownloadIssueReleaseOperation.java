/*
 * Downloads one issue release, found by its Realm objectId, as a chain of asynchronous steps on
 * the context's background handler. execute validates the release, counts the attempt and queues
 * it; retrieveDownloadTicket renews or requests a ticket through the API; TicketSaveTask stores it
 * and checkFormatAndDownload enqueues a KCDownloadFileOperation whose callbacks return through
 * DownloadFileListener. finish then pauses the release on error, or marks its tickets used, sets
 * it DOWNLOADED and schedules installation. Releases are re-fetched by releaseObjectId whenever
 * work moves between threads, and each ContextListener notification is posted to the main handler.
 */
package com.evdarix.lib.mlkc.operations.standard;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTicket;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.StorageUtils;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.general.KCValidator;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class KCDownloadIssueReleaseOperation
        extends KCBaseOperation<KCDownloadIssueReleaseOperation, KCDownloadIssueReleaseOperation.Response>
{
    public static final String TAG = "KCDownloadIssueReleaseOperation";

    /**
     * Callbacks for listeners registered on the shared context. This operation calls each of them
     * from the main handler, and issue and release are nullable because they are re-read there by
     * objectId and may no longer exist.
     */
    public interface ContextListener extends KCContextListener
    {
        void contextWillStartDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation operation, @Nullable KCIssue issue, @Nullable KCIssueRelease release, @NonNull RequestContext requestContext);

        void contextDidFailToDownloadIssueRelease(@NonNull KCDownloadIssueReleaseOperation operation, @Nullable KCIssue issue, @Nullable KCIssueRelease release, @NonNull RequestContext requestContext);

        void contextDidFinishDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation operation, @Nullable KCIssue issue, @Nullable KCIssueRelease release, @NonNull RequestContext requestContext);

        void contextDidPauseDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation operation, @Nullable KCIssue issue, @Nullable KCIssueRelease release, @NonNull RequestContext requestContext);

        void contextDidProgressDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation operation, @Nullable KCIssue issue, @Nullable KCIssueRelease release, long downloaded, long total, @NonNull RequestContext requestContext);
    }

    /* Declarations */

    public static class Response
    {
        public Response()
        {
        }
    }

    /**
     * Operation listener that also takes progress; notifyProgress calls onProgress only when the
     * registered listener implements this interface, and posts the call to the main handler.
     */
    public interface Listener extends KCBaseOperation.Listener<KCDownloadIssueReleaseOperation, Response>
    {
        void onProgress(@NonNull final KCDownloadIssueReleaseOperation operation, final long downloaded, final long total);
    }

    /* Attributes */

    public KCDownloadFileOperation downloadOperation;
    /**
     * Key of the release to download; set it before execute, which fails when it is null or empty.
     * Each thread re-fetches the release by this key, since Realm objects cannot be passed between
     * threads.
     */
    public String releaseObjectId;

    /**
     * Set by both cancel and pause; when the operation ends with an error, finish uses it to
     * choose the pause callback over the failure callback.
     */
    public boolean paused = false;
    /**
     * Passed unchanged to every ContextListener callback and to KCIssueRelease.install after a
     * successful download.
     */
    public final RequestContext requestContext;

    /* Constructor */

    public KCDownloadIssueReleaseOperation(@NonNull final KCContext kcCtx, @NonNull final RequestContext requestContext)
    {
        super(kcCtx, Worker.BACKGROUND);

        this.requestContext = requestContext;
    }

    /* Accessors used by the download and ticket listeners */

    public static void dispatchFormatCheck(KCDownloadIssueReleaseOperation operation, Realm realm, KCTicket ticket, KCIssue issue, KCIssueRelease release)
    {
        // Called by TicketSaveTask once the ticket is saved, to start the format-specific
        // download.
        operation.checkFormatAndDownload(realm, ticket, issue, release);
    }

    public static void reportProgress(KCDownloadIssueReleaseOperation operation, long downloaded, long total)
    {
        operation.notifyProgress(downloaded, total);
    }

    /**
     * Used by the tasks and TicketRequestListener; setReleaseStatus re-posts itself to the
     * background handler when it is called from another thread.
     */
    public static void updateReleaseStatus(KCDownloadIssueReleaseOperation operation, KCIssueRelease release, KCIssueRelease.Status status)
    {
        operation.setReleaseStatus(release, status);
    }

    public static String getTag()
    {
        return TAG;
    }

    /**
     * The four context accessors all return the same context; the listener classes use it to post
     * their follow-up tasks to its background handler.
     */
    public static KCContext responseContextOf(KCDownloadIssueReleaseOperation operation)
    {
        return operation.mKCCtx;
    }

    public static KCContext progressContextOf(KCDownloadIssueReleaseOperation operation)
    {
        return operation.mKCCtx;
    }

    public static KCContext successContextOf(KCDownloadIssueReleaseOperation operation)
    {
        return operation.mKCCtx;
    }

    public static KCContext failureContextOf(KCDownloadIssueReleaseOperation operation)
    {
        return operation.mKCCtx;
    }

    /**
     * Posts two separate main-thread runnables. One calls onProgress on the operation listener
     * when it implements Listener; the other stores the progress on the release and tells each
     * ContextListener. The second is posted even when no context listeners are registered, since
     * it also records progress on the release.
     */
    private void notifyProgress(final long downloaded, final long total)
    {
        if (getListener() != null && getListener() instanceof KCDownloadIssueReleaseOperation.Listener)
        {
            final KCDownloadIssueReleaseOperation.Listener progressListener = (KCDownloadIssueReleaseOperation.Listener) getListener();

            mKCCtx.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    progressListener.onProgress(KCDownloadIssueReleaseOperation.this, downloaded, total);
                }
            });
        }

        // The listener list is taken on the calling thread and iterated later on the main thread.
        final List<KCContextListener> listeners = mKCCtx.getListeners();
        mKCCtx.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                KCIssueRelease release = null;

                if (releaseObjectId != null)
                {
                    // A main-thread Realm instance is used here, since the caller's release object
                    // cannot cross threads.
                    Realm realm = Utils.getRealmInstance();
                    release = KCRealm.findFirst(realm, KCIssueRelease.class, releaseObjectId);
                }

                if (release != null)
                {
                    // Progress is stored only while the release still exists; listeners are
                    // notified either way, with a null issue and release if it is gone.
                    KCIssueRelease.setDownloadProgress(mKCCtx, release, downloaded, total);
                }

                for (KCContextListener contextListener : listeners)
                {
                    if (contextListener instanceof ContextListener)
                    {
                        ((ContextListener) contextListener).contextDidProgressDownloadingIssueRelease(KCDownloadIssueReleaseOperation.this, release == null ? null : release.getParentIssue(), release, downloaded, total, requestContext);
                    }
                }
            }
        });
    }

    /* Lifecycle */

    @Override
    public void cancel()
    {
        // Marked paused first, so that if the operation then ends with an error, finish reports it
        // through contextDidPauseDownloadingIssueRelease rather than the failure callback, as it
        // does after pause.
        paused = true;

        if (downloadOperation != null)
        {
            downloadOperation.cancel();
        }

        super.cancel();
    }

    @Override
    public void execute()
    {
        // All work runs on the background handler; the realm and release read here belong to that
        // thread and are handed on to retrieveDownloadTicket and then TicketRequestListener.
        mKCCtx.getBackgroundHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Each check fails the operation and returns before anything is written and before
                // any listener is told the download will start.
                if (isCancelled())
                {
                    triggerFailure("Download operation was cancelled.");
                    return;
                }

                if (!KCValidator.isNonEmptyString(releaseObjectId))
                {
                    triggerFailure("Missing valid release object id");
                    return;
                }

                Realm realm = Utils.getRealmInstance();

                final KCIssueRelease release = realm.where(KCIssueRelease.class).equalTo("objectId", releaseObjectId).findFirst();

                if (release == null)
                {
                    triggerFailure("Cannot download issue release because the release could not be found.");
                    return;
                }

                final KCIssue parentIssue = release.getParentIssue();

                if (parentIssue == null)
                {
                    triggerFailure("Cannot download issue release because the parent issue could not be found.");
                    return;
                }

                // A release may have only one download operation; a release already owned by this
                // same operation passes.
                KCBaseOperation currentOperation = KCIssueRelease.getCurrentDownloadOperation(release);

                if (currentOperation != null && currentOperation != KCDownloadIssueReleaseOperation.this)
                {
                    triggerFailure("Cannot download issue release because a download operation is already running for it.");
                    return;
                }

                final List<KCContextListener> listeners = mKCCtx.getListeners();

                // Posted only when listeners exist; the runnable re-reads the release on the main
                // thread and may give listeners a null issue and release.
                if (listeners.size() > 0)
                {
                    mKCCtx.getMainHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            KCIssueRelease release = null;

                            if (releaseObjectId != null)
                            {
                                Realm realm = Utils.getRealmInstance();
                                release = KCRealm.findFirst(realm, KCIssueRelease.class, releaseObjectId);
                            }

                            for (KCContextListener contextListener : listeners)
                            {
                                if (contextListener instanceof ContextListener)
                                {
                                    ((ContextListener) contextListener).contextWillStartDownloadingIssueRelease(KCDownloadIssueReleaseOperation.this, release == null ? null : release.getParentIssue(), release, requestContext);
                                }
                            }
                        }
                    });
                }

                // Every run that passes the checks counts an attempt. Only DOWNLOADABLE, PAUSED or
                // QUEUED releases become QUEUED and put the parent issue in the library; a
                // DOWNLOADING or DOWNLOADED release keeps its status but still gets the extra
                // attempt.
                realm.beginTransaction();

                release.setDownloadAttempts(release.getDownloadAttempts() + 1);

                KCIssueRelease.Status status = KCIssueRelease.getStatus(release);

                if (status == KCIssueRelease.Status.DOWNLOADABLE || status == KCIssueRelease.Status.PAUSED || status == KCIssueRelease.Status.QUEUED)
                {
                    parentIssue.setInLibrary(true);
                    KCIssueRelease.setStatus(release, KCIssueRelease.Status.QUEUED);
                }

                realm.commitTransaction();

                // Continues synchronously on this background thread with the same realm, so the
                // ticket step and its writes stay on that thread.
                retrieveDownloadTicket(realm, parentIssue, release);
            }
        });
    }

    @Override
    public void finish()
    {
        // Cleared so that a later cancel or pause no longer reaches the finished file download.
        downloadOperation = null;

        KCIssueRelease release = null;

        Realm realm = Utils.getRealmInstance();

        if (releaseObjectId != null)
        {
            release = KCRealm.findFirst(realm, KCIssueRelease.class, releaseObjectId);
        }

        //this is in case the operation send an error
        if (getResultError() != null)
        {
            if (release != null)
            {
                // Any error leaves the release PAUSED, whether it came from pause, cancel or a
                // real failure; only the listener callback chosen below differs.
                setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            }

            final List<KCContextListener> listeners = mKCCtx.getListeners();

            // True after pause or cancel; any other error is reported through the failure
            // callback.
            if (paused)
            {
                if (listeners.size() > 0)
                {
                    mKCCtx.getMainHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            KCIssueRelease release = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, releaseObjectId);

                            for (KCContextListener contextListener : listeners)
                            {
                                if (contextListener instanceof ContextListener)
                                {
                                    ((ContextListener) contextListener).contextDidPauseDownloadingIssueRelease(KCDownloadIssueReleaseOperation.this, release == null ? null : release.getParentIssue(), release, requestContext);
                                }
                            }
                        }
                    });
                }
            }
            else
            {
                if (listeners.size() > 0)
                {
                    mKCCtx.getMainHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            KCIssueRelease release = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, releaseObjectId);

                            for (KCContextListener contextListener : listeners)
                            {
                                if (contextListener instanceof ContextListener)
                                {
                                    ((ContextListener) contextListener).contextDidFailToDownloadIssueRelease(KCDownloadIssueReleaseOperation.this, release == null ? null : release.getParentIssue(), release, requestContext);
                                }
                            }
                        }
                    });
                }
            }
        }
        //in case of success
        else
        {
            //mark all tickets on the release as no longer usable because the file has been downloaded
            if (release != null)
            {
                // retrieveDownloadTicket skips used tickets, so a later download of this release
                // renews none of them and requests a new ticket instead.
                realm.beginTransaction();

                for (KCTicket ticket : KCIssueRelease.getTickets(release))
                {
                    ticket.setIsUsed(true);
                }

                realm.commitTransaction();
            }

            if (release != null)
            {
                // DownloadSuccessTask sets DOWNLOADED before triggering success; setReleaseStatus
                // skips an unchanged status, so this call writes only if the status changed in
                // between.
                setReleaseStatus(release, KCIssueRelease.Status.DOWNLOADED);
            }

            final List<KCContextListener> listeners = mKCCtx.getListeners();

            if (listeners.size() > 0)
            {
                mKCCtx.getMainHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        KCIssueRelease release = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, releaseObjectId);

                        for (KCContextListener contextListener : listeners)
                        {
                            if (contextListener instanceof ContextListener)
                            {
                                ((ContextListener) contextListener).contextDidFinishDownloadingIssueRelease(KCDownloadIssueReleaseOperation.this, release == null ? null : release.getParentIssue(), release, requestContext);
                            }
                        }
                    }
                });
            }

            // Installation runs 100 ms later on the background handler, after any status update
            // that setReleaseStatus posted there above. It re-reads the release by objectId on
            // that thread, and a missing release is only logged.
            mKCCtx.getBackgroundHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    KCIssueRelease release1 = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, releaseObjectId);

                    if (release1 != null)
                    {
                        KCIssueRelease.install(mKCCtx, release1, requestContext);
                    }
                    else
                    {
                        Log.e(TAG, "Failed to install downloaded release because it was not found.");
                    }
                }
            }, 100);
        }
    }

    @Nullable
    public String getReleaseObjectId()
    {
        return releaseObjectId;
    }

    /**
     * Unlike cancel, asks the file download to pause instead of cancelling it; this operation is
     * still cancelled through the base class, and paused makes finish report a pause.
     */
    public void pause()
    {
        paused = true;

        if (downloadOperation != null)
        {
            downloadOperation.pause();
        }

        super.cancel();
    }

    /* Private methods */

    public final void checkFormatAndDownload(Realm realm, KCTicket ticket, KCIssue issue, KCIssueRelease release)
    {
        // Only the "x-ml-pdf" and "iosv3" formats are downloaded, both through
        // startArchiveDownload; any other format pauses the release and fails the operation.
        String format = release.getFormat();

        switch (format)
        {
            case "x-ml-pdf":
            case "iosv3":
                startArchiveDownload(realm, ticket, issue, release);
                break;

            default:
            {
                setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
                triggerFailure("Unhandled release format: " + release.getFormat());
            }
            break;
        }
    }

    /**
     * Runs on the background thread from TicketSaveTask, with the realm and release that thread
     * owns.
     */
    public final void startArchiveDownload(Realm realm, KCTicket ticket, KCIssue issue, KCIssueRelease release)
    {
        Log.i(TAG, "startTGZArchiveDownload with issue: " + issue.toString() + " and release: " + release.toString());

        // No separator is added between the content URL and "access/"; the ticket's mid is part of
        // the URL, and the local file below takes the same "download.complete" name.
        String downloadUrl = mKCCtx.getSettings().getContentUrl() + "access/" + ticket.getMid() + "/download.complete";

        // Path under the chosen storage: the format, an optional parent folder for an add-in or
        // preview, then the issue mid. For format "iosv3", an add-in issue "A7" whose parent is
        // "P1" gives "iosv3/P1-addins/A7"; the parent folder is left out when the flag is set but
        // the parent is missing.
        String relativePath = release.getFormat() + "/"
                + (issue.getIsAddIn() && issue.getAddInParentIssue() != null ? issue.getAddInParentIssue().getMid() + "-addins/" : "")
                + (issue.getIsPreview() && issue.getPreviewParentIssue() != null ? issue.getPreviewParentIssue().getMid() + "-previews/" : "")
                + issue.getMid();

        // A folder saved by an earlier attempt is reused, so a resumed download writes to the same
        // place and skips the size and storage lookups.
        String destinationPath = release.getTemporaryDownloadPath();

        if (destinationPath == null)
        {
            // The size is what getMostPertinentStorage chooses a storage for; -1 means it could
            // not be read.
            int fileSize = StorageUtils.getFileSize(downloadUrl);

            if (fileSize == -1)
            {
                // cancel sets paused, so finish reports this error and the storage error below
                // through the pause callback rather than the failure one.
                cancel();
                triggerFailure("Unable to retrieve file size");
                return;
            }

            File storage = StorageUtils.getMostPertinentStorage(mKCCtx.getAndroidContext(), fileSize, false);

            if (storage == null)
            {
                cancel();
                triggerFailure("Unable to find good storage");
                return;
            }

            String basePath = storage.getAbsolutePath();
            File downloadDir = new File(basePath, relativePath);
            destinationPath = downloadDir.getAbsolutePath();
        }

        // Only the folder is saved; the file name is appended after the commit, so reusing the
        // saved path on a later attempt adds "/download.complete" exactly once.
        realm.beginTransaction();
        release.setTemporaryDownloadPath(destinationPath);
        realm.commitTransaction();

        destinationPath += "/download.complete";

        downloadOperation = new KCDownloadFileOperation(mKCCtx);
        downloadOperation.setDownloadUrl(downloadUrl);
        downloadOperation.setDestinationPath(destinationPath);
        // The listener keeps this operation and the background-thread release; its tasks post back
        // to the background handler before touching status.
        downloadOperation.setListener(new DownloadFileListener(this, release));

        mKCCtx.enqueueOperation(downloadOperation);
    }

    /* Public methods */

    public void retrieveDownloadTicket(@NonNull Realm realm, @NonNull KCIssue issue, @NonNull KCIssueRelease release)
    {
        // Checked again because cancel or pause may arrive from another thread after execute's own
        // check; here the release is also set to PAUSED.
        if (isCancelled())
        {
            setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            triggerFailure("Download operation was cancelled.");
            return;
        }

        KCTicket ticket = null;

        // Preview issues never reuse stored tickets; for other issues the first ticket not marked
        // used is renewed, and when none is left a new one is created.
        if (!issue.getIsPreview())
        {
            for (KCTicket tmpTicket : KCIssueRelease.getTickets(release))
            {
                if (tmpTicket.getIsUsed())
                {
                    continue;
                }

                ticket = tmpTicket;
                break;
            }
        }

        KCAPIRequestOperation apiOperation;

        if (ticket != null)
        {
            apiOperation = new KCAPIRequestOperation(mKCCtx, "ticket", "renew");
            apiOperation.addParam("ticket", ticket.getMid());

            // A lifetime is sent only when one is stored and positive.
            if (ticket.getLifetime() != null && ticket.getLifetime() > 0)
            {
                apiOperation.addParam("lifetime", ticket.getLifetime());
            }
        }
        else if (issue.getIsPreview())
        {
            //past the test so it is a preview
            apiOperation = new KCAPIRequestOperation(mKCCtx, "ticket", "create_for_preview");
            apiOperation.addParam("preview", issue.getMid());
            apiOperation.addParam("format", release.getFormat());
        }
        else
        {
            apiOperation = new KCAPIRequestOperation(mKCCtx, "ticket", "create");
            apiOperation.addParam("issue", issue.getMid());
            apiOperation.addParam("format", release.getFormat());
            // A new issue ticket names this device and, when a main member is signed in with a
            // non-empty mid, that member.
            apiOperation.addParam("device_id", mKCCtx.getSettings().getDeviceId(mKCCtx));

            KCMember member = KCMember.getMainAuthenticatedMember();

            if (member != null && KCValidator.isNonEmptyString(member.getMid()))
            {
                apiOperation.addParam("members", Collections.singletonList(member.getMid()));
            }
        }

        // The listener keeps this thread's realm; TicketSaveTask writes through it later, posted
        // to the same background handler.
        apiOperation.setListener(new TicketRequestListener(this, release, realm, issue));
        mKCCtx.enqueueOperation(apiOperation);
    }

    public void setReleaseObjectId(String releaseObjectId)
    {
        this.releaseObjectId = releaseObjectId;
    }

    public final void setReleaseStatus(final KCIssueRelease release, final KCIssueRelease.Status status)
    {
        // Realm objects belong to the thread that read them. A call from another thread is
        // therefore re-posted to the background handler, which re-fetches the release by
        // releaseObjectId, ignoring the passed object, and returns here through
        // updateReleaseStatus.
        if (mKCCtx.getBackgroundHandler().getLooper() != Looper.myLooper())
        {
            mKCCtx.getBackgroundHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    KCIssueRelease threadRelease = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, releaseObjectId);

                    if (threadRelease != null)
                    {
                        updateReleaseStatus(KCDownloadIssueReleaseOperation.this, threadRelease, status);
                    }
                }
            });

            return;
        }

        Realm realm = Utils.getRealmInstance();

        KCIssueRelease.Status oldStatus = KCIssueRelease.getStatus(release);

        // Nothing is written when the status is unchanged.
        if (oldStatus != status)
        {
            // Joins a transaction the caller already has open and commits only one it opened
            // itself, so it works both inside and outside a write block on this thread.
            boolean isTransactionOpenedByMe = !realm.isInTransaction();

            if (isTransactionOpenedByMe)
            {
                realm.beginTransaction();
            }

            KCIssueRelease.setStatus(release, status);

            if (isTransactionOpenedByMe)
            {
                realm.commitTransaction();
            }
        }
    }
}
