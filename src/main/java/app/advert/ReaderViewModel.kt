/*
 * Drives the page advert for a reader session and publishes each step as a ReaderState flow that
 * starts as null. loadPageAd asks the product repository for an ad page number, then its resource,
 * then the asset bitmap, and posts Starting on success or Error from any failure callback. Posting
 * Starting also creates and starts an AdvertProgressAnimator, whose listener turns ticks into
 * InProgress states and, when finished, back to IdleState. The timer is cancelled before each new
 * start and when the view model is cleared.
 */
package app.advert

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.repository.BaseListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import assets.AssetUriListener

class ReaderViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until loadPageAd first reports a result, so collectors should read null as nothing
     * decided yet.
     */
    private val mutableState = MutableStateFlow<ReaderState?>(null)
    val state: StateFlow<ReaderState?> = mutableState

    /*
    *   The ad remaining time box.
    */
    var timer: AdvertProgressAnimator? = null

    fun loadPageAd(readerSession: ReaderSession): Job = viewModelScope.launch {
            readerSession.productRepository.getProduct(
                {
                    // A missing product, a missing number, or a number of zero or below all mean
                    // there is no page ad, which ends in IdleState.
                    val pageNumberAd = it?.pageNumberAd?.takeIf{ it > 0 }
                    pageNumberAd?.let {
                        readerSession.productRepository.getResourceLDUri(it, { uri ->
                            // Once the ad page resource is available, load its bitmap
                            val assetListener = object : BaseListener<Bitmap> {
                                override fun onSuccessListener(result: Bitmap) {
                                    mutableState.update { ReaderState.Starting(result) }
                                    startAdvertTimer(readerSession)
                                }

                                override fun onFailure(readerError: ReaderError) {
                                    mutableState.update { ReaderState.Error(readerError) }
                                }
                            }
                            readerSession.assetsRepository.loadAsset(getApplication(), it, null, AssetUriListener(assetListener))
                        },
                            { error ->
                                mutableState.update { ReaderState.Error(error) }
                            })
                    } ?: run {
                        mutableState.update { ReaderState.IdleState }
                    }
                },
                { error ->
                    mutableState.update { ReaderState.Error(error) }
                }
            )
    }

    override fun onCleared() {
        stopTimer()
    }

    /**
     * The flag is only set when the session has a page ad repository; a null repository leaves
     * everything untouched.
     */
    fun markPageAdPresented(readerSession: ReaderSession) {
        readerSession.pageAdRepository?.apply {
            didPresentPageAd = true
        }
    }

    /*
        The progress listener for the ad remaining time box.
     */
    val listener: AdvertProgressAnimator.ProgressListener = object : AdvertProgressAnimator.ProgressListener {
        override fun onProgressChanged(progress: Int, total: Int) {
            // This uses integer math: with total 10 and progress 30, 30*10/100 is 3, so remaining
            // is 7.
            val remaining = total - progress * total / 100
            mutableState.update { current ->
                when (current) {
                    is ReaderState.InProgress -> current.copy(progress = progress, remaining = remaining)
                    else -> ReaderState.InProgress(progress, remaining)
                }
            }
        }

        override fun onProgressFinished() {
            val current = mutableState.value
            // Finishing only returns to idle from InProgress, so an Error or Starting state set in
            // the meantime is kept.
            if (current !is ReaderState.InProgress) return

            mutableState.update {
                ReaderState.IdleState
            }
        }
    }

    /*
     *  Prepare the timer object for the displaying of
     *  an advert box if need.
     *
     */
    private fun startAdvertTimer(readerSession: ReaderSession) = viewModelScope.launch {

        stopTimer()
        // A null advert duration falls back to zero seconds rather than skipping the timer.
        timer = readerSession.readerSettings.advertDurationInSeconds?.let {
            AdvertProgressAnimator(it, listener)
        } ?: run {
            AdvertProgressAnimator(0, listener)
        }
        timer?.start()
    }

    fun stopTimer() {
        timer?.cancel()
    }
}
