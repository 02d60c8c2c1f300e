package com.evdarix.mlks.module.offers.usecase

import com.evdarix.mlks.module.offers.model.OfferDetails
import kotlinx.coroutines.flow.Flow

/**
 * Gives the store's offers for the terms, again each time the terms or the purchases change.
 */
interface FetchTermsUseCase {
    fun invoke(): Flow<Result<List<OfferDetails>>>
}
