/*
 * Maintains the hasRight flag on stored issues inside Realm write transactions. saveResponseToDB
 * upserts rights by mid, deletes rights that the response no longer lists, and then calls
 * compileRights across all issues. compileRights first clears rights that did not come from the
 * catalog, then marks every in-catalog issue that matches any stored right.
 * saveCompiledResponseToDB takes a different path: it marks every issue listed in title responses
 * directly.
 */
package com.evdarix.dependencyinjection.manager

import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCDate
import com.evdarix.lib.mlkc.utilities.general.KCPrefetchUtils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.networking.v4.model.dto.rights.RightsV4Response
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.realm.RealmResults
import java.util.Date

object KCRightManager {

    private val TAG = KCRightManager::class.java.simpleName

    /**
     * With both arguments null, every issue is in scope. Each call opens and closes its own Realm
     * instance.
     */
    fun compileRights(mVersionObjectId: String? = null, mIssueMid: String? = null) {
        val startDate = Date()

        val realm = Utils.getRealmInstance()
        // The reset and the re-marking share one transaction, so readers see either the old flags
        // or the new ones, never the cleared state alone.
        realm.beginTransaction()

        // reset has_right on issues whose right does not come from the catalog
        val kc_issues: RealmResults<KCIssue>
        // In this reset step a version id takes precedence: when both arguments are given,
        // mIssueMid is ignored here. The matching step below applies both filters together.
        if (mVersionObjectId != null) {
            kc_issues = realm.where(KCIssue::class.java)
                    .equalTo("parentVersion.objectId", mVersionObjectId)
                    .equalTo("hasRight", true)
                    .equalTo("hasRightFromCatalog", false)
                    .findAll()
        } else if (mIssueMid != null) {
            kc_issues = realm.where(KCIssue::class.java)
                    .equalTo("mid", mIssueMid)
                    .equalTo("hasRight", true)
                    .equalTo("hasRightFromCatalog", false)
                    .findAll()
        } else {
            kc_issues = realm.where(KCIssue::class.java)
                    .equalTo("hasRight", true)
                    .equalTo("hasRightFromCatalog", false)
                    .findAll()
        }

        // Only rights that were not set from the catalog are cleared; issues with
        // hasRightFromCatalog true keep their flag.
        for (kcIssue in kc_issues) {
            kcIssue.hasRight = false
            KCIssue.computeStatus(kcIssue)
        }

        val kcRights = realm.where(KCRight::class.java).findAll()
        // With no stored rights, issues are only cleared, and that reset is still committed below.
        if (kcRights.size > 0) {
            var queryIssue = realm.where(KCIssue::class.java).equalTo("inCatalog", true)

            if (mVersionObjectId != null) {
                queryIssue = queryIssue.equalTo("parentVersion.objectId", mVersionObjectId)
            }
            if (mIssueMid != null) {
                queryIssue = queryIssue.equalTo("mid", mIssueMid)
            }

            // find which issues match each right
            queryIssue.beginGroup()// Begin RIGHT QUERY
            // Builds inCatalog AND [scope] AND ((right0) OR (right1) OR ...). With 3 rights, or()
            // is inserted after index 0 and index 1 but not after index 2, so the group never ends
            // with a dangling or().
            for (i in kcRights.indices) {
                val right = kcRights[i]
                queryIssue.beginGroup()
                queryIssue = KCRight.applyFiltersOnIssueQuery(right, queryIssue)
                queryIssue.endGroup()
                if (i != kcRights.size - 1) {
                    queryIssue.or()
                }
            }
            queryIssue.endGroup()// END RIGHT QUERY

            // set found issues as has_right
            val retrievedIssues = queryIssue.findAll()
            for (kcIssue in retrievedIssues) {
                kcIssue.hasRight = true
                KCIssue.computeStatus(kcIssue)
                // The add-ins of each matched issue also have their status recomputed.
                for (addIn in KCIssue.getAddIns(kcIssue)) {
                    KCIssue.computeStatus(addIn)
                }
            }

            val endDate = Date()
            // Converts milliseconds to seconds for the log; for example, 1500 ms is logged as 1.5.
            val duration = (endDate.time - startDate.time) * 0.001
            Log.d(TAG, "Finish compiling rights. Set has_right on " + retrievedIssues.size + " issues in " + duration + "s")
        } else {
            Log.d(TAG, "No right to compile.")
        }

        realm.commitTransaction()
        realm.close()
    }

