package com.evdarix.lib.mlkc.dependencies.stores.member

import android.content.Context
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.utilities.Optional
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.Date

/**
 * Interface representing the store of a [KCMember]
 */
interface IMemberStore {

    /**
     * Get the currently connected member
     *
     * @return a [Maybe] containing the currently connected member
     */
    fun getConnectedMember(): Maybe<KCMember>

    /**
     * Save a member already logged in
     *
     * @param login     The member's login
     * @param password  The member's password
     * @param mid       The member's mid
     * @param memberInfo The member's info
     * @param context   The current Context
     * @return a [Completable] returning when member is saved
     */
    fun saveConnectedMember(login: String, password: String, mid: String, memberInfo: Map<String, Any?>?, context: Context): Completable

    /**
     * Save a member already logged in
     *
     * @param member    The member to save
     * @return a [Completable] returning when member is saved
     */
    fun saveConnectedMember(member: KCMember): Completable

    /**
     * Delete the currently connected member
     *
     * @return a [Completable] returning when member is deleted
     */
    fun deleteConnectedMember(): Completable

    /**
     * Get a Observable listening for changes on a member
     *
     * @return an [Observable] of an [Optional] containing the member in case of success,
     * an empty [Optional] in case of error or of member deletion.
     */
    fun observeOnConnectedMemberChanges(): Observable<Optional<KCMember>>

    /**
     * Update the lastUpdateAt to now
     */
    fun updateLastUpdateAtToNow()

    /**
     * Delete the lastUpdate date
     */
    fun deleteLastUpdateAt()

    /**
     * Update the lastSyncAt to now
     */
    fun updateLastSyncAtToNow()

    /**
     * Delete the lastSyncAt date
     */
    fun deleteLastSyncAt()

    /**
     * Get the date at which the member should be refreshed
     *
     * @return a [Date] referencing the date at which the member should be refreshed
     */
    fun getRefreshAt(): Date

    /**
     * Get the date at which the member should be synchronised
     *
     * @return a [Date] referencing the date at which the member should be synchronised
     */
    fun getSyncAt(): Date
}
