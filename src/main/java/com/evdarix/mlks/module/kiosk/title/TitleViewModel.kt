/*
 * Exposes the marketing carousel as Realm-backed LiveData, or null when the configuration shows
 * marketing only to logged-out users and a main member is signed in.
 */
package com.evdarix.mlks.module.kiosk.title

import androidx.lifecycle.ViewModel
import com.evdarix.domain.RealmLiveData
import com.evdarix.domain.carousel.GetCarouselUseCase
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.mlks.config.KSConfiguration

class TitleViewModel constructor(configuration: KSConfiguration) : ViewModel() {

    private val carouselUseCase: GetCarouselUseCase by lazy { GetCarouselUseCase() }
    val carouselLiveData: RealmLiveData<KCCarousel>? =
        if (configuration.marketingViewShowedOnlyIfNotLogged() && KCMember.getMainAuthenticatedMember() != null)
            null
        else
            carouselUseCase.observeCarousel()
}
