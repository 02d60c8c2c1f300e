package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.utilities.general.KCDate;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used by {@link IssueResponseListener} to store the fetched issues in Realm.
 */
public class IssueStoreRunnable implements Runnable {

    public final IssueResponseListener responseListener;
    public final List issues;
    public final long startTime;

    public IssueStoreRunnable(IssueResponseListener responseListener, List issues, long startTime) {
        this.responseListener = responseListener;
        this.issues = issues;
        this.startTime = startTime;
    }

    /**
     * Writes with the Realm opened in IssueRequestRunnable. Realm instances are confined to one
     * thread, so both runnables must run on the same background thread.
     */
    @Override
    public void run() {
        // Create or update each received issue. For that, we iterate through the received JSON array
        // of issues and compare it to the local model.

        responseListener.realm.beginTransaction();

        // Requirements:
        // - we should always be able to get the version.
        // - an issue in catalog is an issue currently parsed from JSON.
        KCVersion version = responseListener.realm
                .where(KCVersion.class)
                .equalTo("objectId", responseListener.requestRunnable.fetchOperation.versionObjectId).findFirst();

        if (version == null) {
            responseListener.realm.cancelTransaction();
            responseListener.requestRunnable.fetchOperation.triggerFailure("Cannot store the issues because the version could not be found.");
            return;
        }

        // Compute issue releases per issue position
        responseListener.requestRunnable.fetchOperation.releasePosition = 0;

        // Create a map with a key for each issue in catalog for the handled version.
        List<KCIssue> issuesInCatalog = responseListener.realm
                .where(KCIssue.class)
                .equalTo("parentVersion.objectId", version.getObjectId())
                .equalTo("isAddIn", false)
                .equalTo("isPreview", false)
                .findAll();
        // Only top-level issues of this version, keyed by mid. Matched entries are removed, and
        // those left over are candidates for leaving the catalog.
        Map<String, KCIssue> mapOfIssuesInCatalog = new HashMap<>();

        for (KCIssue e : issuesInCatalog) {
            mapOfIssuesInCatalog.put(e.getMid(), e);
        }

        // Start processing the issues
        for (Object issueObject : issues) {
            Map issue = (Map)issueObject;
            // Handle it differently if it existed or was a new one
            String mid = KCKeyPath.getNonEmptyString(issue, "mid");

            if (mid == null) {
                Log.e(KCFetchRemoteIssuesForVersionOperation.logTag, KCKeyPath.get(issue, "mid") + " is not a valid mid");
                continue;
            }

            KCIssue existingIssue = mapOfIssuesInCatalog.get(mid);
            KCIssue dbObject;

            if (existingIssue != null) {
                dbObject = existingIssue;
                mapOfIssuesInCatalog.remove(mid);
            }
            else {
                // If not found, search for an issue with the same mid in the same parent version
                KCIssue issueWithSameMid = responseListener.realm
                        .where(KCIssue.class)
                        .equalTo("mid", mid)
                        .equalTo("parentVersion.objectId", version.getObjectId())
                        .findFirst();

                // This query has no add-in or preview filter, so it can match an add-in or preview
                // of this version with the same mid. It also catches a mid already handled earlier
                // in this payload.
                if (issueWithSameMid == null) {
                    // If not there either, create it
                    dbObject = KCRealm.createWithObjectId(responseListener.realm, KCIssue.class);
                    dbObject.setMid(mid);
                    dbObject.setParentVersion(version);
                }
                else {
                    dbObject = issueWithSameMid;
                }
            }

            // Setup the parent version.
            dbObject.setParentVersion(version);

            // Always setup the in catalog property in this context.
            dbObject.setInCatalog(true);

            // The name and date are stored before applyPreview, which copies them onto the
            // preview.
            dbObject.setName(KCKeyPath.getNonEmptyString(issue, "name"));
            Date newDate = KCDate.asDate(KCKeyPath.getNonEmptyString(issue, "date"));
            dbObject.setDate(newDate);

            Number year = KCKeyPath.getNumber(issue, "year");
            Number month = KCKeyPath.getNumber(issue, "month");
            Number day = KCKeyPath.getNumber(issue, "day");

            // Same rule as for add-ins: all three explicit parts, else the parsed date, else
            // cleared.
            if (year != null && month != null && day != null) {
                dbObject.setYear(year.intValue());
                dbObject.setMonth(month.intValue());
                dbObject.setDay(day.intValue());

            } else if (newDate != null) {
                int[] yearMonthDay = KCDate.getYearMonthDay(newDate);
                dbObject.setYear(yearMonthDay[0]);
                dbObject.setMonth(yearMonthDay[1]);
                dbObject.setDay(yearMonthDay[2]);

            } else {
                dbObject.setYear(null);
                dbObject.setMonth(null);
                dbObject.setDay(null);
            }

            // Optional properties that can be null.
            dbObject.setNumber(KCKeyPath.getInt(issue, "number"));

            // Free issues do not need their product to be retrieved.
            dbObject.setIsFree(KCKeyPath.getBoolean(issue, "is_free"));
            dbObject.setHasRightFromCatalog(KCKeyPath.getBoolean(issue, "has_right"));

            // If the catalog grants the right, update the model accordingly
            if (dbObject.getHasRightFromCatalog()) {
                // A catalog grant only sets hasRight. A missing grant leaves the current value,
                // because nothing here clears it.
                dbObject.setHasRight(true);
            }

            // Only the first product id is kept
            String productId = KCKeyPath.getNonEmptyString(issue, "product_ids.0");
            dbObject.setProductIdentifier(productId);

            // Apply the data for releases, previews and add-ins.
            responseListener.requestRunnable.fetchOperation.applyReleases(responseListener.realm, dbObject, issue);
            // Order matters: the issue's releases come first, then the preview that copies the
            // issue's fields, then add-ins. This order also fixes the releasePosition numbering.
            responseListener.requestRunnable.fetchOperation.applyPreview(responseListener.realm, dbObject, issue);
            responseListener.requestRunnable.fetchOperation.applyAddIns(responseListener.realm, dbObject, issue);

            // Collect the product ids of paid issues to retrieve their products.
            if (productId != null && !dbObject.getIsFree()) {
                // Free issues are left out. The Set dedups ids repeated across issues or batches.
                responseListener.requestRunnable.fetchOperation.productIdentifiers.add(productId);
            }

            KCIssue.computeStatus(dbObject);

            // Keep track of the latest issue date.
            if (dbObject.getDate() != null && (responseListener.requestRunnable.fetchOperation.latestIssueDate == null || responseListener.requestRunnable.fetchOperation.latestIssueDate.getTime() < dbObject.getDate().getTime())) {
                responseListener.requestRunnable.fetchOperation.latestIssueDate = dbObject.getDate();
            }

            // The API returns a maximum of {maxIssueCount} issues. If less than that,
            // then this has reached the last page.
            responseListener.requestRunnable.fetchOperation.lastPageReached = issues.size() != 0 && issues.size() < responseListener.maxIssueCount;
        }

        // If some issues are in the map, it means that they exist in database and are not here
        // anymore, they should be flagged as 'out of catalog'.
        if (!mapOfIssuesInCatalog.isEmpty()) {
            // With an empty payload the issue loop never runs, so lastPageReached keeps its
            // previous value.
            for (Map.Entry<String, KCIssue> pair : mapOfIssuesInCatalog.entrySet()) {
                KCIssue dbObject = pair.getValue();

                if (dbObject != null) {
                    // When paging is enabled, only issues within the fetched range are flagged:
                    if (KCFetchRemoteIssuesForVersionOperation.contextOf(responseListener.requestRunnable.fetchOperation).getSettings().isPagingEnabled()) {
                        // - issues dated after the end date are skipped,
                        if (responseListener.requestRunnable.fetchOperation.endDate != null && dbObject.getDate() != null && dbObject.getDate().getTime() > responseListener.requestRunnable.fetchOperation.endDate.getTime()) {
                            continue;
                        }

                        // - issues dated before the latest fetched issue are skipped unless the
                        // last page has been reached.
                        if (!(responseListener.requestRunnable.fetchOperation.lastPageReached || dbObject.getDate() == null || responseListener.requestRunnable.fetchOperation.latestIssueDate == null || dbObject.getDate().getTime() >= responseListener.requestRunnable.fetchOperation.latestIssueDate.getTime())) {
                            continue;
                        }
                    }

                    // With paging and no last page, say the latest fetched date is L and the end
                    // date is E. A leftover issue dated after E or before L is kept, and one dated
                    // between L and E, or undated, is flagged.
                    dbObject.setInCatalog(false);
                }
            }
        }

        // If the list of product ids contains some elements...
        if (!responseListener.requestRunnable.fetchOperation.productIdentifiers.isEmpty()) {
            // The products operation is enqueued once per batch, with every paid id collected so
            // far.
            responseListener.requestRunnable.fetchOperation.retrieveProducts();
        }

        // Committed before the rights compilation or the success notice, so both see the stored
        // issues.
        responseListener.realm.commitTransaction();

        long stopTime = new Date().getTime();
        // The duration is in milliseconds scaled to seconds: a stop 1500 ms after the start logs
        // 1.5s.
        Log.i(KCFetchRemoteIssuesForVersionOperation.logTag, "Finished updating model from version (duration: about " + ((double)(stopTime - startTime) * 0.001) + "s)");

        // Compile the rights in a separate operation when raw rights are enabled.
        if (KCFetchRemoteIssuesForVersionOperation.contextOf(responseListener.requestRunnable.fetchOperation).getSettings().isRawRightsEnabled()) {
            // This operation's result completes the fetch through RightsResponseListener instead
            // of a direct success.
            KCCompileRightsOperation operation = new KCCompileRightsOperation(KCFetchRemoteIssuesForVersionOperation.contextOf(responseListener.requestRunnable.fetchOperation));
            operation.setVersionObjectId(responseListener.requestRunnable.fetchOperation.versionObjectId);
            operation.setPrivateListener(new RightsResponseListener(this));
            KCFetchRemoteIssuesForVersionOperation.contextOf(responseListener.requestRunnable.fetchOperation).enqueueOperation(operation);

        }else {
            // Notify the parent operation
            responseListener.requestRunnable.fetchOperation.triggerSuccess(new KCFetchRemoteIssuesForVersionOperation.Response());
        }
    }
}
