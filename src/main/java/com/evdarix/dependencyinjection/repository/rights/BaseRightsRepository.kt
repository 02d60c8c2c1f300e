/*
 * Holds the rights operations shared by the V4 and V5 repositories. invalidate deletes the
 * last-update and last-sync timestamps from the rights store. refreshCompiledRights fetches
 * compiled rights remotely, saves them through KCRightManager and stamps the update time. Both run
 * synchronously and report through an optional callback, turning any exception into a failed
 * Result instead of throwing.
 */
package com.evdarix.dependencyinjection.repository.rights

import com.evdarix.dependencyinjection.manager.KCRightManager
import com.evdarix.dependencyinjection.repository.remoteV4.RemoteV4Repository
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.dependencies.stores.rights.IRightsStore
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.model.dto.title.TitleV4Response

internal abstract class BaseRightsRepository(
    val kcContext: KCContext,
    val apiConfiguration: IApiConfiguration,
    val rightsStore: IRightsStore
) : IRightsRepository {

    ////////////////////////////
    //     INVALIDATE         //
    ////////////////////////////

    override fun invalidate(completion: ((Result<Unit>) -> Unit)?) {
        try {
            // If this delete throws, the sync timestamp below is left in place and the callback
            // receives the failure.
            rightsStore.deleteLastUpdateAt()
            rightsStore.deleteLastSyncAt()
            completion?.invoke(Result.success(Unit))
        } catch (exception: Exception) {
            completion?.invoke(Result.failure(exception))
        }
    }

    ////////////////////////////
    //     REFRESH RIGHTS COMPILED      //
    ////////////////////////////

    /**
     * * fetches the compiled rights through RemoteV4Repository
     * * saves rights into the DB through the KCRightManager
     * * updates the last update date in the rights store
     * * handles the callback
     */
    override fun refreshCompiledRights(completion: ((Result<Unit>) -> Unit)?) {
        try {
            // blockingGet holds the caller's thread until the remote call ends, and a remote error
            // is thrown here into the catch.
            val compiledV4ResponseList: List<TitleV4Response> =
                RemoteV4Repository.getCompiledRights(
                    apiConfiguration,
                    kcContext
                ).blockingGet()

            KCRightManager.saveCompiledResponseToDB(compiledV4ResponseList)
            // Runs only once the save has returned, so a failed fetch or save keeps the previous
            // last-update time.
            rightsStore.updateLastUpdateAtToNow()
            completion?.invoke(Result.success(Unit))
        } catch (exception: Exception) {
            completion?.invoke(Result.failure(exception))
        }
    }
}
