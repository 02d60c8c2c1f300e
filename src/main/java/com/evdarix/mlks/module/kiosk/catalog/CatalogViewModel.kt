/*
 * Exposes the carousel as live data only when the marketing view may show: the configuration does
 * not limit it to logged-out users, or no member is authenticated.
 */
package com.evdarix.mlks.module.kiosk.catalog

import androidx.lifecycle.ViewModel
import com.evdarix.domain.RealmLiveData
import com.evdarix.domain.carousel.GetCarouselUseCase
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.mlks.config.KSConfiguration

class CatalogViewModel(configuration: KSConfiguration) : ViewModel() {

    private val carouselUseCase by lazy { GetCarouselUseCase() }

    /**
     * Decided once at construction, so a later login or logout does not change it; otherwise the
     * value stays null.
     */
    val carouselLiveData: RealmLiveData<KCCarousel>? = if(configuration.marketingViewShowedOnlyIfNotLogged().not() || KCMember.getMainAuthenticatedMember() == null) {
        carouselUseCase.observeCarousel()
    } else null
}
