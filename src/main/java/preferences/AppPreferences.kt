/*
 * Returns the app-private shared preferences file named by SharedPrefKeys; every caller gets that
 * same file whatever context it passes.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import com.evdarix.onereader.data.SharedPrefKeys

/** The reader's own preferences file. */
object AppPreferences {
    fun get(context: Context): SharedPreferences =
        context.getSharedPreferences(SharedPrefKeys.SHARED_PREFERENCES_NAME.key, Context.MODE_PRIVATE)
}
