package theme

import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.databinding.OrArticlesPersonalizeButtonsBinding

/** The article background colour of a display mode; AUTO follows the system's night mode. */
val DisplayMode.colors: Int
    get() = when (this) {
        DisplayMode.LIGHT -> R.color.or_article_background_light
        DisplayMode.DARK -> R.color.or_article_background_dark
        else -> R.color.or_article_background
    }

/** Colours the bottom bar and its buttons for the display mode. */
fun OrArticlesPersonalizeButtonsBinding.applyTheme(mode: DisplayMode) {
    val context = root.context
    val background = ContextCompat.getColor(context, mode.colors)
    val content = ContextCompat.getColor(
        context,
        when (mode) {
            DisplayMode.LIGHT -> R.color.or_article_background_dark
            DisplayMode.DARK -> R.color.or_article_background_light
            else -> R.color.or_article_background_inverse
        }
    )
    personalizeBottomButtons.setBackgroundColor(background)
    listOf(personalizeButton, listenButton, shareButton, bookmarkButton, audioButton).forEach {
        it.setTextColor(content)
        it.iconTint = android.content.res.ColorStateList.valueOf(content)
    }
}
