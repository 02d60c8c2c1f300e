package display

import android.content.SharedPreferences
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.session.ReaderSettings

/**
 * The display mode the reader chose and stored, or the settings' default. A stored AUTO reads as
 * LIGHT while automatic display mode is off.
 */
object DisplayModeResolver {

    fun resolve(preferences: SharedPreferences, settings: ReaderSettings): DisplayMode {
        val stored = preferences.getString(SharedPrefKeys.DISPLAY_CONFIG.key, null)
            ?.let { name -> DisplayMode.values().firstOrNull { it.name == name } }
            ?: return DisplayMode.defaultFrom(settings)
        return if (stored == DisplayMode.AUTO && !settings.shouldEnableAutoDisplayMode) DisplayMode.LIGHT else stored
    }
}
