package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.general.KCDate;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This operation fetches the remote issues of a version, creates them (and their related objects)
 * in Realm and updates existing ones.
 * The version is given by its realm object id (see {@link KCVersion#getObjectId()}), not by
 * its mid.
 */
public class KCFetchRemoteIssuesForVersionOperation extends KCBaseOperation<KCFetchRemoteIssuesForVersionOperation, KCFetchRemoteIssuesForVersionOperation.Response> {

    /**
     * Interface to implement on your {@link KCContext} to receive triggers related
     * to this operation.
     */
    public static interface ContextListener extends KCContextListener {
        void contextWillStartFetchingRemoteIssuesForVersion(@NonNull KCFetchRemoteIssuesForVersionOperation operation);
        void contextDidFinishFetchingRemoteIssuesForVersion(@NonNull KCFetchRemoteIssuesForVersionOperation operation);
        void contextDidFailToFetchRemoteIssuesForVersion(@NonNull KCFetchRemoteIssuesForVersionOperation operation);
    }

    /**
     * The response model for this operation.
     */
    public static class Response {}

    /**
     * Only referenced here; the issue helpers below use it as their log tag.
     */
    public static final String logTag = "KCFetchRemoteIssuesForVersionOperation";
    public static Date lastIssueDateFetched;

    /**
     * Realm object id of the version, not its mid. execute fails at once when it is null.
     */
    public String versionObjectId;
    /**
     * Sent as end_date when set. With paging enabled, local issues dated after it are never
     * flagged out of catalog. Null means neither applies.
     */
    public Date endDate;
    /**
     * Product ids of paid issues in the payload. The Set drops duplicates and is not cleared
     * between batches of the same operation.
     */
    public Set productIdentifiers = new HashSet<>();
    /**
     * Recomputed for each issue stored. True only when the payload is non-empty and shorter than
     * max_issues.
     */
    public boolean lastPageReached = false;
    /**
     * Latest date among stored issues. It is only ever replaced by a later date, never reset here.
     */
    public Date latestIssueDate;
    public KCRetrieveProductsOperation retrieveProductOperation;
    /**
     * Shared counter reset to 0 before each batch and bumped once per stored release, across
     * issues, previews and add-ins. Example: an issue listing a pdf and a package-451 release gets
     * positions 0 and 1. Its preview skips package-451, so its pdf gets 2, and the next issue
     * starts at 3.
     */
    public int releasePosition;

    /**
     * Constructs a new KCFetchRemoteIssuesForVersionOperation.
     * @param ctx an instance of {@link KCContext}.
     */
    public KCFetchRemoteIssuesForVersionOperation(@NonNull KCContext ctx) {
        super(ctx, Worker.BACKGROUND);
    }

    /**
     * Returns the context of the given operation, for the helpers running its steps.
     */
    public static KCContext contextOf(KCFetchRemoteIssuesForVersionOperation operation) {
        // Exposes the protected context to the helper classes of this package, which run the steps
        // outside the operation.
        return operation.mKCCtx;
    }

    /**
     * Builds and enqueues a products operation for the collected ids, replacing any earlier
     * reference returned by getRetrieveProductOperation. It only enqueues, so it can be called
     * inside the open Realm transaction.
     */
    public final void retrieveProducts() {
        retrieveProductOperation = new KCRetrieveProductsOperation(mKCCtx);
        retrieveProductOperation.setProductIdentifiers(productIdentifiers);

        mKCCtx.enqueueOperation(retrieveProductOperation);
    }

    // Processing methods

    public final void applyAddIns(Realm realm, KCIssue parentIssue, Map issueProperties) {
        // Create a map with a key for each existing add-in
        List<KCIssue> existingAddIns = realm
                .where(KCIssue.class)
                .equalTo("addInParentIssue.objectId", parentIssue.getObjectId())
                .findAll();
        // Add-ins of this parent, keyed by mid. Each match is removed from the map, so whatever
        // remains after the loop has left the catalog. Add-ins are kept and flagged out of
        // catalog, never deleted.
        Map<String, KCIssue> existingAddInMap = new HashMap<>();
        for (KCIssue addIn : existingAddIns) {
            existingAddInMap.put(addIn.getMid(), addIn);
        }
        // Check add-ins properties in new issue (if any)
        List<Map<String, Object>> newAddInMaps = KCKeyPath.getMapList(issueProperties, "add_ins");

        if (newAddInMaps != null) {
            for (Map newAddInMap : newAddInMaps) {
                // Handle add-ins differently if they already existed or are new
                String mid = KCKeyPath.getNonEmptyString(newAddInMap, "mid");

                // An entry without a non-empty mid is skipped. Its add-in, if any, stays in the
                // map and is flagged out of catalog below.
                if (mid == null) {
                    Log.e(logTag, KCKeyPath.get(newAddInMap, "mid") + " is not a valid mid");
                    continue;
                }

                KCIssue existingAddIn = KCKeyPath.get(existingAddInMap, mid, KCIssue.class);
                KCIssue addIn;

                if (existingAddIn != null) {
                    addIn = existingAddIn;
                    // Removing the match marks it as seen. If the same mid appears again in the
                    // payload, it falls through to the query below and updates the same object a
                    // second time.
                    existingAddInMap.remove(mid);
                }
                else {
                    // If not found, search for an add-in with the same parent and the same mid
                    addIn = realm
                            .where(KCIssue.class)
                            .equalTo("addInParentIssue.objectId", parentIssue.getObjectId())
                            .equalTo("mid", mid)
                            .findFirst();

                    // Null only when this parent has no add-in with this mid. The parent link is
                    // set only on creation.
                    if (addIn == null) {
                        // If not there either, create it
                        addIn = KCRealm.createWithObjectId(realm, KCIssue.class);
                        addIn.setMid(mid);
                        addIn.setAddInParentIssue(parentIssue);
                    }
                }

                // Required properties that must be present.
                addIn.setInCatalog(true);
                addIn.setIsAddIn(true);
                addIn.setNumber(KCKeyPath.getInt(newAddInMap, "number"));
                addIn.setName(KCKeyPath.getNonEmptyString(newAddInMap, "name"));
                // Null when the date is missing or unparsable, which sends the day fields to the
                // fallbacks below.
                Date newDate = KCDate.asDate(KCKeyPath.getNonEmptyString(newAddInMap, "date"));
                addIn.setDate(newDate);

                Number year = KCKeyPath.getNumber(newAddInMap, "year");
                Number month = KCKeyPath.getNumber(newAddInMap, "month");
                Number day = KCKeyPath.getNumber(newAddInMap, "day");

                // Explicit year, month and day win only when all three are present. A year and
                // month without a day fall back to the parsed date. With neither, the fields are
                // cleared so stale values are not kept.
                if (year != null && month != null && day != null) {
                    addIn.setYear(year.intValue());
                    addIn.setMonth(month.intValue());
                    addIn.setDay(day.intValue());

                } else if (newDate != null) {
                    // The result holds the year, month and day at indexes 0, 1 and 2.
                    int[] yearMonthDay = KCDate.getYearMonthDay(newDate);
                    addIn.setYear(yearMonthDay[0]);
                    addIn.setMonth(yearMonthDay[1]);
                    addIn.setDay(yearMonthDay[2]);

                } else {
                    addIn.setYear(null);
                    addIn.setMonth(null);
                    addIn.setDay(null);
                }

                // Releases are applied before the status is computed, so the status sees the
                // updated releases.
                applyReleases(realm, addIn, newAddInMap);
                updateVersion(realm, addIn, newAddInMap);
                KCIssue.computeStatus(addIn);
            }
        }

        // Any addIn that is not in addIns anymore is marked as out of catalog
        // (each addIn we found and updated was removed from the map. Everything left in the map
        // can be considered as out of the catalog).
        for (KCIssue addIn : existingAddInMap.values()) {
            addIn.setInCatalog(false);
        }
    }

    // Note that a preview or an addIn cannot have a preview themselves

    public final void applyPreview(Realm realm, KCIssue parentIssue, Map parentIssueProperties) {
        // Create a map with a key for each existing preview's mid
        List<KCIssue> existingPreviews = realm
                .where(KCIssue.class)
                .equalTo("previewParentIssue.objectId", parentIssue.getObjectId())
                .findAll();
        // The payload holds at most one preview. Every other preview of this parent ends up out of
        // catalog.
        Map<String, KCIssue> existingPreviewMap = new HashMap<>();
        for (KCIssue preview : existingPreviews) {
            existingPreviewMap.put(preview.getMid(), preview);
        }
        // Checks preview properties in new issue (if any)
        Map newPreviewMap = KCKeyPath.getMap(parentIssueProperties, "preview");

        if (newPreviewMap != null) {

            // Required properties that must be present.
            String mid = KCKeyPath.getNonEmptyString(newPreviewMap, "mid");

            // With an invalid mid nothing is removed from the map, so all existing previews of
            // this parent are flagged out of catalog below.
            if (mid == null) {
                Log.e(logTag, KCKeyPath.get(newPreviewMap, "mid") + " is not a valid mid");

            } else {
                // Handle preview differently if it existed or was new
                KCIssue existingPreview = existingPreviewMap.get(mid);
                KCIssue preview;

                if (existingPreview != null) {
                    preview = existingPreview;
                    existingPreviewMap.remove(mid);

                } else {
                    // If not found, search for a preview with the same parent and the same mid
                    preview = realm
                            .where(KCIssue.class)
                            .equalTo("previewParentIssue.objectId", parentIssue.getObjectId())
                            .equalTo("mid", mid)
                            .findFirst();

                    if (preview == null) {
                        // If not there either, create it
                        preview = KCRealm.createWithObjectId(realm, KCIssue.class);
                        preview.setMid(mid);
                        preview.setPreviewParentIssue(parentIssue);
                    }
                }

                // Required properties that must be present.
                preview.setInCatalog(true);
                preview.setIsPreview(true);

                // Optional properties that can be null.
                preview.setName(parentIssue.getName());
                // These fields are copied from the parent, so the parent's own fields must be set
                // before this call.
                preview.setDate(parentIssue.getDate());
                preview.setYear(parentIssue.getYear());
                preview.setMonth(parentIssue.getMonth());
                preview.setDay(parentIssue.getDay());
                preview.setNumber(parentIssue.getNumber());

                // Uses the parent's properties, so the preview gets the parent's release formats,
                // minus package-451 and without sizes. It also advances releasePosition.
                applyReleases(realm, preview, parentIssueProperties);
                KCIssue.computeStatus(preview);
            }
        }

        // Any previews that are not in previews anymore are marked as out of catalog
        for (KCIssue preview : existingPreviewMap.values()) {
            preview.setInCatalog(false);
        }
    }

    public final void applyReleases(Realm realm, KCIssue issue, Map issueProperties) {
        // Create a map with a key for its existing release's format
        List<KCIssueRelease> existingReleases = realm
                .where(KCIssueRelease.class)
                .equalTo("parentIssue.objectId", issue.getObjectId())
                .findAll();
        // One release per format for each issue. Formats matched below are removed, and those left
        // over are candidates for deletion.
        Map<String, KCIssueRelease> existingReleaseMap = new HashMap<>();
        for (KCIssueRelease existingRelease : existingReleases) {
            existingReleaseMap.put(existingRelease.getFormat(), existingRelease);
        }
        // Check releases properties in the new JSON parameters (if any)
        List<Map<String, Object>> newReleaseMaps = KCKeyPath.getMapList(issueProperties, "releases");

        if (newReleaseMaps != null) {
            for (Map<String, Object> newReleaseMap : newReleaseMaps) {
                // Handle releases differently if they existed or were new
                String format = KCKeyPath.getNonEmptyString(newReleaseMap, "format");

                // A release without a non-empty format is skipped and takes no position.
                if (format == null) {
                    Log.e(logTag, KCKeyPath.get(newReleaseMap, "format") + " is not a valid format");
                    continue;
                }

                // Previews skip the package-451 release
                if (issue.getIsPreview() && format.equals("package-451")){
                    continue;
                }

                KCIssueRelease existingRelease = existingReleaseMap.get(format);
                KCIssueRelease release;

                if (existingRelease != null) {
                    release = existingRelease;
                    // A format repeated in the payload misses the map the second time and is found
                    // again by the query below.
                    existingReleaseMap.remove(format);
                }
                else {
                    // If not found, search for a release with the same parent and the same format
                    release = realm
                            .where(KCIssueRelease.class)
                            .equalTo("parentIssue.objectId", issue.getObjectId())
                            .equalTo("format", format)
                            .findFirst();

                    if (release == null) {
                        // If not there either, create it
                        release = KCRealm.createWithObjectId(realm, KCIssueRelease.class);
                        release.setFormat(format);
                        release.setParentIssue(issue);
                    }
                }

                // Assigned only after the skip checks, so skipped releases leave no gap in the
                // numbering.
                release.setPosition(releasePosition++);

                Number size = KCKeyPath.getPositiveNonNullNumber(newReleaseMap, "size");

                // Previews get no size
                if (!issue.getIsPreview() && size != null){
                    // A package-451 size is only updated when unknown, larger than the new one, or not positive
                    if (format.equals("package-451")){
                        // A known positive package-451 size can only shrink. With 500 stored: a
                        // new 300 gives 300, a new 700 keeps 500. A stored 0 is always replaced.
                        if (release.getSize() == null || (release.getSize() > size.longValue())
                                || (release.getSize() <= 0)){
                            release.setSize(size.longValue());
                        }
                    }else {
                        // Other formats take the new size as given. A null size leaves the stored
                        // one unchanged.
                        release.setSize(size.longValue());
                    }
                }
            }
        }

        // Any releases that are not in releases anymore are deleted
        for (KCIssueRelease release : existingReleaseMap.values()) {
            // Releases missing from the payload are deleted only in status NONE or DOWNLOADABLE.
            // Any other status keeps them in Realm, still linked to the issue.
            if (KCIssueRelease.getStatus(release) == KCIssueRelease.Status.NONE
                    || KCIssueRelease.getStatus(release) == KCIssueRelease.Status.DOWNLOADABLE) {
                // Only delete releases whose status is either NONE or DOWNLOADABLE.
                KCRealm.deleteObject(realm, release);
            }
        }
    }

    /**
     * Called for add-ins. It upserts the title and version by mid and links the issue to that
     * version. Without a valid version map and title mid, the issue keeps its current parent
     * version.
     */
    public final void updateVersion(Realm realm, KCIssue issue, Map parentIssueProperties) {
        Map versionProperties = KCKeyPath.getMap(parentIssueProperties, "version");
        if (versionProperties == null)
            return;

        String versionMid = KCKeyPath.getNonEmptyString(versionProperties, "mid");

        if (versionMid == null) {
            Log.e(logTag, KCKeyPath.get(versionProperties, "mid") + " is not a valid mid");
            return;
        }

        Map titleProperties = KCKeyPath.getMap(versionProperties, "title");
        String titleMid = KCKeyPath.getNonEmptyString(titleProperties, "mid");

        if (titleMid == null) {
            Log.e(logTag, KCKeyPath.get(titleProperties, "mid") + " is not a valid mid");
            return;
        }

        // Let's do title first
        KCTitle title = realm.where(KCTitle.class).equalTo("mid", titleMid).findFirst();

        // Titles are looked up by mid across all versions, not within the current one.
        if (title == null) {
            title = KCRealm.createWithObjectId(realm, KCTitle.class);
            title.setMid(titleMid);
        }

        // Only keys present in the payload overwrite stored values. Absent keys leave them as they
        // are.
        if (titleProperties.containsKey("title"))
            title.setName(KCKeyPath.getString(titleProperties, "title"));

        if (titleProperties.containsKey("periodicity"))
            title.setPeriodicity(KCKeyPath.getNonEmptyString(titleProperties, "periodicity"));

        // Version setup.
        KCVersion version = realm.where(KCVersion.class).equalTo("mid", versionMid).findFirst();
        if (version == null) {
            version = KCRealm.createWithObjectId(realm, KCVersion.class);
            version.setMid(versionMid);
        }

        if (versionProperties.containsKey("name"))
            version.setName(KCKeyPath.getString(versionProperties, "name"));

        // Set the relationships.
        version.setParentTitle(title);
        // The links are rewritten on every call, so the add-in follows the payload even if it
        // moves to another version or title.
        issue.setParentVersion(version);
    }

    @Override
    public void execute() {
        // Notify the context listeners.
        final List<KCContextListener> listeners;
        listeners = mKCCtx.getListeners();

        // The start notice is posted before the null check, so it goes out even when the operation
        // then fails immediately.
        if (listeners.size() > 0) {
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (KCContextListener listener : listeners) {
                        if (listener instanceof ContextListener) {
                            ((ContextListener)listener).contextWillStartFetchingRemoteIssuesForVersion(KCFetchRemoteIssuesForVersionOperation.this);
                        }
                    }
                }
            });
        }

        if (versionObjectId == null) {
            triggerFailure("KCFetchRemoteIssuesForVersionOperation: mVersionObjectId is null. Unable to start operation.");
            return;
        }
        // The request runs on the background handler. The result arrives later through
        // triggerSuccess or triggerFailure from the helper classes.
        mKCCtx.getBackgroundHandler().post(new IssueRequestRunnable(this));
    }


    /**
     * Exactly one of the fail or finish notices is posted, chosen by whether a result error was
     * set.
     */
    @Override
    public void finish() {
        // Notify the failure or the finish.
        if (getResultError() != null) {
            final List<KCContextListener> listeners;
            listeners = mKCCtx.getListeners();

            if (!listeners.isEmpty()) {
                mKCCtx.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (KCContextListener listener : listeners) {
                            if (listener instanceof ContextListener) {
                                ((ContextListener)listener).contextDidFailToFetchRemoteIssuesForVersion(KCFetchRemoteIssuesForVersionOperation.this);
                            }
                        }
                    }
                });
            }
        } else {
            final List<KCContextListener> listeners;
            listeners = mKCCtx.getListeners();

            if (!listeners.isEmpty()) {
                mKCCtx.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (KCContextListener listener : listeners) {
                            if (listener instanceof ContextListener) {
                                ((ContextListener)listener).contextDidFinishFetchingRemoteIssuesForVersion(KCFetchRemoteIssuesForVersionOperation.this);
                            }
                        }
                    }
                });
            }
        }
    }

    @Nullable
    public KCRetrieveProductsOperation getRetrieveProductOperation() {
        return retrieveProductOperation;
    }

    // Setters and getters.

    @Nullable
    public String getVersionObjectId() {
        return versionObjectId;
    }

    public void setEndDate(@Nullable Date endDate) {
        this.endDate = endDate;
    }

    public void setVersionObjectId(@Nullable String versionObjectId) {
        this.versionObjectId = versionObjectId;
    }
}
