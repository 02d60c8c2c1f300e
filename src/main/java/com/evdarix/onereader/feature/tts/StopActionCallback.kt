/*
 * Stops the text-to-speech foreground service when a media session custom action matches the
 * configured stop string.
 */
package com.evdarix.onereader.feature.tts

import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat

class StopActionCallback(
    private val stopAction: String,
    private val service: TTSForegroundService
) : MediaSessionCompat.Callback() {
    override fun onCustomAction(action: String?, extras: Bundle?) {
        // Null or non-matching actions are ignored.
        if (action == stopAction) {
            service.stopSelf()
        }
    }
}
