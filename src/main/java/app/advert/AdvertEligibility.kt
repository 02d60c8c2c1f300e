package app.advert

import androidx.fragment.app.FragmentManager
import com.evdarix.onereader.data.session.ReaderSession
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import pdf.loader.AdvertRouter

/** Decides whether the page advert should be shown and shows it once the product is loaded. */
class AdvertEligibility(private val readerSession: ReaderSession) {

    private fun getAdvertDurationSeconds(): Int =
        readerSession.readerSettings.advertDurationInSeconds ?: 0

    private fun canOpenAdvert(): Boolean = readerSession.readerListener?.canOpenAdvert() == true

    /** True when there is no page ad repository or the page ad was already presented. */
    private fun shouldSkipPageAd(): Boolean {
        val pageAdRepository = readerSession.pageAdRepository
        return pageAdRepository == null || pageAdRepository.didPresentPageAd
    }

    suspend fun awaitAdvert(fragmentManager: FragmentManager) {
        // Each gate returns without suspending: the listener must allow it, the duration must be
        // positive (a missing setting counts as 0), and the ad must not already be presented.
        if (!canOpenAdvert()) return
        if (getAdvertDurationSeconds() <= 0) return
        if (shouldSkipPageAd()) return

        // Both the success and the failure callback resume, so a failed product load skips the ad
        // instead of throwing.
        suspendCancellableCoroutine<Unit> { continuation ->
            readerSession.productRepository.getProduct(
                { product ->
                    for (page in product?.pages.orEmpty()) {
                        // Only the first page matching pageNumberAd shows the ad; with no match
                        // nothing is shown.
                        if (page.number == product?.pageNumberAd) {
                            AdvertRouter.show(fragmentManager)
                            break
                        }
                    }
                    continuation.resume(Unit)
                },
                {
                    continuation.resume(Unit)
                }
            )
        }
    }
}
