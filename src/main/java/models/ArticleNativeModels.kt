package models

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.data.DisplayMode

/**
 * The item models of a native article: each item has a type, which picks its view holder.
 */
object ArticleNativeModels {

    enum class ArticleNativeType {
        PARAGRAPH, HEADING, INTER_TITLE, NOTE, DROP_CAP, QUOTE, QUESTION, ANSWER, SUB_THEME, QUOTE_AUTHOR,
        CAPTION, IMAGE, SECTION, PARENT_ISSUE, NEXT_ARTICLE, EMPTY_BOTTOM_PADDING,
        FULL_HEIGHT_HEADER, HALF_HEIGHT_HEADER, HALF_WIDTH_HEADER, NO_IMAGE_HEADER
    }

    /** The page's reading settings and listeners are copied onto each item by its page holder. */
    abstract class ArticleItemModel(open var type: ArticleNativeType) {
        open val isArticleTextSelectable: Boolean = false
        var onToggleNavListener: ((Boolean?) -> Unit)? = null
        var onClickListener: ((View, Any?) -> Unit)? = null
        var lineSpacingMultiplier: Double? = null
        var textSizeMultiplier: Double? = null
        var displayMode: DisplayMode = DisplayMode.AUTO
        var alertModelUpdated: (() -> Unit)? = null
    }

    /** A holder of one native article item; updateModel re-applies the reading settings. */
    abstract class ViewHolderBase(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(item: ArticleItemModel) = bindModel(item)
        open fun unbind(item: ArticleItemModel) = updateModel(item)
        abstract fun bindModel(model: ArticleItemModel)
        open fun updateModel(model: ArticleItemModel) {}
    }
}
