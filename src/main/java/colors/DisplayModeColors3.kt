/*
 * Gives the summary search UI its colours for each display mode. Only the two background tints
 * read colour resources here, through list(). The other methods delegate to DisplayModeColors and
 * reuse its icon, title and subtitle colours, so changing those also changes the search bar and
 * counter.
 */
package colors

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import theme.DisplayModeColors

/**
 * Colours of the summary's search bar, search button and result counter, per display mode.
 */
object DisplayModeColors3 {

    /**
     * Picks the light, dark or auto resource, reads it on every call and wraps that single colour
     * in a ColorStateList that applies to all states. Example: DARK with the search-input set
     * returns R.color.or_summary_search_input_dark.
     */
    private fun list(context: Context, mode: DisplayMode, @ColorRes light: Int, @ColorRes dark: Int, @ColorRes auto: Int) =
        ColorStateList.valueOf(ContextCompat.getColor(context, when (mode) {
            DisplayMode.LIGHT -> light
            DisplayMode.DARK -> dark
            DisplayMode.AUTO -> auto
        }))

    fun iconTint(mode: DisplayMode, context: Context) = DisplayModeColors.iconTint(mode, context)

    fun searchBackgroundTint(mode: DisplayMode, context: Context) =
        list(context, mode, R.color.or_summary_background_light, R.color.or_summary_background_dark, R.color.or_summary_background)

    fun searchInputBackgroundTint(mode: DisplayMode, context: Context) =
        list(context, mode, R.color.or_summary_search_input_light, R.color.or_summary_search_input_dark, R.color.or_summary_search_input)

    fun searchIconTint(mode: DisplayMode, context: Context) = DisplayModeColors.subtitleTextColor(mode, context)

    fun searchCancelTextColor(mode: DisplayMode, context: Context) = DisplayModeColors.titleTextColor(mode, context)

    /**
     * Text, cancel label, cursor and counter value all use the title colour, so they change
     * together.
     */
    fun searchTextColor(mode: DisplayMode, context: Context) = DisplayModeColors.titleTextColor(mode, context)

    fun searchHintTextColor(mode: DisplayMode, context: Context) = DisplayModeColors.subtitleTextColor(mode, context)

    fun searchCursorColor(mode: DisplayMode, context: Context) = DisplayModeColors.titleTextColor(mode, context)

    fun resultCounterLabelColor(mode: DisplayMode, context: Context) = DisplayModeColors.subtitleTextColor(mode, context)

    fun resultCounterTextColor(mode: DisplayMode, context: Context) = DisplayModeColors.titleTextColor(mode, context)

    /**
     * The counter background reuses the input field's tint, so both follow the same three
     * resources.
     */
    fun resultCounterBackgroundTint(mode: DisplayMode, context: Context) = searchInputBackgroundTint(mode, context)
}
