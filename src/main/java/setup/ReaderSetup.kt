package setup

import android.app.ActivityManager
import android.content.Context
import state.AppStateStore

/**
 * Runs when the reader opens, before its pages are drawn.
 */
object ReaderSetup {

    /** Low-RAM devices do without the tiled zoom. */
    fun prepare(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        AppStateStore.setAvailable(!activityManager.isLowRamDevice)
    }
}
