package model

import adapter.ArticlesAdapter
import com.evdarix.onereader.data.DisplayMode

/** A placeholder row; [data] is the kind of article row it stands for. */
data class BackgroundModel(
    val data: ArticlesAdapter.ItemType,
    override val displayMode: DisplayMode
) : ArticlesAdapter.Item {
    override val type get() = ArticlesAdapter.ItemType.BACKGROUND
}
