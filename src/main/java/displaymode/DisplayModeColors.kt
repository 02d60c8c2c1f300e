/*
 * Maps a DisplayMode to one of three colour resource IDs for each header text role. Every public
 * function funnels into pick, and subtitle, surtitle and reading time share one triple through
 * secondary.
 */
package displaymode

import androidx.annotation.ColorRes
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode

/**
 * The colour resources of the article header texts for each display mode; AUTO takes the
 * resource that follows the system's night mode.
 */
object DisplayModeColors {

    /**
     * The when covers every DisplayMode entry without an else, so a new mode will not compile
     * until it is added here.
     */
    @ColorRes
    private fun pick(displayMode: DisplayMode, @ColorRes auto: Int, @ColorRes light: Int, @ColorRes dark: Int) =
        when (displayMode) {
            DisplayMode.LIGHT -> light
            DisplayMode.DARK -> dark
            DisplayMode.AUTO -> auto
        }

    /**
     * For example, DARK gives or_main_text_color_dark and LIGHT gives or_main_text_color_light.
     */
    @ColorRes
    fun titleColor(displayMode: DisplayMode) =
        pick(displayMode, R.color.or_main_text_color, R.color.or_main_text_color_light, R.color.or_main_text_color_dark)

    /**
     * Changing secondary recolours this, surtitleColor and readingTimeColor together.
     */
    @ColorRes
    fun subtitleColor(displayMode: DisplayMode) = secondary(displayMode)

    @ColorRes
    fun surtitleColor(displayMode: DisplayMode) = secondary(displayMode)

    @ColorRes
    fun readingTimeColor(displayMode: DisplayMode) = secondary(displayMode)

    @ColorRes
    fun tagTextColor(displayMode: DisplayMode) =
        pick(displayMode, R.color.or_article_tag_text, R.color.or_article_tag_text_light, R.color.or_article_tag_text_dark)

    @ColorRes
    fun tagBackgroundColor(displayMode: DisplayMode) =
        pick(displayMode, R.color.or_article_tag_background, R.color.or_article_tag_background_light, R.color.or_article_tag_background_dark)

    @ColorRes
    private fun secondary(displayMode: DisplayMode) =
        pick(displayMode, R.color.or_article_header_secondary, R.color.or_article_header_secondary_light, R.color.or_article_header_secondary_dark)
}
