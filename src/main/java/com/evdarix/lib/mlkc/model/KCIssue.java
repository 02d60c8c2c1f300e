/*
 * Persists a catalog issue as a Realm object and supplies static helpers that query its product,
 * releases, add-ins and preview, compute its purchase status, and drive content requests, removal
 * and purchases. Status changes go through setStatus, which records them in a shared map keyed by
 * issue objectId; onMainRealmChange later drains that map and posts one listener callback per
 * issue to the main handler. requestContent and removeContent run their work on the context's
 * background looper, re-posting themselves there and re-fetching the issue by objectId when called
 * from another thread. Releases are found by querying KCIssueRelease on parentIssue.objectId, not
 * through a list field on the issue.
 */
package com.evdarix.lib.mlkc.model;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextSettings;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteSummaryOperation;
import com.evdarix.lib.mlkc.operations.standard.KCInstallIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCPurchaseProductOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.com_evdarix_lib_mlkc_model_KCIssueRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Collections;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Field accessors route through the realmGet$/realmSet$ pair, so a managed instance reads and
 * writes the stored row while an unmanaged one uses the plain fields declared here.
 */
public class KCIssue extends RealmObject implements com_evdarix_lib_mlkc_model_KCIssueRealmProxyInterface {
    /**
     * Purchase state of an issue; the int value is what gets stored in rawStatus, and the label is
     * what toString returns for logs.
     */
    public enum Status {
        NONE(0, "none"),
        PURCHASABLE(1, "purchasable"),
        PURCHASING(2, "purchasing"),
        OWNED(3, "owned");

        public final int value;
        public final String label;

        Status(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Returns the constants in ascending value order, NONE to OWNED, as a new array on each
         * call.
         */
        public static Status[] getAll() {
            return new Status[]{
                    NONE, PURCHASABLE, PURCHASING, OWNED
            };
        }

        /**
         * Maps a stored int back to a constant; any unknown value falls through the default label
         * to NONE, so fromInt(7) or fromInt(-1) yields NONE rather than throwing.
         */
        @NonNull
        public static Status fromInt(int value) {
            switch (value) {
                default:
                case 0:
                    return NONE;
                case 1:
                    return PURCHASABLE;
                case 2:
                    return PURCHASING;
                case 3:
                    return OWNED;
            }
        }

        public int toInt() {
            return value;
        }

        @NonNull
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Listeners registered on the context that implement this receive issue status callbacks,
     * which notifyStatusChanged delivers on the main handler's thread.
     */
    public interface ContextListener extends KCContextListener {
        void contextDidChangeStatusOfIssue(KCIssue issue, Status status);
    }

    /**
     * Pending status changes, keyed by issue objectId, dispatched to listeners
     * on the next main realm change.
     */
    public static Map<String, StatusChange> pendingStatusChanges = null;

    /**
     * Immutable record of one issue's new status; only the objectId is kept so the issue can be
     * re-fetched on whichever thread dispatches it.
     */
    public static class StatusChange {
        public final String objectId;
        public final Status status;

        public StatusChange(String objectId, Status status) {
            this.objectId = objectId;
            this.status = status;
        }
    }

    /**
     * Lazily creates the shared map on first use; the method is static synchronized so two threads
     * racing the first call cannot create two maps and lose changes put into the discarded one.
     */
    public static synchronized Map<String, StatusChange> getPendingChanges() {
        if (pendingStatusChanges == null) {
            pendingStatusChanges = Collections.synchronizedMap(
                    new HashMap<String, StatusChange>()
            );
        }
        return pendingStatusChanges;
    }

    /**
     * Primary key used by every lookup in this class; the constructor sets it to an empty string,
     * so callers must assign the real id before the issue is stored.
     */
    public String objectId;
    /**
     * Identifier used to build the cover image URLs and printed in the removal warning.
     */
    public String mid;
    public String name;
    /**
     * Links the issue to a KCProduct row with the same productIdentifier; null means getProduct
     * returns null and the issue cannot become PURCHASABLE.
     */
    public String productIdentifier;
    public Date date;
    public Integer month;
    public Integer day;
    public Integer year;
    public Integer number;
    public Integer numberOfArticles;
    public Integer position;
    public Boolean hasRight;
    public Boolean hasRightFromCatalog;
    public Boolean inLibrary;
    public Boolean inCatalog;
    public Boolean isAddIn;
    public Boolean isFree;
    public Boolean isPreview;
    /**
     * Holds Status.value; read through getStatus and written through setStatus so that changes get
     * queued for listeners.
     */
    public Integer rawStatus;
    public Integer purchaseAttempts;
    public Integer purchaseSuccesses;
    public String rawUserInfo;

    // Relationships
    public KCVersion parentVersion;
    /**
     * When set, the issue counts as owned whenever this parent has right, regardless of its own
     * hasRight.
     */
    public KCIssue addInParentIssue;
    /**
     * Issues pointing at a parent here are what getPreview returns for that parent.
     */
    public KCIssue previewParentIssue;

    /**
     * The proxy branch lets a Realm-generated subclass attach its object context before the
     * setters below run, so defaults reach the proxy rather than only the plain fields.
     */
    public KCIssue() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$objectId("");

        // Defaults to having right, so computeStatus marks a fresh issue OWNED unless something
        // later sets hasRight to false.
        this.setHasRight(true);
        this.setHasRightFromCatalog(false);
        this.setInLibrary(false);
        this.setInCatalog(false);
        this.setIsAddIn(false);
        this.setIsFree(false);
        this.setIsPreview(false);

        this.setMid("");
        this.setNumberOfArticles(0);
        this.setPurchaseAttempts(0);
        this.setPurchaseSuccesses(0);

        // Written directly rather than through setStatus, so constructing an issue never queues a
        // status notification.
        this.setRawStatus(Status.NONE.toInt());
    }

