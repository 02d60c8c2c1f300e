/*
 * Installs a downloaded issue release. execute checks that the release exists, has a temporary
 * download path and a parent issue, has no other install operation running for it, and uses a
 * supported format. It then builds the release's content path and posts an InstallTask on the
 * context's long-task handler. Every listener callback here is delivered on the Android main
 * thread through a one-item Single, and the release is looked up again there by object id. finish
 * sets the release PAUSED and removes its content on error, or sets it AVAILABLE and deletes the
 * download.complete marker on success.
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
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCFile;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.realm.Realm;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class KCInstallIssueReleaseOperation extends KCBaseOperation<KCInstallIssueReleaseOperation, KCInstallIssueReleaseOperation.Response> {

    /** The object id of the release to install. */
    public String releaseObjectId;

    /** The request context passed along to the listeners. */
    public final RequestContext requestContext;

    public final static String TAG = KCInstallIssueReleaseOperation.class.getSimpleName();

    public KCInstallIssueReleaseOperation(@NonNull KCContext ctx, @NonNull RequestContext context) {
        super(ctx, Worker.BACKGROUND);
        this.requestContext = context;
    }

    /**
     * Static entry that lets InstallTask reach the operation's context.
     */
    static KCContext contextOf(KCInstallIssueReleaseOperation operation) {
        return operation.mKCCtx;
    }

    /**
     * Package-level route for helpers such as SetContentPathTask to reach the private status
     * update through the operation.
     */
    public static void updateReleaseStatusFor(KCInstallIssueReleaseOperation operation,
                                              KCIssueRelease release,
                                              KCIssueRelease.Status status) {
        operation.updateReleaseStatus(release, status);
    }

    private void updateReleaseStatus(final KCIssueRelease release,
                                     final KCIssueRelease.Status status) {
        // The status is always changed on the background handler's thread.
        if (mKCCtx.getBackgroundHandler().getLooper() != Looper.myLooper()) {

            // When called from another thread, the method reposts itself and returns at once. The
            // change lands later, so the caller cannot rely on it being written yet.
            mKCCtx.getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateReleaseStatus(release, status);
                }
            });

            return;
        }

        Realm realm = Utils.getRealmInstance();

        // No write is made when the status already matches.
        if (KCIssueRelease.getStatus(release) != status) {

            // If the Realm returned here is already in a transaction, as when a caller such as
            // SetContentPathTask has begun one on this thread, the change joins it and the outer
            // caller commits. Otherwise the change gets its own begin and commit.
            boolean wasAlreadyInTransaction = realm.isInTransaction();

            if (!wasAlreadyInTransaction) {
                realm.beginTransaction();
            }

            KCIssueRelease.setStatus(release, status);

            if (!wasAlreadyInTransaction) {
                realm.commitTransaction();
            }
        }
    }

    @Override
    public void execute() {

        // The start notification is queued to the main thread before any validation, so listeners
        // hear about a start even for operations that fail straight away.
        Single.just(new Object()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<Object, Throwable>() {
            @Override
            public void accept(Object anObject, Throwable throwable) {

                if (throwable != null) {
                    return;
                }

                KCIssueRelease release = null;

                if (getReleaseObjectId() != null) {
                    // Realm objects stay on the thread that loaded them, so the release is fetched
                    // again on the main thread. It is null when no object id is set or no row
                    // matches.
                    release = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, getReleaseObjectId());
                }

                List<KCContextListener> listeners = mKCCtx.getListeners();

                for (KCContextListener listener : listeners) {
                    if (listener instanceof ContextListener) {
                        ((ContextListener) listener).contextWillStartInstallingIssueRelease(KCInstallIssueReleaseOperation.this,
                                release == null ? null : release.getParentIssue(),
                                release,
                                requestContext);
                    }
                }
            }
        });

        // The checks below run in order, and each ends the operation with a failure message:
        // missing id, missing release, missing temporary path, missing parent issue, then a
        // different install operation already recorded on the release.
        if (releaseObjectId == null) {
            triggerFailure("KCInstallIssueReleaseOperation: mReleaseObjectId null. Unable to execute operation.");
            return;
        }

        Realm realm = Utils.getRealmInstance();

        KCIssueRelease release = realm.where(KCIssueRelease.class).equalTo("objectId", releaseObjectId).findFirst();

        if (release == null) {
            triggerFailure("Cannot install issue release because the release could not be found.");

            return;
        }

        String tmpDirectoryPath = release.getTemporaryDownloadPath();

        if (tmpDirectoryPath == null) {
            triggerFailure(TAG, "Unable to install release because tempory download path is null.");

            return;
        }

        KCIssue parentIssue = release.getParentIssue();

        if (parentIssue == null) {
            triggerFailure("Cannot install issue release because the parent issue could not be found.");

            return;
        }

        final KCInstallIssueReleaseOperation currentOperation = KCIssueRelease.getCurrentInstallOperation(release);

        // This same operation found as the current one passes the check.
        if (currentOperation != null && currentOperation != this) {
            triggerFailure("Cannot install issue release because an install operation is already running for it.");

            return;
        }

        String format = release.getFormat();

        // Only the "iosv3" and "x-ml-pdf" formats are installed; any other format puts the release
        // in PAUSED before failing.
        if (format.equals("iosv3") || format.equals("x-ml-pdf")) {
            /* supported format, installed below */
        } else {
            updateReleaseStatus(release, KCIssueRelease.Status.PAUSED);

            triggerFailure("Unhandled release format: " + release.getFormat());

            return;
        }

        installRelease(parentIssue, release);
    }

    @Override
    public void finish() {
        // The release is looked up on the calling thread for the status change, and looked up
        // again inside each main-thread callback for the listeners.
        Realm realm = Utils.getRealmInstance();

        KCIssueRelease release = null;

        if (getReleaseObjectId() != null) {
            release = KCRealm.findFirst(realm, KCIssueRelease.class, getReleaseObjectId());
        }

        // On failure, PAUSED is set and content removed only when the release still exists.
        // Listeners are told either way, with a null issue and release if it is gone.
        if (getResultError() != null) {
            if (release != null) {
                updateReleaseStatus(release, KCIssueRelease.Status.PAUSED);

                // Deletes the content that might have been half-installed.
                KCIssueRelease.removeContent(mKCCtx, release);
            }

            Single.just(new Object()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<Object, Throwable>() {
                @Override
                public void accept(Object anObject, Throwable throwable) {

                    if (throwable != null) {
                        return;
                    }

                    KCIssueRelease release = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, getReleaseObjectId());

                    List<KCContextListener> listeners = mKCCtx.getListeners();

                    for (KCContextListener listener : listeners) {
                        if (listener instanceof ContextListener) {
                            ((ContextListener) listener).contextDidFailToInstallIssueRelease(KCInstallIssueReleaseOperation.this,
                                    release == null ? null : release.getParentIssue(),
                                    release,
                                    requestContext);
                        }
                    }
                }
            });
        } else {
            // On success, the release becomes AVAILABLE, and only the download.complete marker in
            // its temporary directory is deleted here.
            if (release != null) {
                updateReleaseStatus(release, KCIssueRelease.Status.AVAILABLE);

                // Deletes the release's download.complete file
                KCFile.deleteRecursive(mKCCtx, release.getTemporaryDownloadPath() + "/download.complete");
            }

            Single.just(new Object()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<Object, Throwable>() {
                @Override
                public void accept(Object anObject, Throwable throwable) {

                    if (throwable != null) {
                        return;
                    }

                    KCIssueRelease release = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, getReleaseObjectId());

                    List<KCContextListener> listeners = mKCCtx.getListeners();

                    for (KCContextListener listener : listeners) {
                        if (listener instanceof ContextListener) {
                            ((ContextListener) listener).contextDidFinishInstallingIssueRelease(KCInstallIssueReleaseOperation.this,
                                    release == null ? null : release.getParentIssue(),
                                    release,
                                    requestContext);
                        }
                    }
                }
            });
        }
    }

    @Nullable
    public String getReleaseObjectId() {
        return releaseObjectId;
    }

    /**
     * Builds the content path as
     * format/[addInParentMid-addins/][previewParentMid-previews/]issueMid. For example, an
     * "x-ml-pdf" release of add-in issue "B" whose add-in parent is "A" gives
     * "x-ml-pdf/A-addins/B", while a plain issue "B" gives "x-ml-pdf/B".
     */
    public final void installRelease(KCIssue issue, KCIssueRelease release) {

        String release_Format = release.getFormat();
        String parentIssue = "";

        // The add-in segment is added only when the issue is flagged as an add-in and its parent
        // is set; either condition alone leaves it empty. The preview segment below follows the
        // same rule.
        if (issue.getIsAddIn() && issue.getAddInParentIssue() != null) {
            parentIssue = issue.getAddInParentIssue().getMid() + "-addins/";
        }

        String previewDir = "";

        if (issue.getIsPreview() && issue.getPreviewParentIssue() != null) {
            previewDir = issue.getPreviewParentIssue().getMid() + "-previews/";
        }

        StringBuilder contentPath = new StringBuilder()
                .append(release_Format)
                .append("/")
                .append(parentIssue)
                .append(previewDir)
                .append(issue.getMid());

        String tmpDir = release.getTemporaryDownloadPath();

        // InstallTask receives this marker path along with the temporary directory, the content
        // path and the release.
        final String downloadCompletePath = tmpDir + "/download.complete";

        // The install runs on the long-task handler, and installRelease returns without triggering
        // success itself.
        mKCCtx.getLongTaskHandler().post(new InstallTask(this, tmpDir, contentPath.toString(), downloadCompletePath, release));
    }

    public void setReleaseObjectId(@Nullable String releaseObjectId) {
        this.releaseObjectId = releaseObjectId;
    }

    /**
     * Holds the content path that SetContentPathTask reports on success.
     */
    public static class Response {
        final public String path;

        public Response(String path) {
            this.path = path;
        }
    }

    /**
     * Each callback receives the release and its parent issue as found on the main thread, either
     * of which may be null, plus the request context given to the constructor.
     */
    public interface ContextListener extends KCContextListener {

        void contextWillStartInstallingIssueRelease(
                final @NonNull KCInstallIssueReleaseOperation operation,
                final @Nullable KCIssue issue,
                final @Nullable KCIssueRelease release,
                final @NonNull RequestContext context
        );

        void contextDidFailToInstallIssueRelease(
                final @NonNull KCInstallIssueReleaseOperation operation,
                final @Nullable KCIssue issue,
                final @Nullable KCIssueRelease release,
                final @NonNull RequestContext context
        );
        void contextDidFinishInstallingIssueRelease(
                final @NonNull KCInstallIssueReleaseOperation operation,
                final @Nullable KCIssue issue,
                final @Nullable KCIssueRelease release,
                final @NonNull RequestContext context
        );

    }
}