    /**
     * Writes titles, versions and issues from a compiled response in one transaction. Every listed
     * issue is marked hasRight true directly, without evaluating KCRight filters.
     */
    fun saveCompiledResponseToDB(titles: List<TitleV4Response>) {
        val realm = Utils.getRealmInstance()
        realm.beginTransaction()
        for (title in titles) {
            val kcTitle = KcTitleManager.createOrUpdateRealmTitle(realm, title, null)

            if (title.versions != null) {
                for (version in title.versions!!) {
                    val kcVersion = KcVersionManager.createOrUpdateRealmVersion(realm, version, null, kcTitle)

                    // Runs for each version before that version's listed issues are processed, so
                    // the setHasRight(true) below is applied after it.
                    KcIssueManager.removeRightFromIssues(realm, kcVersion)

                    if (version.issues != null) {
                        for (issue in version.issues!!) {
                            val kcIssue = KcIssueManager.getOrCreateRealmIssue(realm, issue.mid)
                            KcIssueManager.updateRealmIssue(kcIssue, issue, null, kcVersion)
                            kcIssue.setHasRight(true)
                            // Releases and add-ins are updated before computeStatus runs, so the
                            // status is computed from the issue's final data.
                            KcIssueManager.updateReleasesForIssue(realm, kcIssue, issue)

                            KcIssueManager.updateAddInsForIssue(realm, kcIssue, issue)

                            KCIssue.computeStatus(kcIssue)
                        }
                    }
                }
            }
        }
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Makes the stored rights mirror the response by mid: it updates or creates each listed right
     * and deletes the others. It then recompiles issue rights.
     */
    fun saveResponseToDB(rightsResponse: List<RightsV4Response>) {
        val realm = Utils.getRealmInstance()
        realm.beginTransaction()

        val savedRightMidSet = HashSet<String>()
        // Prefetched map keyed by mid. The query on the next line covers mids that are missing
        // from it.
        val savedRights = KCPrefetchUtils.getAllRightsByMid(realm)
        //update existing rights or create new ones
        for (rightResponse in rightsResponse) {
            val mid = rightResponse.mid
            // If the response repeats a mid, the later entry's fields overwrite the earlier one's.
            var kcRight: KCRight? = savedRights[mid] ?: realm.where(KCRight::class.java).equalTo("mid", mid).findFirst()

            if (kcRight == null) {
                kcRight = KCRealm.createWithObjectId(realm, KCRight::class.java)
                kcRight.mid = mid
            }

            //right data
            savedRightMidSet.add(kcRight.mid)
            kcRight.titleMid = rightResponse.titleMid
            kcRight.versionMid = rightResponse.versionMid
            kcRight.issueMid = rightResponse.issueMid
            kcRight.issueDate = KCDate.asDate(rightResponse.issueDate)
            kcRight.issueDateStart = KCDate.asDate(rightResponse.issueDateStart)
            kcRight.issueDateEnd = KCDate.asDate(rightResponse.issueDateEnd)
            // Numbers that do not parse as Int, for example "12a", are stored as null.
            kcRight.issueNumber = rightResponse.issueNumber?.toIntOrNull()
            kcRight.issueNumberStart = rightResponse.issueNumberStart?.toIntOrNull()
            kcRight.issueNumberEnd = rightResponse.issueNumberEnd?.toIntOrNull()
            kcRight.termMid = rightResponse.termMid
            kcRight.accountMid = rightResponse.accountMid
        }

        // remove rights that are not in the response
        for (kcRight in savedRights.values) {
            if (!savedRightMidSet.contains(kcRight.mid)) {
                KCRealm.deleteObject(realm, kcRight)
            }
        }

        // Committed and closed before compileRights, which opens its own Realm instance and
        // transaction and runs unscoped because both arguments are null.
        realm.commitTransaction()
        realm.close()

        // compile rights
        compileRights(null, null)
    }
}
