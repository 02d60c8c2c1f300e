/*
 * Keeps a user's rights in Realm and their last update and sync times in SharedPreferences, and
 * exposes reads and writes as RxJava sources. A reset or merge runs in its own Realm transaction,
 * then recomputes which issues hold a right, then stamps the last update time. The recompute
 * clears hasRight on issues that don't get it from the catalog, then sets it again on catalog
 * issues matched by the filters of any stored right. refreshAt and syncAt add fixed deltas to the
 * stored timestamps.
 */
package com.evdarix.lib.mlkc.dependencies.stores.rights

import android.content.SharedPreferences
import com.evdarix.lib.mlkc.dependencies.managers.device.IDateManager
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.realm.Realm
import io.realm.RealmQuery
import java.util.Date

/**
 * Layer to manage the Rights between storage and data (throughout a repository)
 *
 * @property dateManager To get and manipulate Date objects
 */
class RightsStore(
    val sharedPreferences: SharedPreferences,
    val dateManager: IDateManager
) : IRightsStore {

    // Constants
    val TAG = RightsStore::class.java.simpleName
    val KEY_RIGHTS_LAST_UPDATED_AT = "user:rights:last_update_at" // SP
    val KEY_RIGHTS_LAST_SYNC_AT = "user:rights:last_sync_at" // SP
    /**
     * 1000 × 60 × 5 = 300,000 ms.
     */
    val REFRESH_DELTA_IN_MILLIS = 1000L * 60L * 5L // 5 mins (in millis)
    /**
     * 1000 × 60 × 60 = 3,600,000 ms.
     */
    val SYNC_DELTA_IN_MILLIS = 1000L * 60L * 60L // 1 hour (in millis)

    // region Clean storage
    override fun deleteLastUpdateAt() {
        // With the key gone, refreshAt reads timestamp 0 and returns the epoch plus five minutes.
        sharedPreferences.edit().remove(KEY_RIGHTS_LAST_UPDATED_AT).apply()
    }
    override fun deleteLastSyncAt() {
        sharedPreferences.edit().remove(KEY_RIGHTS_LAST_SYNC_AT).apply()
    }
    override fun deleteRights(): Completable {
        return Completable.create { emitter ->
            deleteRightsAsync(emitter)
        }
    }
    private fun deleteRightsAsync(completableEmitter: CompletableEmitter) {

        // use closes this Realm instance when the block ends, even if the transaction throws.
        Utils.getRealmInstance().use { realm ->
            realm.executeTransaction { deleteAllRights(it) }
        }
        // Completes only after the transaction has committed. A throw above leaves the create
        // lambda, and RxJava turns it into onError.
        completableEmitter.onComplete()
    }
    private fun deleteAllRights(realm: Realm) {
        val rightsQuery = getRightsQuery(realm)
        rightsQuery.findAll().deleteAllFromRealm()
    }
    // endregion

    // region Getter rights
    override val rights: Single<List<KCRight>>
        get() = Single.create { emitter ->
            fetchRightsAsync(emitter)
        }

    private fun fetchRightsAsync(rightsEmitter: SingleEmitter<List<KCRight>>) {

        // A var is needed because the transaction lambda assigns it. If Realm holds no rights, the
        // empty default is emitted.
        var rights = listOf<KCRight>()
        Utils.getRealmInstance().use { realm ->
            realm.executeTransaction {
                // Assigned inside the lambda so the copied list outlives the Realm instance that
                // use closes.
                rights = copyRightsFromRealm(it) }
        }
        rightsEmitter.onSuccess(rights)
    }

    private fun copyRightsFromRealm(realm: Realm): List<KCRight> {

        // copyFromRealm detaches the results, so the list stays readable after the Realm is
        // closed.
        return realm.copyFromRealm(getRightsQuery(realm).findAll()).toList()
    }
    // endregion

    // region Reset and save rights
    override fun resetRights(rightsToSave: List<KCRight>): Completable {
        return Completable.create { emitter ->
            resetRightsAsync(
                rightsToSave,
                emitter
            )
        }
    }

    private fun resetRightsAsync(rightsToSave: List<KCRight>, completableEmitter: CompletableEmitter) {

        Utils.getRealmInstance().use { realm ->
            realm.executeTransaction { replaceRights(rightsToSave, it) }
        }

        // Runs after the write has committed, in its own transaction, so the recompute sees the
        // new rights.
        updateRightsForIssues()
        updateLastUpdateAtToNow()
        completableEmitter.onComplete()
    }

    /**
     * Wipes every stored right before inserting, so an empty list leaves no rights at all.
     */
    private fun replaceRights(rightsToSave: List<KCRight>, realm: Realm) {

        realm.where(KCRight::class.java).findAll().deleteAllFromRealm()
        realm.copyToRealmOrUpdate(rightsToSave)
    }

    override fun saveRights(rightsToSave: List<KCRight>): Completable {
        return Completable.create { emitter ->
            saveRightsAsync(
                rightsToSave,
                emitter
            )
        }
    }

    private fun saveRightsAsync(rightsToSave: List<KCRight>, completableEmitter: CompletableEmitter) {

        Utils.getRealmInstance().use { realm ->
            realm.executeTransaction { mergeRights(rightsToSave, it) }
        }

        // Same order as a reset: recompute issue rights, then stamp the update time, then
        // complete.
        updateRightsForIssues()
        updateLastUpdateAtToNow()
        completableEmitter.onComplete()
    }

    private fun mergeRights(rightsToSave: List<KCRight>, realm: Realm) {

        // Delete old ones
        val allRights = realm.where(KCRight::class.java).findAll()
        // Example: stored A and B, saving B′ and C. B is deleted and B′ and C are written, while A
        // stays.
        val rightsToSendMids = rightsToSave.map { it.mid }
        val allRightToDelete = allRights.filter { rightsToSendMids.contains(it.mid) }
        allRightToDelete.forEach { it.deleteFromRealm() }

        // Save updated rights
        realm.copyToRealmOrUpdate(rightsToSave)
    }
    // endregion

    // region Rights for issues
    fun updateRightsForIssues() {

        Utils.getRealmInstance().use { realm ->
            realm.executeTransaction { recomputeRightsForIssues(realm) }
        }
    }

    /**
     * Clearing first drops rights that no longer match anything. Compiling then sets back only
     * what the current rights cover.
     */
    private fun recomputeRightsForIssues(realm: Realm) {

        clearRightsForIssues(realm)
        compileRightsForIssues(realm)
    }

    /**
     * Changes managed objects, so it must run inside a write transaction. Issues with
     * hasRightFromCatalog keep their flag.
     */
    fun clearRightsForIssues(realm: Realm = Utils.getRealmInstance()) {
        realm.where(KCIssue::class.java)
            .equalTo("hasRight", true)
            .equalTo("hasRightFromCatalog", false)
            .findAll().forEach {
                it.hasRight = false
                KCIssue.computeStatus(it)
            }
    }

    fun compileRightsForIssues(realm: Realm = Utils.getRealmInstance()) {
        val rights = realm.where(KCRight::class.java).findAll()
        // With no stored rights, no query is built and only the second log line runs.
        rights.takeUnless { it.isEmpty() }?.let {
            var query: RealmQuery<KCIssue> = realm.where(KCIssue::class.java)
                .equalTo("inCatalog", true)
                .beginGroup()

            // Builds inCatalog == true AND ((filters of right 0) OR (filters of right 1) …). For
            // three rights, or() follows indices 0 and 1 only.
            rights.forEachIndexed { index, right ->
                query = KCRight.applyFiltersOnIssueQuery(right, query.beginGroup())
                    .endGroup()
                    .apply { if (index != rights.lastIndex) or() }
            }

            val issues = query.endGroup().findAll()
            issues.forEach { issue ->
                issue.hasRight = true
                KCIssue.computeStatus(issue)
                // The status of each add-in is recomputed too once its issue's flag has changed.
                val addIns = KCIssue.getAddIns(issue)
                addIns.forEach { KCIssue.computeStatus(it) }
            }

            Log.d(TAG, "compileRightsForIssues: number of issue: ${issues.size}")
            // Returns the results from let, so the elvis branch is reached only when rights were
            // empty.
            issues
        } ?: Log.d(TAG, "compileRightsForIssues: no issue rights to update")
    }
    // endregion

    // region Observer
    override fun observeOnRightsChanges(): Observable<List<KCRight>> {

        // Not closed here, because the observed RealmResults belong to this instance. Each
        // changeset emits the whole current collection.
        val realm = Utils.getRealmInstance()
        val query = getRightsQuery(realm)
        return query.findAll().asChangesetObservable().map { it.collection }
    }
    // endregion

    // region Utils
    fun getRightsQuery(realm: Realm): RealmQuery<KCRight> {
        return realm.where(KCRight::class.java)
    }
    // endregion

    // region Update last sync at
    override fun updateLastUpdateAtToNow() {

        val timestamp = dateManager.currentDate.time
        sharedPreferences.edit().putLong(KEY_RIGHTS_LAST_UPDATED_AT, timestamp).apply()
    }
    override fun updateLastSyncAtToNow() {

        val timeStamp = dateManager.currentDate.time
        sharedPreferences.edit().putLong(KEY_RIGHTS_LAST_SYNC_AT, timeStamp).apply()
    }
    // endregion

    // region Dates
    override val refreshAt: Date
        get() {

            // A missing key reads 0, so refreshAt becomes the epoch plus five minutes, a date far
            // in the past.
            val timeStamp = sharedPreferences.getLong(KEY_RIGHTS_LAST_UPDATED_AT, 0L)
            val date = dateManager.getDateFromTimestamp(timeStamp)
            return dateManager.addDelta(date, REFRESH_DELTA_IN_MILLIS)
        }

    override val syncAt: Date
        get() {

            // Same scheme as refreshAt, with the one-hour delta on the last sync time.
            val timeStamp = sharedPreferences.getLong(KEY_RIGHTS_LAST_SYNC_AT, 0L)
            val date = dateManager.getDateFromTimestamp(timeStamp)
            return dateManager.addDelta(date, SYNC_DELTA_IN_MILLIS)
        }
    // endregion
}