    //region Assistants

    @NonNull
    public static String coverThumbnail(@NonNull String mid) {
        // Builds the URL from a bare mid; for mid "abc" the result is staticUrl followed by
        // "thumbnail/issue/abc/front/catalog-cover-thumbnail.jpeg".
        return KCContextSettings.staticUrl + "thumbnail/issue/" + mid + "/front/catalog-cover-thumbnail.jpeg";
    }

    @NonNull
    public static String cover(@NonNull KCIssue issue) {
        // Same path scheme as the thumbnail helpers but with the regular-size cover file name.
        return KCContextSettings.staticUrl + "thumbnail/issue/" + issue.getMid() + "/front/catalog-cover.jpeg";
    }

    @NonNull
    public static String coverLarge(@NonNull KCIssue issue) {
        return KCContextSettings.staticUrl + "thumbnail/issue/" + issue.getMid() + "/front/catalog-cover-large.jpeg";
    }

    @NonNull
    public static String coverThumbnail(@NonNull KCIssue issue) {
        return KCContextSettings.staticUrl + "thumbnail/issue/" + issue.getMid() + "/front/catalog-cover-thumbnail.jpeg";
    }

    /**
     * Returns null both when the issue has no product identifier and when no KCProduct row matches
     * it.
     */
    @Nullable
    public static KCProduct getProduct(@NonNull KCIssue issue) {
        String identifier = issue.getProductIdentifier();
        if (identifier == null) return null;
        return Utils.getRealmInstance()
                .where(KCProduct.class)
                .equalTo("productIdentifier", identifier)
                .findFirst();
    }

    /**
     * Compares objectIds of the newest issue in the same parent version; for issues dated earlier
     * and later in one version, only the later one returns true.
     */
    public static boolean isTheMostRecentIssue(@NonNull KCIssue issue) {
        if (issue.getParentVersion() != null) {
            RealmResults<KCIssue> issues = Utils.getRealmInstance()
                    .where(KCIssue.class)
                    .equalTo("parentVersion.objectId", issue.getParentVersion().getObjectId())
                    .findAll()
                    .sort("date", Sort.DESCENDING);

            // An issue with no parent version, or a query that finds nothing, yields false.
            if (!issues.isEmpty()) {
                return issues.first().getObjectId().equals(issue.getObjectId());
            }
        }

        return false;
    }

    /**
     * Add-ins are the issues whose addInParentIssue points at this issue; the result is a live
     * query and may be empty.
     */
    @NonNull
    public static RealmResults<KCIssue> getAddIns(@NonNull KCIssue issue) {
        return Utils.getRealmInstance()
                .where(KCIssue.class)
                .equalTo("addInParentIssue.objectId", issue.getObjectId())
                .findAll();
    }

    /**
     * Returns the first issue whose previewParentIssue is this issue, or null when there is none.
     */
    @Nullable
    public static KCIssue getPreview(@NonNull KCIssue issue) {
        KCIssue preview = Utils.getRealmInstance()
                .where(KCIssue.class)
                .equalTo("previewParentIssue.objectId", issue.getObjectId())
                .findFirst();
        return preview;
    }

    /**
     * Only the objectId is passed to the operation, so the operation can look the issue up on its
     * own thread.
     */
    public static void fetchSummary(@NonNull KCContext context, @NonNull KCIssue issue) {
        KCFetchRemoteSummaryOperation operation = new KCFetchRemoteSummaryOperation(context);
        operation.setIssueObjectId(issue.getObjectId());
        context.enqueueOperation(operation);
    }

