package com.evdarix.mlks.module.offers.usecase

import com.evdarix.lib.mlkc.model.KCMember
import kotlinx.coroutines.flow.Flow

/**
 * Gives the connected member, null for a visitor, again each time it changes.
 */
interface FetchMemberUseCase {
    fun invoke(): Flow<Result<KCMember?>>
}
