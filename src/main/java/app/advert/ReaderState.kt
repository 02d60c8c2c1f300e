/*
 * Models the page advert's screen states as a sealed set: idle, failed, timer progress, or the ad
 * bitmap ready to start.
 */
package app.advert

import android.graphics.Bitmap
import com.evdarix.onereader.data.error.ReaderError

sealed interface ReaderState {
    object IdleState : ReaderState

    data class Error(
        val readerError: ReaderError
    ) : ReaderState

    data class InProgress(
        val progress: Int,
        val remaining: Int
    ) : ReaderState

    data class Starting(
        val bitmap: Bitmap,
    ) : ReaderState
}