    /**
     * Purchases are queued only when the settings report a device id derived from a Google
     * account.
     */
    public static void purchase(@NonNull KCContext context, @NonNull KCIssue issue, @NonNull RequestContext requestContext) {

        if (context.getSettings().isGoogleAccountDeviceId()) {
            KCPurchaseProductOperation operation = new KCPurchaseProductOperation(context, requestContext);
            operation.setProductIdentifier(issue.getProductIdentifier());
            operation.setIssueObjectId(issue.getObjectId());
            context.enqueueOperation(operation);
        } else {
            // Otherwise the device id is refreshed instead and no purchase operation is queued by
            // this call.
            context.updateDeviceIdFromGoogleAccount();
        }
    }

    //endregion

    //region Queries

    @NonNull
    public static Status getStatus(@NonNull KCIssue issue) {
        // Delegates to fromInt, so an unexpected stored value reads as NONE.
        return Status.fromInt(issue.getRawStatus());
    }

    /**
     * Walks the configured formats in order and returns the first one the issue has a release for;
     * with formats ["a", "b"] and only a "b" release, the "b" release is returned.
     */
    @Nullable
    public static KCIssueRelease getDefaultRelease(@NonNull KCContext context, @NonNull KCIssue issue) {
        List<String> releaseFormats = context.getSettings().getReleaseFormats();
        // No configured formats means no default release; an empty list also ends with null after
        // the loop.
        if (releaseFormats == null) return null;

        for (String format : releaseFormats) {
            KCIssueRelease release = getReleaseWithFormat(issue, format);
            if (release != null) {
                return release;
            }
        }

        return null;
    }

    /**
     * Returns an arbitrary first match when several releases share the status; null if none do.
     */
    @Nullable
    public static KCIssueRelease getFirstReleaseWithStatus(@NonNull KCIssue issue, @NonNull KCIssueRelease.Status status) {
        return Utils.getRealmInstance()
                .where(KCIssueRelease.class)
                .equalTo("parentIssue.objectId", issue.getObjectId())
                .equalTo("rawStatus", status.toInt())
                .findFirst();
    }

    /**
     * @param context The global context
     * @param issue   The issue to look releases for
     * @param format  if null, search the default issue release if available. Otherwise, only
     *                the requested release will be searched for
     * @return The KCIssueRelease to open or to install
     * depending on its content's status.
     */
    @Nullable
    public static KCIssueRelease getIssueReleaseToOpenOrInstall(@NonNull KCContext context, @NonNull KCIssue issue, @Nullable String format) {
        // Both branches accept only a release that is AVAILABLE or DOWNLOADED, the two states
        // requestContent treats as directly openable; any other state yields null.
        KCIssueRelease release;
        if (format != null) {
            // A requested format bypasses the configured format order entirely.
            release = getReleaseWithFormat(issue, format);
            if (release == null) return null;

            KCIssueRelease.Status status = KCIssueRelease.getStatus(release);
            if (status != KCIssueRelease.Status.AVAILABLE && status != KCIssueRelease.Status.DOWNLOADED) {
                return null;
            }
        } else {
            release = getDefaultRelease(context, issue);
            if (release == null) return null;

            KCIssueRelease.Status status = KCIssueRelease.getStatus(release);
            if (status != KCIssueRelease.Status.AVAILABLE && status != KCIssueRelease.Status.DOWNLOADED) {
                return null;
            }
        }
        return release;
    }

    /**
     * Matches both the parent issue and the exact format string; null when the issue has no
     * release in that format.
     */
    @Nullable
    public static KCIssueRelease getReleaseWithFormat(@NonNull KCIssue issue, @NonNull String format) {
        return Utils.getRealmInstance()
                .where(KCIssueRelease.class)
                .equalTo("parentIssue.objectId", issue.getObjectId())
                .equalTo("format", format)
                .findFirst();
    }

    /**
     * Live query of every release of the issue, used by computeStatus and removeContent to iterate
     * and count releases.
     */
    @NonNull
    public static RealmResults<KCIssueRelease> getReleases(@NonNull KCIssue issue) {
        return Utils.getRealmInstance()
                .where(KCIssueRelease.class)
                .equalTo("parentIssue.objectId", issue.getObjectId())
                .findAll();
    }

    //endregion

    //region Modifiers

