/*
 * Maps each display mode to one of three colour resources per element of the summary and search
 * views, and resolves it for a context. Many public functions are aliases. Description, reading
 * time and counter use the subtitle colour. Bookmark, icon, button contour and button text use the
 * title colour. getTintList is the rubric background tint. Changing one of those base colours
 * therefore changes every alias with it.
 */
package theme

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode

/**
 * Colours of the summary rows and of the search empty state, per display mode (AUTO follows the
 * resources' night qualifier).
 */
object DisplayModeColors {

    /**
     * The when names every DisplayMode value with no else branch, so a mode added later stops this
     * from compiling until it gets a colour.
     */
    private fun color(context: Context, mode: DisplayMode, @ColorRes light: Int, @ColorRes dark: Int, @ColorRes auto: Int) =
        ContextCompat.getColor(context, when (mode) {
            DisplayMode.LIGHT -> light
            DisplayMode.DARK -> dark
            DisplayMode.AUTO -> auto
        })

    /**
     * Wraps the single colour in a ColorStateList with no state variants, so pressed or disabled
     * views keep the same colour.
     */
    private fun list(context: Context, mode: DisplayMode, @ColorRes light: Int, @ColorRes dark: Int, @ColorRes auto: Int) =
        ColorStateList.valueOf(color(context, mode, light, dark, auto))

    fun getTintList(mode: DisplayMode, context: Context) = rubricBackgroundTint(mode, context)

    /**
     * Unlike the other public functions this returns a plain colour int, not a state list.
     */
    fun separatorColor(mode: DisplayMode, context: Context) =
        color(context, mode, R.color.or_summary_separator_light, R.color.or_summary_separator_dark, R.color.or_summary_separator)

    fun titleTextColor(mode: DisplayMode, context: Context) =
        list(context, mode, R.color.or_summary_title_light, R.color.or_summary_title_dark, R.color.or_summary_title)

    fun subtitleTextColor(mode: DisplayMode, context: Context) =
        list(context, mode, R.color.or_summary_subtitle_light, R.color.or_summary_subtitle_dark, R.color.or_summary_subtitle)

    fun descriptionTextColor(mode: DisplayMode, context: Context) = subtitleTextColor(mode, context)

    fun rubricTextColor(mode: DisplayMode, context: Context) =
        list(context, mode, R.color.or_summary_rubric_text_light, R.color.or_summary_rubric_text_dark, R.color.or_summary_rubric_text)

    fun rubricBackgroundTint(mode: DisplayMode, context: Context) =
        list(context, mode, R.color.or_summary_rubric_background_light, R.color.or_summary_rubric_background_dark, R.color.or_summary_rubric_background)

    fun readingTimeTint(mode: DisplayMode, context: Context) = subtitleTextColor(mode, context)

    fun bookmarkTint(mode: DisplayMode, context: Context) = titleTextColor(mode, context)

    fun placeholderTint(mode: DisplayMode, context: Context) =
        list(context, mode, R.color.or_summary_placeholder_light, R.color.or_summary_placeholder_dark, R.color.or_summary_placeholder)

    fun counterTextColor(mode: DisplayMode, context: Context) = subtitleTextColor(mode, context)

    fun iconTint(mode: DisplayMode, context: Context) = titleTextColor(mode, context)

    /**
     * Uses the summary background resources for the button background.
     */
    fun buttonBackgroundColor(mode: DisplayMode, context: Context) =
        list(context, mode, R.color.or_summary_background_light, R.color.or_summary_background_dark, R.color.or_summary_background)

    fun buttonContourColor(mode: DisplayMode, context: Context) = titleTextColor(mode, context)

    fun buttonTextColor(mode: DisplayMode, context: Context) = titleTextColor(mode, context)
}
