/*
 * A second handler that ignores its OfferDetails argument and returns Unit.
 */
package com.evdarix.mlks.module.offers.ui

import com.evdarix.mlks.module.offers.model.OfferDetails

internal val OfferDetailsNoOpAction2 = { _: OfferDetails -> }