    public static void computeStatus(@NonNull KCIssue issue) {
        // Compute the issue status
        Status computedStatus = Status.NONE;

        // Owned if the issue has right, is a preview, or its add-in parent issue has right.
        boolean hasRight = (issue.getHasRight()
                || issue.getIsPreview()
                || (issue.getAddInParentIssue() != null
                && issue.getAddInParentIssue().getHasRight()));

        // Right from the issue itself, being a preview, or an add-in parent with right makes it
        // OWNED; only otherwise is the product consulted.
        if (hasRight) {
            computedStatus = Status.OWNED;
        }

        // Example: hasRight false, not a preview, no add-in parent, and a product whose status is
        // VALID gives PURCHASABLE; with no product or an invalid one it stays NONE.
        if (computedStatus == Status.NONE) {
            KCProduct product = KCIssue.getProduct(issue);
            if (product != null && KCProduct.getStatus(product) == KCProduct.Status.VALID) {
                computedStatus = Status.PURCHASABLE;
            }
        }

        // Going through setStatus only on a real change avoids queuing a redundant notification;
        // on a managed issue these writes need an open Realm write transaction, as Realm requires
        // for any managed write.
        if (getStatus(issue) != computedStatus) {
            setStatus(issue, computedStatus);
        }

        // Compute the issue's releases status
        if (getStatus(issue) != Status.OWNED) {
            // A non-owned issue loses downloadability: its DOWNLOADABLE releases drop back to
            // NONE, and releases in other states are left as they are.
            for (Object obj : getReleases(issue)) {
                KCIssueRelease release = (KCIssueRelease) obj;
                KCIssueRelease.Status releaseStatus = KCIssueRelease.getStatus(release);
                if (releaseStatus == KCIssueRelease.Status.DOWNLOADABLE) {
                    KCIssueRelease.setStatus(release, KCIssueRelease.Status.NONE);
                }
            }
        } else {
            // An owned issue promotes its NONE releases to DOWNLOADABLE; releases already
            // downloading, downloaded or otherwise are untouched.
            for (Object obj : getReleases(issue)) {
                KCIssueRelease release = (KCIssueRelease) obj;
                KCIssueRelease.Status releaseStatus = KCIssueRelease.getStatus(release);
                if (releaseStatus == KCIssueRelease.Status.NONE) {
                    KCIssueRelease.setStatus(release, KCIssueRelease.Status.DOWNLOADABLE);
                }
            }
        }
    }

