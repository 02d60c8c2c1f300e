/*
 * Finds issues in the Realm database that the app shows as the current issue or its most relevant
 * companion. Both getLastIssue overloads run the same query. They resolve the user's version of a
 * title through KcVersionManager, keep issues of that version that are neither preview nor add-in,
 * sort them by date descending and return the first. The first overload chooses the title itself:
 * the one with the lowest position. getMostRelevantAddin looks at every stored issue sharing the
 * main issue's mid and picks the one whose default release has the highest status value.
 */
package com.evdarix.mlks.core.utilities.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.dependencyinjection.manager.KcVersionManager;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class KSIssue {


    /**
     * @param context authentication context
     * @return most recent issue for the first title by position, with the user version of that title
     * found in the database, null if there is none
     */
    @Nullable
    public static KCIssue getLastIssue(@NonNull KCContext context) {
        // Realm sort without a direction is ascending, so first() below is the title with the
        // smallest position.
        Realm realm = Utils.getRealmInstance();
        RealmResults<KCTitle> titlePositionalIndex = realm.where(KCTitle.class).findAll().sort("position");

        if (!titlePositionalIndex.isEmpty()) {
            // first title by position
            KCTitle title = titlePositionalIndex.first();
            // A null version means the user has no version for that title, so the method falls
            // through to null.
            KCVersion version = KcVersionManager.INSTANCE.getUserVersion(context.getAndroidContext(), title);
            if (version != null) {
                RealmResults<KCIssue> issuesFromVersion = realm.where(KCIssue.class)
                        .equalTo("isPreview", false)
                        .equalTo("isAddIn", false)
                        .equalTo("parentVersion.objectId", version.getObjectId())
                        .findAll()
                        .sort("date", Sort.DESCENDING);
                // The list is newest first, so first() is the latest issue. For example, with
                // dates in March, May and April, the May issue is returned.
                if (issuesFromVersion.size() > 0)
                    return issuesFromVersion.first();
            }
        }

        return null;
    }

    /**
     * Returns the stored issue with the main issue's mid whose default release has the highest
     * status value. If no stored issue matches, it returns mainIssue itself. Ties keep the earlier
     * issue in descending position order, because the replacement test is strictly greater. For
     * example, positions 3, 2 and 1 with status values 1, 2 and 2 give the issue at position 2. If
     * no issue has a default release, the issue with the highest position is returned.
     */
    @Nullable
    public static KCIssue getMostRelevantAddin(@NonNull KCContext context, @NonNull KCIssue mainIssue) {
        Realm realm = Utils.getRealmInstance();
        final RealmResults<KCIssue> allMainAddinsSortedPosition = realm.where(KCIssue.class)
                .equalTo("mid", mainIssue.getMid())
                .findAll()
                .sort("position", Sort.DESCENDING);
        if (allMainAddinsSortedPosition.size() == 0) {
            return mainIssue;
        } else {
            KCIssue aggregator = allMainAddinsSortedPosition.first();
            // Any real status value above -1 replaces this, so the first issue that has a release
            // always becomes the candidate.
            int maxStatusValue = -1; // no status found yet
            for (KCIssue issue : allMainAddinsSortedPosition) {
                KCIssueRelease release = KCIssue.getDefaultRelease(context, issue);
                if (release != null) {
                    int statusValue = KCIssueRelease.getStatus(release).toInt();
                    if (statusValue > maxStatusValue) {
                        maxStatusValue = statusValue;
                        aggregator = issue;
                    }
                }
            }
            return aggregator;
        }
    }

    /**
     * @param androidContext Android context
     * @param title Title
     * @return Last issue in database with the user version of title "title", null if there is none
     */
    @Nullable
    public static KCIssue getLastIssue(@NonNull Context androidContext, @NonNull KCTitle title) {

        // Unlike the other overload, the caller chooses the title, so no position ordering is
        // involved.
        KCVersion version = KcVersionManager.INSTANCE.getUserVersion(androidContext, title);

        if (version != null) {
            Realm realm = Utils.getRealmInstance();
            RealmResults<KCIssue> issuesFromVersion = realm.where(KCIssue.class)
                    .equalTo("isPreview", false)
                    .equalTo("isAddIn", false)
                    .equalTo("parentVersion.objectId", version.getObjectId())
                    .findAll()
                    .sort("date", Sort.DESCENDING);

            if (issuesFromVersion.size() > 0)
                return issuesFromVersion.first();
        }

        return null;
    }
}
