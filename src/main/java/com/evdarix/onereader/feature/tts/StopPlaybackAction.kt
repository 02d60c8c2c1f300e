/*
 * Callable that publishes STOPPED to the shared TTSForegroundService state, without calling
 * stopSelf on any service.
 */
package com.evdarix.onereader.feature.tts

import com.evdarix.onereader.data.article.TextToPlayState

class StopPlaybackAction : () -> Unit {

    override fun invoke() {
        updateStateToStopped()
    }

    private fun updateStateToStopped() {
        TTSForegroundService.state.value = TextToPlayState.STOPPED
    }

    companion object {
        /**
         * One shared instance; the class holds no state.
         */
        val instance = StopPlaybackAction()
    }
}