    /**
     * Realm objects are bound to the thread that loaded them, so off the background looper only
     * the objectId crosses threads and the issue is fetched again there.
     */
    public static void removeContent(@NonNull final KCContext context, @NonNull KCIssue issue, @Nullable final String format) {
        if (context.getBackgroundHandler().getLooper() != Looper.myLooper()) {
            final String objectId = issue.getObjectId();
            context.getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    KCIssue issue = Utils.getRealmInstance()
                            .where(KCIssue.class)
                            .equalTo("objectId", objectId)
                            .findFirst();
                    // If the issue was deleted before the posted runnable ran, the removal is
                    // dropped with an error log.
                    if (issue != null) {
                        removeContent(context, issue, format);
                    } else {
                        Log.e(TAG, "Error when removing issue content: could not find issue in background worker.");
                    }
                }
            });
            // Returning here keeps the calling thread from also running the removal; the work
            // happens only in the posted runnable.
            return;
        }

        boolean removedSomething = false;

        // A null format removes content of every release; otherwise releases with another format
        // are skipped.
        for (Object obj : getReleases(issue)) {
            KCIssueRelease release = (KCIssueRelease) obj;

            KCIssueRelease.Status status = KCIssueRelease.getStatus(release);

            if (format != null && !format.equals(release.getFormat())) continue;

            // Statuses without a case, such as NONE, are skipped and leave removedSomething false.
            switch (status) {
                // Content already on disk, or a paused download, is removed at once.
                case AVAILABLE:
                case DOWNLOADED:
                case PAUSED:
                    KCIssueRelease.removeContent(context, release);
                    removedSomething = true;
                    break;
                // An active or queued download is removed only if a pending download operation for
                // this release is found and cancelled; with no matching operation nothing happens
                // for this release.
                case DOWNLOADING:
                case QUEUED:
                    List<KCDownloadIssueReleaseOperation> pendingOperations;
                    pendingOperations = KCBaseOperation.getPendingOperations(KCDownloadIssueReleaseOperation.class);
                    for (KCDownloadIssueReleaseOperation pendingOp : pendingOperations) {
                        String releaseObjectId = pendingOp.getReleaseObjectId();
                        if (releaseObjectId != null && releaseObjectId.equals(release.getObjectId())) {
                            pendingOp.cancel();
                            KCIssueRelease.removeContent(context, release);
                            removedSomething = true;
                        }
                    }
                    break;
                // Content cannot be removed mid-install, so a listener is attached to the matching
                // pending install operation and removal runs when it finishes, whether it succeeds
                // or fails.
                case INSTALLING:
                    // The release objectId is captured so the listener can re-fetch the release on
                    // whatever thread it is invoked on.
                    final String objectId = release.getObjectId();
                    List<KCInstallIssueReleaseOperation> installOperations;
                    installOperations = KCBaseOperation.getPendingOperations(KCInstallIssueReleaseOperation.class);
                    for (KCInstallIssueReleaseOperation pendingOp : installOperations) {
                        String releaseObjectId = pendingOp.getReleaseObjectId();
                        if (releaseObjectId != null && releaseObjectId.equals(release.getObjectId())) {
                            // Remove the content once the installation has finished
                            pendingOp.setListener(new KCBaseOperation.Listener() {
                                public void onInstallFailure(KCInstallIssueReleaseOperation operation, KCBaseOperation.Error error) {
                                    removeReleaseContent(context, objectId);
                                }

                                public void onInstallSuccess(KCInstallIssueReleaseOperation operation, KCInstallIssueReleaseOperation.Response response) {
                                    removeReleaseContent(context, objectId);
                                }

                                // Looks the release up again by objectId and silently does nothing
                                // if it no longer exists.
                                public final void removeReleaseContent(KCContext context, String releaseObjectId) {
                                    Realm realm = Utils.getRealmInstance();
                                    KCIssueRelease release = realm
                                            .where(KCIssueRelease.class)
                                            .equalTo("objectId", releaseObjectId)
                                            .findFirst();
                                    if (release != null) {
                                        KCIssueRelease.removeContent(context, release);
                                    }
                                }

                                // The generic callbacks cast to install types; they are only
                                // attached to install operations here, so the casts match.
                                @Override
                                public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
                                    onInstallFailure((KCInstallIssueReleaseOperation) operation, error);
                                }

                                @Override
                                public void onSuccess(KCBaseOperation operation, Object response) {
                                    onInstallSuccess((KCInstallIssueReleaseOperation) operation,
                                            (KCInstallIssueReleaseOperation.Response) response);
                                }
                            });
                            // Counted as removed once a listener is attached, even though the
                            // deletion happens later.
                            removedSomething = true;
                        }
                    }
                    break;
                // A downloadable release has no local content, so removal only takes the issue out
                // of the library inside its own write transaction.
                case DOWNLOADABLE:
                    Realm realm = Utils.getRealmInstance();
                    realm.beginTransaction();
                    issue.setInLibrary(false);
                    realm.commitTransaction();
                    removedSomething = true;
                    break;
            }
        }

        // The warning reports the mid and release count to help explain why nothing matched, for
        // example a format with no release or releases all in NONE.
        if (!removedSomething) {
            Log.w(TAG, "There is no release content to remove for issue " + issue.getMid() + " (number of releases: " + KCIssue.getReleases(issue).size() + ")");
        }
    }

    /**
     * Keyed by objectId, so a later change for the same issue replaces an earlier unsent one:
     * PURCHASING then OWNED before a flush delivers only OWNED.
     */
    public static void addPendingChange(StatusChange change) {
        synchronized (getPendingChanges()) {
            getPendingChanges().put(change.objectId, change);
        }
    }

    /**
     * Intended to be called after the main Realm changes, so listeners are told only once the new
     * status is visible there.
     */
    public static void onMainRealmChange(@NonNull KCContext context) {
        // Notify context listeners of the pending status changes
        synchronized (getPendingChanges()) {
            // Copying and clearing under the same lock means a change added concurrently lands
            // either in this batch or the next, never lost between the copy and the clear.
            Map<String, StatusChange> changes = new HashMap<>(getPendingChanges());
            getPendingChanges().clear();
            Collection<StatusChange> values = changes.values();
            for (StatusChange change : values) {
                notifyStatusChanged(context, change.objectId, change.status);
            }
        }
    }

    /**
     * Posts to the main handler and re-fetches the issue by objectId there, so listeners receive
     * an issue object usable on the main thread.
     */
    public static void notifyStatusChanged(@NonNull KCContext context,
                                           @NonNull final String issueObjectId,
                                           @NonNull final Status status) {
        context.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                KCIssue issue = KCRealm.findFirst(Utils.getRealmInstance(),
                        KCIssue.class,
                        issueObjectId);
                // If the issue was deleted before the runnable ran, listeners are not called and a
                // warning records the id and status.
                if (issue != null) {
                    // Only listeners implementing ContextListener are called; other context
                    // listeners are skipped.
                    for (KCContextListener listener : context.getListeners()) {
                        if (listener instanceof ContextListener) {
                            ContextListener kcListener = (ContextListener) listener;
                            kcListener.contextDidChangeStatusOfIssue(issue, status);
                        }
                    }
                } else {
                    Log.w(TAG, "Failed to notify issue status change because " +
                            "issue (objectId=" + issueObjectId +
                            " status=" + status + ") is null");
                }
            }
        });
    }

    /**
     * Writes the raw value unconditionally but queues a notification only when the value actually
     * changes, so setting OWNED twice notifies once.
     */
    public static void setStatus(@NonNull KCIssue issue, @NonNull Status status) {
        int previousValue = issue.getRawStatus();
        issue.setRawStatus(status.toInt());

        if (previousValue != status.toInt()) {
            addPendingChange(new StatusChange(issue.getObjectId(), status));
        }
    }

    /**
     * Same thread hop as removeContent: off the background looper, only the objectId is carried
     * over and the issue is looked up again before retrying.
     */
    public static void requestContent(@NonNull final KCContext context,
                                      @NonNull KCIssue issue,
                                      @Nullable final String format,
                                      @NonNull final RequestContext requestContext,
                                      @Nullable final ImageView imageView) {
        if (context.getBackgroundHandler().getLooper() != Looper.myLooper()) {
            final String objectId = issue.getObjectId();
            context.getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    KCIssue myIssue = Utils.getRealmInstance()
                            .where(KCIssue.class)
                            .equalTo("objectId", objectId)
                            .findFirst();
                    if (myIssue != null) {
                        requestContent(context, myIssue, format, requestContext, imageView);
                    } else {
                        Log.e(TAG, "Error when requesting issue content: could not find issue in background worker.");
                    }
                }
            });
            return;
        }

        KCIssueRelease releaseToOpenOrInstall = null;
        // Computed up front for the NONE and PURCHASABLE cases; it is non-null only for an
        // AVAILABLE or DOWNLOADED release.
        releaseToOpenOrInstall = getIssueReleaseToOpenOrInstall(context, issue, format);

        Status status = getStatus(issue);
        switch (status) {
            // A non-owned issue can still open a release already available or downloaded locally;
            // otherwise there is nothing to do.
            case NONE:
                if (releaseToOpenOrInstall != null) {
                    KCIssueRelease.requestContent(context, releaseToOpenOrInstall, requestContext, imageView);
                } else {
                    Log.w(KCIssue.TAG,
                            "There is nothing to request on issue with status: " + status);
                }
                break;
            // Openable content wins over buying; with none, the request turns into a purchase
            // attempt.
            case PURCHASABLE:
                if (releaseToOpenOrInstall != null) {
                    KCIssueRelease.requestContent(context, releaseToOpenOrInstall, requestContext, imageView);
                } else {
                    KCIssue.purchase(context, issue, requestContext);
                }
                break;
            // A purchase in progress blocks any new request until its status changes.
            case PURCHASING:
                Log.w(KCIssue.TAG, "There is nothing to request on purchasing issue.");
                break;
            // An owned issue hands over the matching release in any status, letting KCIssueRelease
            // decide whether to download, install or open it.
            case OWNED:
                if (format != null) {
                    KCIssueRelease release = getReleaseWithFormat(issue, format);
                    if (release != null) {
                        KCIssueRelease.requestContent(context, release, requestContext, imageView);
                    } else {
                        Log.w(KCIssue.TAG,
                                "Cannot request content on issue because there is no release with the requested format: " + format);
                    }
                } else {
                    KCIssueRelease release = getDefaultRelease(context, issue);
                    if (release != null) {
                        KCIssueRelease.requestContent(context, release, requestContext, imageView);
                    } else {
                        Log.w(KCIssue.TAG, "Cannot request content on issue because there is no default release associated with it");
                    }
                }
                break;
        }
    }

    //endregion

    //region Getters

    @NonNull
    public String getObjectId() {
        // The getters below return whatever the realm accessors return; the NonNull ones rely on
        // the constructor defaults having been set.
        return realmGet$objectId();
    }

    @NonNull
    public String getMid() {
        return realmGet$mid();
    }

    @Nullable
    public String getName() {
        return realmGet$name();
    }

    @Nullable
    public String getProductIdentifier() {
        return realmGet$productIdentifier();
    }

    @Nullable
    public Date getDate() {
        return realmGet$date();
    }

    @Nullable
    public Integer getMonth() {
        return realmGet$month();
    }

    @Nullable
    public Integer getDay() {
        return realmGet$day();
    }

    @Nullable
    public Integer getYear() {
        return realmGet$year();
    }

    @Nullable
    public Integer getNumber() {
        return realmGet$number();
    }

    @Nullable
    public Integer getPosition() {
        return realmGet$position();
    }

    @NonNull
    public Integer getNumberOfArticles() {
        return realmGet$numberOfArticles();
    }

    @NonNull
    public Boolean getHasRight() {
        return realmGet$hasRight();
    }

    @NonNull
    public Boolean getHasRightFromCatalog() {
        return realmGet$hasRightFromCatalog();
    }

    @NonNull
    public Boolean getInLibrary() {
        return realmGet$inLibrary();
    }

    @NonNull
    public Boolean getInCatalog() {
        return realmGet$inCatalog();
    }

    @NonNull
    public Boolean getIsAddIn() {
        return realmGet$isAddIn();
    }

    @NonNull
    public Boolean getIsFree() {
        return realmGet$isFree();
    }

    @NonNull
    public Boolean getIsPreview() {
        return realmGet$isPreview();
    }

    @NonNull
    public Integer getRawStatus() {
        return realmGet$rawStatus();
    }

    @NonNull
    public Integer getPurchaseAttempts() {
        return realmGet$purchaseAttempts();
    }

    @NonNull
    public Integer getPurchaseSuccesses() {
        return realmGet$purchaseSuccesses();
    }

    @Nullable
    public String getRawUserInfo() {
        return realmGet$rawUserInfo();
    }

    @Nullable
    public KCVersion getParentVersion() {
        return realmGet$parentVersion();
    }

    @Nullable
    public KCIssue getPreviewParentIssue() {
        return realmGet$previewParentIssue();
    }

    @Nullable
    public KCIssue getAddInParentIssue() {
        return realmGet$addInParentIssue();
    }

    //endregion

    //region Setters

    public void setMid(@NonNull String mid) {
        // Each setter writes through its realm accessor, so on a managed issue it needs an open
        // write transaction.
        realmSet$mid(mid);
    }

    public void setName(@Nullable String name) {
        realmSet$name(name);
    }

    public void setProductIdentifier(@Nullable String productIdentifier) {
        realmSet$productIdentifier(productIdentifier);
    }

    public void setDate(@Nullable Date date) {
        realmSet$date(date);
    }

    public void setMonth(@Nullable Integer month) {
        realmSet$month(month);
    }

    public void setDay(@Nullable Integer day) {
        realmSet$day(day);
    }

    public void setYear(@Nullable Integer year) {
        realmSet$year(year);
    }

    public void setNumber(@Nullable Integer number) {
        realmSet$number(number);
    }

    public void setPosition(@Nullable Integer position) {
        realmSet$position(position);
    }

    public void setNumberOfArticles(@NonNull Integer numberOfArticles) {
        realmSet$numberOfArticles(numberOfArticles);
    }

    public void setHasRight(@NonNull Boolean hasRight) {
        realmSet$hasRight(hasRight);
    }

    public void setHasRightFromCatalog(@NonNull Boolean hasRightFromCatalog) {
        realmSet$hasRightFromCatalog(hasRightFromCatalog);
    }

    public void setInLibrary(@NonNull Boolean inLibrary) {
        realmSet$inLibrary(inLibrary);
    }

    public void setInCatalog(@NonNull Boolean inCatalog) {
        realmSet$inCatalog(inCatalog);
    }

    public void setIsAddIn(@NonNull Boolean isAddIn) {
        realmSet$isAddIn(isAddIn);
    }

    public void setIsFree(@NonNull Boolean isFree) {
        realmSet$isFree(isFree);
    }

    public void setIsPreview(@NonNull Boolean isPreview) {
        realmSet$isPreview(isPreview);
    }

    /**
     * Bypasses notification queuing; use setStatus when listeners should hear about the change.
     */
    public void setRawStatus(@NonNull Integer rawStatus) {
        realmSet$rawStatus(rawStatus);
    }

    public void setPurchaseAttempts(@NonNull Integer purchaseAttempts) {
        realmSet$purchaseAttempts(purchaseAttempts);
    }

    public void setPurchaseSuccesses(@NonNull Integer purchaseSuccesses) {
        realmSet$purchaseSuccesses(purchaseSuccesses);
    }

    public void setRawUserInfo(@Nullable String rawUserInfo) {
        realmSet$rawUserInfo(rawUserInfo);
    }

    public void setParentVersion(@Nullable KCVersion parentVersion) {
        realmSet$parentVersion(parentVersion);
    }

    public void setPreviewParentIssue(@Nullable KCIssue previewParentIssue) {
        realmSet$previewParentIssue(previewParentIssue);
    }

    public void setAddInParentIssue(@Nullable KCIssue addInParentIssue) {
        realmSet$addInParentIssue(addInParentIssue);
    }

    //endregion

    //region Realm accessors

    @Override
    public KCIssue realmGet$addInParentIssue() {
        // Plain field accessors; for a managed issue a Realm-generated proxy overrides these to
        // read and write the stored row.
        return addInParentIssue;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public Integer realmGet$day() {
        return day;
    }

    @Override
    public Boolean realmGet$hasRight() {
        return hasRight;
    }

    @Override
    public Boolean realmGet$hasRightFromCatalog() {
        return hasRightFromCatalog;
    }

    @Override
    public Boolean realmGet$inCatalog() {
        return inCatalog;
    }

    @Override
    public Boolean realmGet$inLibrary() {
        return inLibrary;
    }

    @Override
    public Boolean realmGet$isAddIn() {
        return isAddIn;
    }

    @Override
    public Boolean realmGet$isFree() {
        return isFree;
    }

    @Override
    public Boolean realmGet$isPreview() {
        return isPreview;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public Integer realmGet$month() {
        return month;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Integer realmGet$number() {
        return number;
    }

    @Override
    public Integer realmGet$numberOfArticles() {
        return numberOfArticles;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public KCVersion realmGet$parentVersion() {
        return parentVersion;
    }

    @Override
    public Integer realmGet$position() {
        return position;
    }

    @Override
    public KCIssue realmGet$previewParentIssue() {
        return previewParentIssue;
    }

    @Override
    public String realmGet$productIdentifier() {
        return productIdentifier;
    }

    @Override
    public Integer realmGet$purchaseAttempts() {
        return purchaseAttempts;
    }

    @Override
    public Integer realmGet$purchaseSuccesses() {
        return purchaseSuccesses;
    }

    @Override
    public Integer realmGet$rawStatus() {
        return rawStatus;
    }

    @Override
    public String realmGet$rawUserInfo() {
        return rawUserInfo;
    }

    @Override
    public Integer realmGet$year() {
        return year;
    }

    /**
     * As with the getters, a managed proxy replaces these setters, and only then are writes
     * persisted.
     */
    @Override
    public void realmSet$addInParentIssue(KCIssue addInParentIssue) {
        this.addInParentIssue = addInParentIssue;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$day(Integer day) {
        this.day = day;
    }

    @Override
    public void realmSet$hasRight(Boolean hasRight) {
        this.hasRight = hasRight;
    }

    @Override
    public void realmSet$hasRightFromCatalog(Boolean hasRightFromCatalog) {
        this.hasRightFromCatalog = hasRightFromCatalog;
    }

    @Override
    public void realmSet$inCatalog(Boolean inCatalog) {
        this.inCatalog = inCatalog;
    }

    @Override
    public void realmSet$inLibrary(Boolean inLibrary) {
        this.inLibrary = inLibrary;
    }

    @Override
    public void realmSet$isAddIn(Boolean isAddIn) {
        this.isAddIn = isAddIn;
    }

    @Override
    public void realmSet$isFree(Boolean isFree) {
        this.isFree = isFree;
    }

    @Override
    public void realmSet$isPreview(Boolean isPreview) {
        this.isPreview = isPreview;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$month(Integer month) {
        this.month = month;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$number(Integer number) {
        this.number = number;
    }

    @Override
    public void realmSet$numberOfArticles(Integer numberOfArticles) {
        this.numberOfArticles = numberOfArticles;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$parentVersion(KCVersion parentVersion) {
        this.parentVersion = parentVersion;
    }

    @Override
    public void realmSet$position(Integer position) {
        this.position = position;
    }

    @Override
    public void realmSet$previewParentIssue(KCIssue previewParentIssue) {
        this.previewParentIssue = previewParentIssue;
    }

    @Override
    public void realmSet$productIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    @Override
    public void realmSet$purchaseAttempts(Integer purchaseAttempts) {
        this.purchaseAttempts = purchaseAttempts;
    }

    @Override
    public void realmSet$purchaseSuccesses(Integer purchaseSuccesses) {
        this.purchaseSuccesses = purchaseSuccesses;
    }

    @Override
    public void realmSet$rawStatus(Integer rawStatus) {
        this.rawStatus = rawStatus;
    }

    @Override
    public void realmSet$rawUserInfo(String rawUserInfo) {
        this.rawUserInfo = rawUserInfo;
    }

    @Override
    public void realmSet$year(Integer year) {
        this.year = year;
    }

    //endregion

    @NonNull
    @Override
    public String toString() {
        // The title name is used only when the version, its parent title and a non-empty name all
        // exist; otherwise the prefix is empty.
        String versionName = "";

        if (getParentVersion() != null && getParentVersion().getParentTitle() != null) {
            if (!TextUtils.isEmpty(getParentVersion().getParentTitle().getName())) {
                versionName = getParentVersion().getParentTitle().getName();
            }
        }

        // A non-null, non-zero number wins over the date: number 12 under title name "T" gives "T
        // n°12"; a null or 0 number falls through to the date form.
        if (getNumber() != null && getNumber() != 0) {
            return versionName + " n°" + getNumber().toString();
        }

        // A null locale applies no localization, so digits stay ASCII; month 3 and day 7 are
        // zero-padded to "03" and "07".
        String date = String.format((Locale) null, "%04d-%02d-%02d",
                getYear(), getMonth(), getDay());
        return versionName + " " + date;
    }

    /**
     * Log tag shared by every warning and error this class emits.
     */
    @NonNull
    public static final String TAG = "KCIssue";

}
