package com.evdarix.onereader.feature.tts

import com.evdarix.onereader.data.article.TextToPlayState

class StateUpdateAction(
    private val state: TextToPlayState,
    private val service: TTSForegroundService
) : () -> Unit {

    override fun invoke() {
        applyStateAndStopIfDone()
    }

    // Publishes the new state and stops the service once playback has ended
    private fun applyStateAndStopIfDone() {
        // Set before stopSelf, so the final state is published even as the service stops.
        TTSForegroundService.state.value = state
        when (state) {
            // Any other state leaves the service running.
            TextToPlayState.COMPLETED, TextToPlayState.STOPPED -> {
                service.stopSelf()
            }
            else -> return
        }
    }
}
