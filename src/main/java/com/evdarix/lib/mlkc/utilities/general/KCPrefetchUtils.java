/*
 * Builds in-memory lookup maps from Realm objects so callers can find issues, add-ins, previews,
 * releases, versions, titles and rights by id without one query per item. Each method that takes a
 * Realm runs one query and groups the results into HashMaps keyed by mid, parent objectId or
 * format. The InCatalog methods take those grouped maps back and keep only entries whose
 * getInCatalog is true, regrouped by the inner key, so they are called after their matching Realm
 * method. The returned objects are managed Realm objects, usable only while that Realm is open and
 * on its thread.
 */
package com.evdarix.lib.mlkc.utilities.general;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utils class making easy to prefetch data from db.
 */
public final class KCPrefetchUtils {

    /**
     * Groups add-in issues by their parent issue's objectId, then by add-in mid; if two add-ins
     * share a mid under one parent, the later one in query order replaces the earlier.
     */
    @NonNull
    public static Map<String, Map<String, KCIssue>> getAddInsByMidAndParentIssue(@NonNull Realm realm) {
        Map<String, Map<String, KCIssue>> result = new HashMap<>();
        RealmResults<KCIssue> addIns = realm.where(KCIssue.class)
                .equalTo("isAddIn", Boolean.TRUE)
                .isNotNull("addInParentIssue")
                .findAll();
        for (KCIssue addIn : addIns) {
            Map<String, KCIssue> parentAddIns;
            // The query already excludes null parents, so these checks only matter if the relation
            // reads as null; in that case the new map is not stored and the add-in is not kept in
            // result.
            if (addIn.getAddInParentIssue() != null) {
                parentAddIns = result.get(addIn.getAddInParentIssue().getObjectId());
            } else {
                parentAddIns = null;
            }
            if (parentAddIns == null) {
                parentAddIns = new HashMap<>();
                if (addIn.getAddInParentIssue() != null) {
                    result.put(addIn.getAddInParentIssue().getObjectId(), parentAddIns);
                }
            }
            parentAddIns.put(addIn.getMid(), addIn);
        }
        return result;
    }

    /**
     * Flattens the output of getAddInsByMidAndParentIssue: the parent level is dropped and the
     * result is keyed by the inner key, the add-in mid, each list holding that mid's in-catalog
     * add-ins from all parents. Example: parents P1 {m1:A} and P2 {m1:B}, both in catalog, give
     * {m1:[A,B]}.
     */
    @NonNull
    public static Map<String, List<KCIssue>> getAddInsInCatalogByIssue(@NonNull Map<String, Map<String, KCIssue>> addinsByParentIssue) {
        Map<String, List<KCIssue>> result = new HashMap<>();

        for (Map<String, KCIssue> iAddInsByTitle : addinsByParentIssue.values()) {
            for (String nextKey : iAddInsByTitle.keySet()) {
                KCIssue addIn = iAddInsByTitle.get(nextKey);
                if (addIn.getInCatalog()) {
                    // Lists are created lazily, so mids with no in-catalog add-in get no entry
                    // rather than an empty list.
                    List<KCIssue> addinsInCatalog = result.get(nextKey);
                    if (addinsInCatalog == null) {
                        addinsInCatalog = new ArrayList<>();
                        result.put(nextKey, addinsInCatalog);
                    }
                    addinsInCatalog.add(addIn);
                }
            }
        }
        return result;
    }

    /**
     * Rights sharing a mid collapse to the last one returned by findAll.
     */
    @NonNull
    public static Map<String, KCRight> getAllRightsByMid(@NonNull Realm realm) {
        RealmResults<KCRight> rightsRR = realm.where(KCRight.class).findAll();
        Map<String, KCRight> rights = new HashMap<>();
        for (KCRight right : rightsRR) {
            rights.put(right.getMid(), right);
        }
        return rights;
    }

    /**
     * Titles sharing a mid collapse to the last one returned by findAll, as for rights.
     */
    @NonNull
    public static Map<String, KCTitle> getAllTitlesByMid(@NonNull Realm realm) {
        RealmResults<KCTitle> titlesRR = realm.where(KCTitle.class).findAll();
        Map<String, KCTitle> titles = new HashMap<>();
        for (KCTitle title : titlesRR) {
            titles.put(title.getMid(), title);
        }
        return titles;
    }

