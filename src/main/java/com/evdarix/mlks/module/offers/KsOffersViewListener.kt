package com.evdarix.mlks.module.offers

/**
 * The view that [KSOffersPresenter] fills once the term's issues are known.
 */
internal interface KsOffersViewListener {
    fun fillViews()
}
