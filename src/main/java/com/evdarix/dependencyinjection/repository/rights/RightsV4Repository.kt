package com.evdarix.dependencyinjection.repository.rights

import com.evdarix.dependencyinjection.manager.KCRightManager
import com.evdarix.dependencyinjection.repository.remoteV4.RemoteV4Repository
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.managers.device.IDateManager
import com.evdarix.lib.mlkc.dependencies.stores.rights.IRightsStore
import com.evdarix.lib.mlkc.operations.base.KCOperation
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.model.dto.rights.RightsV4Response
import java.util.Date

internal class RightsV4Repository(
    kcContext: KCContext,
    apiConfiguration: IApiConfiguration,
    rightsStore: IRightsStore,
    val dateManager: IDateManager
) : BaseRightsRepository(
    kcContext = kcContext,
    apiConfiguration = apiConfiguration,
    rightsStore = rightsStore
) {

    ////////////////////////////
    //     COMPILE RIGHTS     //
    ////////////////////////////

    /**
     * * compiles the rights through the KCRightManager
     * * informs the kc instance of the success of the operation
     * * handles the callback
     */
    internal fun compileRights(completion: ((Result<Unit>) -> Unit)?) {
        // Nothing here is caught: an exception from compileRights reaches the caller, and
        // completion is only invoked with success. No request is made on this path.
        KCRightManager.compileRights()
        RemoteV4Repository.emitEvent(
            operation = KCOperation.COMPILE_RIGHTS,
            status = KcOperationStatus.SUCCEEDED
        )
        completion?.invoke(Result.success(Unit))
    }

    ////////////////////////////
    //     REFRESH RIGHTS     //
    ////////////////////////////

    /**
     * * calls RemoteV4Repository.getUserRights in a try catch block
     * * updates the last update date in the rights store
     * * saves the result into the DB through the KCRightManager
     * * informs the kc instance of the success of the operation
     * * handles the callback
     */
    internal fun refreshUserRights(completion: ((Result<Unit>) -> Unit)?) {
        try {
            val userRightsV4Response: List<RightsV4Response> =
                RemoteV4Repository.getUserRights(apiConfiguration, kcContext).blockingGet()
            rightsStore.updateLastUpdateAtToNow()
            KCRightManager.saveResponseToDB(rightsResponse = userRightsV4Response)
            // The raw-rights path reports under COMPILE_RIGHTS as well, so listeners see the same
            // operation whichever path ran.
            RemoteV4Repository.emitEvent(
                operation = KCOperation.COMPILE_RIGHTS,
                status = KcOperationStatus.SUCCEEDED
            )
            completion?.invoke(Result.success(Unit))
        } catch (exception: Exception) {
            completion?.invoke(Result.failure(exception))
        }
    }

    /**
     * * gets the store to know the refresh date
     * * if the date is not after the current date:
     *      * if the raw rights are enabled in the settings:
     *          * call refreshUserRights
     *      * else:
     *          * call refreshCompiledRights
     * * else:
     *      * call compileRights
     *
     */
    override fun refreshRights(completion: ((Result<Unit>) -> Unit)?) {
        val refreshAt: Date =
            rightsStore.refreshAt
        // True unless refreshAt lies after the current date, so a refresh date already reached
        // triggers a network refresh.
        val isDateOK: Boolean = !dateManager.isAfterCurrentDate(refreshAt)
        // While refreshAt is still ahead, only the local compilation runs.
        when {
            isDateOK -> {
                // The setting picks raw per-user rights or rights compiled by the server.
                when (kcContext.settings.isRawRightsEnabled) {
                    // The wrappers forward the result unchanged; a null completion still lets the
                    // refresh run.
                    true -> refreshUserRights { completion?.invoke(it) }
                    false -> refreshCompiledRights { completion?.invoke(it) }
                }
            }
            else -> compileRights { completion?.invoke(it) }
        }
    }
}
