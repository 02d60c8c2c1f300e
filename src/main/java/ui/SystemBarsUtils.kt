package ui

import android.app.Activity
import android.view.WindowInsetsController
import androidx.core.view.WindowCompat

/**
 * System bar helpers for the reader screens.
 */
object SystemBarsUtils {

    /**
     * appearance takes WindowInsetsController.APPEARANCE_LIGHT_* flags; 0 gives light icons on
     * dark bars.
     */
    fun setAppearance(activity: Activity, appearance: Int) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = appearance and WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS != 0
            isAppearanceLightNavigationBars = appearance and WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS != 0
        }
    }

    /** Edge to edge: the content is laid out behind the system bars. */
    fun setEdgeToEdge(activity: Activity, enabled: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, !enabled)
    }
}