    /**
     * Indexes issues that have a parent version as version objectId, then issue mid, then issue; a
     * repeated mid within one version keeps only the last.
     */
    @NonNull
    public static Map<String, Map<String, KCIssue>> getIssuesByVersionAndIssueMid(@NonNull Realm realm) {
        Map<String, Map<String, KCIssue>> result = new HashMap<>();
        RealmResults<KCIssue> freeIssues = realm.where(KCIssue.class)
                .isNotNull("parentVersion")
                .findAll();
        for (KCIssue issue : freeIssues) {
            Map<String, KCIssue> versionIssues;
            if (issue.getParentVersion() != null) {
                versionIssues = result.get(issue.getParentVersion().getObjectId());
            } else {
                versionIssues = null;
            }
            if (versionIssues == null) {
                versionIssues = new HashMap<>();
                if (issue.getParentVersion() != null) {
                    result.put(issue.getParentVersion().getObjectId(), versionIssues);
                }
            }
            versionIssues.put(issue.getMid(), issue);
        }
        return result;
    }

    /**
     * Filters the output of getIssuesByVersionAndIssueMid to in-catalog issues while keeping both
     * key levels.
     */
    @NonNull
    public static Map<String, Map<String, KCIssue>> getIssuesInCatalogByVersionAndIssueMid(@NonNull Map<String, Map<String, KCIssue>> issuesByVersion) {
        Map<String, Map<String, KCIssue>> result = new HashMap<>();
        for (String nextKeyIssue : issuesByVersion.keySet()) {
            Map<String, KCIssue> issuesInCatalog = null;

            Map<String, KCIssue> iIssuesByTitle = issuesByVersion.get(nextKeyIssue);
            for (KCIssue issue : iIssuesByTitle.values()) {
                if (issue.getInCatalog()) {
                    // A version is added only when its first in-catalog issue is found, so
                    // versions with none are absent from the result.
                    if (issuesInCatalog == null) {
                        issuesInCatalog = new HashMap<>();
                        result.put(nextKeyIssue, issuesInCatalog);
                    }
                    issuesInCatalog.put(issue.getMid(), issue);
                }
            }
        }
        return result;
    }

    /**
     * Same query as getIssuesByVersionAndIssueMid, but collected into lists, so issues sharing a
     * mid within one version are all kept, in findAll order.
     */
    @NonNull
    public static Map<String, List<KCIssue>> getMainIssuesByVersion(@NonNull Realm realm) {
        Map<String, List<KCIssue>> result = new HashMap<>();
        RealmResults<KCIssue> issues = realm.where(KCIssue.class)
                .isNotNull("parentVersion")
                .findAll();
        for (KCIssue issue : issues) {
            List<KCIssue> versionIssues;
            if (issue.getParentVersion() != null) {
                versionIssues = result.get(issue.getParentVersion().getObjectId());
            } else {
                versionIssues = null;
            }
            if (versionIssues == null) {
                versionIssues = new ArrayList<>();
                if (issue.getParentVersion() != null) {
                    result.put(issue.getParentVersion().getObjectId(), versionIssues);
                }
            }
            versionIssues.add(issue);
        }
        return result;
    }

    /**
     * Follows the same scheme as getAddInsByMidAndParentIssue, for previews: parent issue
     * objectId, then preview mid, with a repeated mid keeping the last.
     */
    @NonNull
    public static Map<String, Map<String, KCIssue>> getPreviewsByMidAndParentIssue(@NonNull Realm realm) {
        Map<String, Map<String, KCIssue>> result = new HashMap<>();
        RealmResults<KCIssue> previews = realm.where(KCIssue.class)
                .equalTo("isPreview", Boolean.TRUE)
                .isNotNull("previewParentIssue")
                .findAll();
        for (KCIssue preview : previews) {
            Map<String, KCIssue> parentPreviews;
            if (preview.getPreviewParentIssue() != null) {
                parentPreviews = result.get(preview.getPreviewParentIssue().getObjectId());
            } else {
                parentPreviews = null;
            }
            if (parentPreviews == null) {
                parentPreviews = new HashMap<>();
                if (preview.getPreviewParentIssue() != null) {
                    result.put(preview.getPreviewParentIssue().getObjectId(), parentPreviews);
                }
            }
            parentPreviews.put(preview.getMid(), preview);
        }
        return result;
    }

