/*
 * Adapts the member store's Rx stream of connected-member changes to a Flow of Results.
 */
package com.evdarix.mlks.module.offers.usecase

import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore
import com.evdarix.lib.mlkc.model.KCMember
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

/**
 * A [FetchMemberUseCase] reading the member store.
 */
class FetchMemberUseCaseImpl @Inject constructor(
    private val store: IMemberStore
) : FetchMemberUseCase {

    /**
     * catch comes after map, so an error from the store or the mapping ends the flow with one
     * failure value instead of throwing into the collector.
     */
    override fun invoke(): Flow<Result<KCMember?>> =
        store.observeOnConnectedMemberChanges()
            .asFlow()
            .map { Result.success(it.value) }
            .catch { emit(Result.failure(it)) }
}
