package state

import android.content.Context

/**
 * Whether the device can afford the reader's tiled zoom; recorded by setup.ReaderSetup.
 */
object AppStateStore {

    @Volatile
    private var available = true

    fun setAvailable(value: Boolean) {
        available = value
    }

    fun isAvailable(context: Context): Boolean = available
}