    /**
     * Follows the same scheme as getAddInsInCatalogByIssue: the result is keyed by preview mid and
     * gathers in-catalog previews across all parent issues.
     */
    @NonNull
    public static Map<String, List<KCIssue>> getPreviewsInCatalogByIssue(@NonNull Map<String, Map<String, KCIssue>> previewByParentIssue) {
        Map<String, List<KCIssue>> result = new HashMap<>();

        for (Map<String, KCIssue> iPreviewsByTitle : previewByParentIssue.values()) {
            for (String nextKey : iPreviewsByTitle.keySet()) {
                KCIssue previewsInCatalog = iPreviewsByTitle.get(nextKey);
                if (previewsInCatalog.getInCatalog()) {
                    List<KCIssue> previewPreviewsInCatalog = result.get(nextKey);
                    if (previewPreviewsInCatalog == null) {
                        previewPreviewsInCatalog = new ArrayList<>();
                        result.put(nextKey, previewPreviewsInCatalog);
                    }
                    previewPreviewsInCatalog.add(previewsInCatalog);
                }
            }
        }
        return result;
    }

    /**
     * Keys releases by parent issue objectId, then by format string; each issue keeps one release
     * per format, the last one seen.
     */
    @NonNull
    public static Map<String, Map<String, KCIssueRelease>> getReleasesByIssueAndFormat(@NonNull Realm realm) {
        Map<String, Map<String, KCIssueRelease>> result = new HashMap<>();
        RealmResults<KCIssueRelease> releases = realm.where(KCIssueRelease.class)
                .isNotNull("parentIssue")
                .findAll();
        for (KCIssueRelease kir : releases) {
            KCIssue parentIssue = kir.getParentIssue();

            Map<String, KCIssueRelease> issueReleases;
            if (parentIssue != null) {
                issueReleases = result.get(parentIssue.getObjectId());
            } else {
                issueReleases = null;
            }

            if (issueReleases == null) {
                issueReleases = new HashMap<>();
                if (parentIssue != null) {
                    result.put(parentIssue.getObjectId(), issueReleases);
                }
            }
            issueReleases.put(kir.getFormat(), kir);
        }
        return result;
    }

    /**
     * Keys versions by their own mid, then by parent title objectId.
     */
    @NonNull
    public static Map<String, Map<String, KCVersion>> getVersionsByMidAndTitle(@NonNull Realm realm) {
        Map<String, Map<String, KCVersion>> result = new HashMap<>();

        RealmResults<KCVersion> versions = realm.where(KCVersion.class).findAll();
        for (KCVersion version : versions) {
            String versionMid = version.getMid();
            Map<String, KCVersion> versionsByTitle = result.get(versionMid);
            // The mid entry is created before the title check, so a version without a parent title
            // still leaves an empty inner map under its mid.
            if (versionsByTitle == null) {
                versionsByTitle = new HashMap<>();
                result.put(versionMid, versionsByTitle);
            }
            KCTitle versionTitle = version.getParentTitle();
            if (versionTitle != null) {
                versionsByTitle.put(versionTitle.getObjectId(), version);
            }
        }
        return result;
    }

    /**
     * Flattens getVersionsByMidAndTitle output by title objectId: each list holds the in-catalog
     * versions of that title across all mids. Example: {v1:{T:a}, v2:{T:b}} with both in catalog
     * gives {T:[a,b]}, ordered by HashMap iteration.
     */
    @NonNull
    public static Map<String, List<KCVersion>> getVersionsInCatalogByTitle(@NonNull Map<String, Map<String, KCVersion>> versionsByTitle) {
        Map<String, List<KCVersion>> result = new HashMap<>();

        for (Map<String, KCVersion> iVersionsByTitle : versionsByTitle.values()) {
            for (String nextKey : iVersionsByTitle.keySet()) {
                KCVersion versionInCat = iVersionsByTitle.get(nextKey);
                if (versionInCat.getInCatalog()) {
                    List<KCVersion> versionsInCat = result.get(nextKey);
                    if (versionsInCat == null) {
                        versionsInCat = new ArrayList<>();
                        result.put(nextKey, versionsInCat);
                    }
                    versionsInCat.add(versionInCat);
                }
            }
        }

        return result;
    }

}
