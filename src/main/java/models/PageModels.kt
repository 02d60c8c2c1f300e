package models

import android.view.View
import com.evdarix.onereader.data.DisplayMode

/**
 * The page models of the article pager: one page per article, native, web, advert or loading.
 */
object PageModels {

    enum class PageType { NATIVE, WEB, ADVERT, LOADING }

    /** Reading settings and listeners that the fragment sets on every page. */
    abstract class PageModel(val pageType: PageType) {
        var onToggleNavListener: ((Boolean?) -> Unit)? = null
        var onClickListener: ((View, Any?) -> Unit)? = null
        var isNavVisible: (() -> Boolean)? = null
        var lineSpacingMultiplier: Double? = null
        var textSizeMultiplier: Double? = null
        var displayMode: DisplayMode = DisplayMode.AUTO
        var alertModelUpdated: (() -> Unit)? = null
    }
}
