package com.evdarix.lib.mlkc.dependencies.stores.rights

import com.evdarix.lib.mlkc.model.KCRight
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

/**
 * The stored rights, with the dates of their last update and sync.
 */
interface IRightsStore {

    val rights: Single<List<KCRight>>

    /**
     * The date from which the rights are to be fetched again.
     */
    val refreshAt: Date

    /**
     * The date from which the rights are to be synchronized again.
     */
    val syncAt: Date

    fun deleteLastUpdateAt()
    fun deleteLastSyncAt()
    fun deleteRights(): Completable

    /**
     * Replaces every stored right by [rightsToSave].
     */
    fun resetRights(rightsToSave: List<KCRight>): Completable
    fun saveRights(rightsToSave: List<KCRight>): Completable
    fun observeOnRightsChanges(): Observable<List<KCRight>>
    fun updateLastUpdateAtToNow()
    fun updateLastSyncAtToNow()
}
