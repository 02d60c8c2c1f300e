/*
 * Supplies a lambda that accepts an OfferDetails value and does nothing.
 */
package com.evdarix.mlks.module.offers.ui

import com.evdarix.mlks.module.offers.model.OfferDetails

internal val OfferDetailsNoOpAction = { _: OfferDetails -> }
