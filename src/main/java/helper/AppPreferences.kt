package helper

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import com.evdarix.onereader.data.SharedPrefKeys

/**
 * The reader's stored settings ("oneReader" preferences) and device facts.
 */
object AppPreferences {

    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(SharedPrefKeys.SHARED_PREFERENCES_NAME.key, Context.MODE_PRIVATE)

    /** Whether full-page images are fitted between the reader's bars: on phones, not on tablets. */
    fun isFitToScreen(context: Context): Boolean = !isTablet(context)

    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
}
