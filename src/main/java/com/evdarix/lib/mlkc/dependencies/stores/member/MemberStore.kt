/*
 * Persists the single connected member in Realm and keeps refresh and sync timestamps in
 * SharedPreferences. The Maybe and Completable methods wrap private run helpers that open a Realm
 * with use, so each subscription does its work in a transaction and closes the Realm again;
 * Completable.create passes a thrown exception to onError. Saving stamps lastUpdateAt after the
 * write, and getRefreshAt and getSyncAt derive due dates from the stored stamps. "Connected" means
 * a member flagged both main and authenticated, and every read, observe and delete goes through
 * that one query.
 */
package com.evdarix.lib.mlkc.dependencies.stores.member

import android.content.Context
import android.content.SharedPreferences
import com.evdarix.lib.mlkc.dependencies.managers.device.IDateManager
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.lib.mlkc.utilities.Optional
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Observable
import io.realm.Realm
import io.realm.RealmQuery
import java.util.Date

/**
 * A class to handle a store of the currently connected member
 *
 * @param sharedPreferences   A [SharedPreferences] to store meta data like lastSyncAt and lastUpdateAt
 * @param dateManager   A [IDateManager] to compare and manage dates
 */
@Suppress("RemoveRedundantQualifierName")
internal class MemberStore(
        private val sharedPreferences: SharedPreferences,
        private val dateManager: IDateManager
) : IMemberStore {

    companion object {
        private val LAST_UPDATE_AT_KEY = "user:profile:last_update_at"
        private val LAST_SYNC_AT_KEY = "user:profile:last_sync_at"
        /**
         * 1000 * 60 * 15 = 900000 ms for refresh; SYNC_DELAY is four times that, 3600000 ms.
         */
        private val REFRESH_DELAY = 1000L * 60L * 15L
        private val SYNC_DELAY = REFRESH_DELAY * 4
    }

    /**
     * Get a Maybe containing the currently connected member if one
     *
     * @return a [Maybe] containing the currently connected member if one
     */
    override fun getConnectedMember(): Maybe<KCMember> {
        // Nothing touches Realm until subscription, and each subscription runs a fresh lookup.
        return Maybe.create(this::runGetConnectedMember)
    }

    /**
     * Builds a new unmanaged member already flagged main and authenticated; the encrypted password
     * and info are later copied by writeMemberToRealm.
     */
    override fun saveConnectedMember(login: String, password: String, mid: String, memberInfo: Map<String, Any?>?, context: Context): Completable {
        val member = KCMember()
        member.mid = mid
        member.login = login
        member.isAuthenticated = true
        member.isMainMember = true
        member.encryptPassword(context, password)
        KCMember.setInfo(member, memberInfo)
        return saveConnectedMember(member)
    }

    override fun saveConnectedMember(member: KCMember): Completable {
        return Completable.create { emitter ->
            runSaveConnectedMember(member, emitter)
        }
    }

    override fun deleteConnectedMember(): Completable {
        return Completable.create {
            runDeleteConnectedMember(it)
        }
    }

    override fun observeOnConnectedMemberChanges(): Observable<Optional<KCMember>> {
        // The realm stays open so that the changeset observable keeps emitting
        val realm = Utils.getRealmInstance()
        return connectedMemberQuery(realm).findAll().asChangesetObservable()
                .map { Optional<KCMember>(it.collection.firstOrNull()) }
                .onErrorReturn { Optional<KCMember>(null) }
    }

    override fun updateLastUpdateAtToNow() {
        val now = dateManager.getCurrentDate().time
        this.sharedPreferences.edit().putLong(LAST_UPDATE_AT_KEY, now).apply()
    }

    override fun deleteLastUpdateAt() {
        this.sharedPreferences.edit().remove(LAST_UPDATE_AT_KEY).apply()
    }

    override fun updateLastSyncAtToNow() {
        val now = dateManager.getCurrentDate().time
        this.sharedPreferences.edit().putLong(LAST_SYNC_AT_KEY, now).apply()
    }

    override fun deleteLastSyncAt() {
        this.sharedPreferences.edit().remove(LAST_SYNC_AT_KEY).apply()
    }

    /**
     * A missing or deleted stamp reads as 0; a stamp of t gives addDelta(t, 900000).
     */
    override fun getRefreshAt(): Date {
        val lastUpdateAt = this.sharedPreferences.getLong(LAST_UPDATE_AT_KEY, 0)
        val date = dateManager.getDateFromTimestamp(lastUpdateAt)
        return dateManager.addDelta(date, REFRESH_DELAY)
    }

    /**
     * Same scheme as getRefreshAt, with the 3600000 ms delta.
     */
    override fun getSyncAt(): Date {
        val lastSyncAt = this.sharedPreferences.getLong(LAST_SYNC_AT_KEY, 0)
        val date = dateManager.getDateFromTimestamp(lastSyncAt)
        return dateManager.addDelta(date, SYNC_DELAY)
    }

    //region run in thread

    private fun runGetConnectedMember(emitter: MaybeEmitter<KCMember>) {
        // Set inside the transaction lambda and emitted only after the Realm is closed, which is
        // why the member is copied out rather than kept managed.
        var member: KCMember? = null
        Utils.getRealmInstance().use { realm ->
            realm.executeTransaction {
                member = copyConnectedMemberFromRealm(realm)
            }
        }

        (member)?.let(emitter::onSuccess) ?: emitter.onComplete()
    }

    private fun runSaveConnectedMember(member: KCMember, emitter: CompletableEmitter) {

        Utils.getRealmInstance().use { realm ->
            realm.executeTransaction {
                writeMemberToRealm(member, realm)
            }
        }

        // Runs only after the transaction commits, so a failed write leaves the refresh window
        // untouched.
        updateLastUpdateAtToNow()
        emitter.onComplete()
    }

    private fun runDeleteConnectedMember(emitter: CompletableEmitter) {
        Utils.getRealmInstance().use { realm ->
            realm.executeTransaction {
                deleteMemberAndRights(it)
            }
        }

        emitter.onComplete()
    }

    //region writes

    private fun writeMemberToRealm(member: KCMember, realm: Realm) {

        // Upserts by mid: an existing row with the same mid is reused, otherwise a new object is
        // created.
        val realmMember = realm.where(KCMember::class.java)
                .equalTo("mid", member.mid)
                .findFirst()
                ?: KCRealm.createWithObjectId(realm, KCMember::class.java)

        realmMember.mid = member.mid
        realmMember.login = member.login
        realmMember.rawPassword = member.rawPassword
        realmMember.rawInfo = member.rawInfo
        realm.copyToRealmOrUpdate(realmMember)

        val members = realm
                .where(KCMember::class.java)
                .findAll()

        // Leaves exactly the saved mid as main and authenticated; other members lose the main flag
        // but keep their isAuthenticated value.
        members.forEach {
            if (it.mid == member.mid) {
                it.isMainMember = true
                it.isAuthenticated = true
            } else {
                it.isMainMember = false
            }
        }

        realm.copyToRealmOrUpdate(members)
    }

    private fun deleteMemberAndRights(realm: Realm) {
        // Rights are removed first because their lookup needs the mid of the member deleted on the
        // next line; only the first match's rights are removed.
        connectedMemberQuery(realm).findFirst()?.mid?.let { mid ->
            getRightsRelatedToMember(realm, mid).findAll().deleteAllFromRealm()
        }
        // Deletes every row matching the connected query, so several flagged rows are all removed.
        connectedMemberQuery(realm).findAll().deleteAllFromRealm()
    }
    //endregion

    //region queries and copies

    private fun copyConnectedMemberFromRealm(realm: Realm): KCMember? {
        return connectedMemberQuery(realm).findFirst()?.let(realm::copyFromRealm)
    }

    private fun connectedMemberQuery(realm: Realm): RealmQuery<KCMember> {
        // Both flags are required; a main member that is not authenticated is treated as absent.
        return realm.where(KCMember::class.java)
                .equalTo("isMainMember", true)
                .equalTo("isAuthenticated", true)
    }

    fun getRightsRelatedToMember(realm: Realm, mid: String): RealmQuery<KCRight> {
        // Matches rights by accountMid against the given mid string.
        return realm.where(KCRight::class.java)
                .equalTo("accountMid", mid)
    }

    //endregion

    //endregion
}
