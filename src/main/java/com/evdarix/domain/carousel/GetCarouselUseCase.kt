/*
 * Keeps locally stored carousels in step with a remote API. refreshCarousels fetches each URL in
 * turn and passes the response body to saveCarousel, which replaces the slides of that URL's
 * stored carousel inside one Realm transaction. A failed fetch gives a null body, so nothing is
 * written and the stored carousel stays as it was. observeCarousel returns a LiveData over all
 * stored carousels, which updates as saves are committed.
 */
package com.evdarix.domain.carousel

import com.google.gson.JsonSyntaxException
import com.evdarix.domain.RealmLiveData
import com.evdarix.domain.asLiveData
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.model.dto.carousel.CarouselResponse
import io.realm.Realm
import retrofit2.Response
import java.io.IOException

class GetCarouselUseCase {

    companion object {
        private val TAG = GetCarouselUseCase::class.java.simpleName
    }

    /**
     * Never throws: any failure comes back as a successful response with a null body.
     */
    suspend fun fetchCarousel(url: String): Response<CarouselResponse?> {
        return try {
            APIV4RestClient.getCarousel(url)
        } catch (t: Throwable) {
            Log.e(TAG, t.message ?: t.toString(), t)
            // Log and continue with an empty response.
            Response.success(null)
        }
    }

    fun saveCarousel(url: String, carouselJson: CarouselResponse?) {
        carouselJson?.let { carouselResponse ->
            val realm: Realm = Utils.getRealmInstance()
            try {
            realm.beginTransaction()
            // Reuses the carousel whose mSourceUrl matches, so repeated saves for one URL update
            // one record instead of adding another.
            var kcCarousel = realm.where(KCCarousel::class.java)
                .equalTo("mSourceUrl", url)
                .findFirst()
            if (kcCarousel == null) {
                kcCarousel = KCRealm.createWithObjectId(realm, KCCarousel::class.java) as KCCarousel
                kcCarousel.setSourceUrl(url)
            }
            try {
                // Old slides are deleted from Realm, not just unlinked, so the new list fully
                // replaces them.
                kcCarousel.slides?.deleteAllFromRealm()
                carouselResponse.slides?.forEach {
                    val carouselSlide =
                        KCRealm.createWithObjectId(realm, KCCarouselSlide::class.java) as KCCarouselSlide
                    carouselSlide.largeScreenBackgroundUrl = it.images?.largeScreen?.backgroundUrl
                    carouselSlide.largeScreenForegroundUrl = it.images?.largeScreen?.foregroundUrl
                    carouselSlide.smallScreenForegroundUrl = it.images?.smallScreen?.foregroundUrl
                    carouselSlide.smallScreenBackgroundUrl = it.images?.smallScreen?.backgroundUrl
                    carouselSlide.action = it.action
                    kcCarousel.slides?.add(carouselSlide)
                }
            } catch (e: IOException) {
                Log.e(TAG, e.localizedMessage)
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, e.localizedMessage)
            }
            realm.commitTransaction()
            } finally {
                // A transaction is still open here only when something other than the two caught
                // exceptions escapes before the commit, and the partial changes are then rolled
                // back.
                if (realm.isInTransaction) realm.cancelTransaction()
                realm.close()
            }
        }
    }

    fun observeCarousel(): RealmLiveData<KCCarousel> {
        val realm = Utils.getRealmInstance()
        // findAllAsync loads results off the calling thread, so the LiveData gets its first value
        // when the listener fires after loading.
        val result = realm.where(KCCarousel::class.java).findAllAsync()
        return result.asLiveData()
    }

    suspend fun refreshCarousels(urls: Set<String>) {
        urls.map { carouselUrl ->
            val response = fetchCarousel(carouselUrl)
            saveCarousel(carouselUrl, response.body())
        }
    }

}
