/*
 * Refreshes rights through the V5 API with RxJava chains, and refreshRights blocks until the chain
 * ends. The process reads the sync and refresh dates from the rights store. A due sync date
 * triggers a server synchronization followed by a refetch. A due refresh date triggers only the
 * refetch, and otherwise nothing happens. A refetch combines member and device rights, hands them
 * to the store and publishes a COMPILE_RIGHTS success or failure event on the shared subject.
 */
package com.evdarix.dependencyinjection.repository.rights

import com.evdarix.dependencyinjection.model.EventOperation
import com.evdarix.dependencyinjection.utils.RightsUtils
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.managers.device.IDateManager
import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore
import com.evdarix.lib.mlkc.dependencies.stores.rights.IRightsStore
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.lib.mlkc.operations.base.KCOperation
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v5.api.service.RightsService
import com.evdarix.networking.v5.model.dto.TokenType
import com.evdarix.networking.v5.model.dto.rights.RightResponse
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

internal class RightsV5Repository(
    kcContext: KCContext,
    apiConfiguration: IApiConfiguration,
    val rightsService: RightsService,
    rightsStore: IRightsStore,
    val memberStore: IMemberStore,
    val dateManager: IDateManager,
    val operationStatusSubject: PublishSubject<EventOperation>
) : BaseRightsRepository(
    kcContext = kcContext,
    apiConfiguration = apiConfiguration,
    rightsStore = rightsStore
) {
    ////////////////////////////
    //     REFRESH RIGHTS     //
    ////////////////////////////

    /**
     * * runs the refresh process and waits for its end
     * * handles the callback
     */
    override fun refreshRights(completion: ((Result<Unit>) -> Unit)?) {
        try {
            // blockingAwait rethrows the chain's error, which the catch turns into a failed
            // result.
            refreshRightsProcess().blockingAwait()
            completion?.invoke(Result.success(Unit))
        } catch (exception: Exception) {
            completion?.invoke(Result.failure(exception))
        }
    }

    fun refreshRightsFromApi() : Completable {
        // zip emits only when both requests succeed, so one failing request fails the whole
        // refresh. Member rights come first: 3 member rights and 2 device rights give a list of 5.
        return Single.zip(
            getRightsForMember(),
            getRightsForDevice()
        ) { rightsForMember, rightsForDevice ->
            rightsForMember + rightsForDevice
        }
            .flatMapCompletable {
                rightsStore.resetRights(it)
            }
            .doOnComplete {
                operationStatusSubject.onNext(
                    EventOperation(
                        KCOperation.COMPILE_RIGHTS,
                        KcOperationStatus.SUCCEEDED
                    )
                )
            }
            .doOnError {
                // The error still propagates after this event, so refreshRights reports it as a
                // failure.
                operationStatusSubject.onNext(
                    EventOperation(
                        KCOperation.COMPILE_RIGHTS,
                        KcOperationStatus.FAILED
                    )
                )
            }
    }

    /**
     * defer reads the store dates at each subscription rather than when this method is called.
     */
    fun refreshRightsProcess(): Completable = Completable.defer {
        val syncAt = rightsStore.syncAt
        val refreshAt = rightsStore.refreshAt

        // synchronizes then refreshes once the sync date is reached, else refreshes once the refresh date is reached
        when {
            // The sync date is checked first, so when both dates are due only this branch runs,
            // and it already includes the refetch. The last-sync time is stamped only after both
            // steps complete.
            !dateManager.isAfterCurrentDate(syncAt) -> synchronizeRights()
                .andThen(refreshRightsFromApi())
                .doOnComplete { rightsStore.updateLastSyncAtToNow() }

            !dateManager.isAfterCurrentDate(refreshAt) -> {
                refreshRightsFromApi()
            }

            else -> Completable.complete()
        }
    }

    fun getRightsForMember(): Single<List<KCRight>> {
        // With no connected member the Maybe is empty, the member request is skipped and an empty
        // list is used.
        return memberStore.getConnectedMember()
            .flatMap { kcMember ->
                rightsService
                    .getRights(TokenType.MEMBER)
                    .map { memberRightsResponse ->
                        convertRightsFromApiToStore(memberRightsResponse.rights, kcMember)
                    }.toMaybe()
            }
            .switchIfEmpty(Single.just(emptyList()))
    }

    fun getRightsForDevice(): Single<List<KCRight>> {
        return rightsService
            .getRights(TokenType.DEVICE)
            .map { deviceRightsResponse ->
                convertRightsFromApiToStore(deviceRightsResponse.rights)
            }
    }

    fun synchronizeRights(): Completable {
        // isEmpty turns the member lookup into a flag, so synchronization is requested only for a
        // connected member.
        return memberStore.getConnectedMember().isEmpty()
            .flatMapCompletable { isNotConnected ->
                if (isNotConnected) {
                    Completable.complete()
                } else {
                    rightsService.synchronizeRights()
                }
            }
    }

    fun convertRightsFromApiToStore(
        rightsFromApi: List<RightResponse>,
        kcMember: KCMember? = null
    ): List<KCRight> {
        return with(RightsUtils) {
            // Member rights are converted with the member's mid, and device rights without one.
            kcMember?.let { rightsFromApi.toDaoList(it.mid) } ?: rightsFromApi.toDaoList()
        }
    }
}
