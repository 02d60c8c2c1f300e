package systembars

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle

/**
 * The reader's system bars: their text colour, colours, and the height of the reader's own bottom
 * bar above the navigation bar.
 */
object SystemBars {
    /** Height in px of the reader's bottom bar still on screen, as last reported. */
    var bottomBarHeight: Int = 0
}

/** Light text (for dark backgrounds) when [lightText] is true. */
fun Activity.setSystemBarTextColor(lightText: Boolean) {
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !lightText
}

fun Activity.setSystemBarHeights(bottomBarHeight: Int) {
    SystemBars.bottomBarHeight = bottomBarHeight
}

/** The bars take the reader toolbar's colour while the article is shown. */
fun Activity.setSystemBarColors(article: IArticle) {
    window.statusBarColor = ContextCompat.getColor(this, R.color.or_toolbar_background_color)
}

fun Activity.navigationBarHeight(): Int =
    ViewCompat.getRootWindowInsets(window.decorView)
        ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
