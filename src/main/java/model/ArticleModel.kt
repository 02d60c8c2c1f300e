package model

import adapter.ArticlesAdapter
import android.content.Context
import assets.UiCancellableTask
import com.evdarix.onereader.data.DisplayMode

/** An article row of the summary. The callbacks are not part of equality. */
data class ArticleModel(
    val id: String?,
    override val type: ArticlesAdapter.ItemType,
    val title: String?,
    val subtitle: String?,
    val rubric: String?,
    val readingTime: String?,
    val isBookmarked: Boolean?,
    val showSeparator: Boolean,
    val isFaceCropEnabled: Boolean,
    override val displayMode: DisplayMode
) : ArticlesAdapter.Item {

    /** Resolves the image path into the given task; null when the row has no image. */
    var loadImage: ((Context, UiCancellableTask) -> Unit)? = null
    var onClick: (() -> Unit)? = null
    var onBookmarkClick: (() -> Unit)? = null
    private var onArticleClick: (() -> Unit)? = null

    fun setOnReadClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    fun setOnArticleClick(onClick: () -> Unit) {
        this.onArticleClick = onClick
    }
}
