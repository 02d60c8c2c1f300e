/*
 * Fetches one page of remote issues for a version, on the background handler. It looks up the
 * version in Realm by its object id and builds an "issue"/"retrieve" API request from that
 * version's mid and the context settings. It then hands the same Realm instance and the page size
 * to an IssueResponseListener, which carries the response into the store step. If the version is
 * missing, the fetch fails before any request is built.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCDate;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Used by {@link KCFetchRemoteIssuesForVersionOperation} to fetch issues in a background thread.
 */
public class IssueRequestRunnable implements Runnable {

    /**
     * Read for versionObjectId and endDate, and told of failures; the listeners reach it again
     * through this field.
     */
    public final KCFetchRemoteIssuesForVersionOperation fetchOperation;

    public IssueRequestRunnable(KCFetchRemoteIssuesForVersionOperation fetchOperation) {
        this.fetchOperation = fetchOperation;
    }

    @Override
    public void run() {
        // This Realm instance is not closed here, because IssueResponseListener and the store step
        // keep using it.
        Realm realm = Utils.getRealmInstance();
        KCVersion version = realm
                .where(KCVersion.class)
                .equalTo("objectId", fetchOperation.versionObjectId)
                .findFirst();

        // A missing version fails the fetch with code -1 and sends no request.
        if (version == null) {
            fetchOperation.triggerFailure(-1, "Cannot fetch remote issues because version was not found for object id: " + fetchOperation.versionObjectId);
            return;
        }

        // Create a new API request meant to fetch a list of issues.
        KCAPIRequestOperation requestOperation = new KCAPIRequestOperation(KCFetchRemoteIssuesForVersionOperation.contextOf(fetchOperation), "issue", "retrieve");

        requestOperation.addParam("version", version.getMid());
        requestOperation.addParam("accept_formats", Collections.singleton("x-ml-pdf"));

        // Fetching issues - Paging.

        int maxIssueCount = KCFetchRemoteIssuesForVersionOperation.contextOf(fetchOperation).getSettings().getIssuesByVersionFromRemoteCatalog();

        // The same count goes to the listener, so the store step can treat a shorter page as the
        // last one.
        requestOperation.addParam("max_issues", maxIssueCount);

        // Only ask for issues not older than the configured maximum age (in days), if any.
        int issuesMaxAgeFromRemoteCatalog = KCFetchRemoteIssuesForVersionOperation.contextOf(fetchOperation).getSettings().getMaxIssueAgeFromRemoteCatalog();
        // For example, a max age of 30 sends a start_date 30 days before now; 0 or a negative
        // value sends no start date.
        if (issuesMaxAgeFromRemoteCatalog > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_YEAR, -issuesMaxAgeFromRemoteCatalog);
            requestOperation.addParam("start_date", KCDate.toString(calendar.getTime()));
        }
        if (fetchOperation.endDate != null) {
            requestOperation.addParam("end_date", KCDate.toString(fetchOperation.endDate));
        }

        // Other properties to collect from the API response.
        requestOperation.addParam("with_previews", true);
        requestOperation.addParam("with_size", true);
        requestOperation.addParam("with_add_ins", true);

        // A one-element list holding only the payment service provider from settings.
        requestOperation.addParam("with_product_ids", Collections.singletonList(KCFetchRemoteIssuesForVersionOperation.contextOf(fetchOperation).getSettings().getPaymentServiceProvider()));

        requestOperation.setListener(new IssueResponseListener(this, realm, maxIssueCount));

        KCFetchRemoteIssuesForVersionOperation.contextOf(fetchOperation).enqueueOperation(requestOperation);
    }
}
