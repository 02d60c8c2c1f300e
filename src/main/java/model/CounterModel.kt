package model

import adapter.ArticlesAdapter
import com.evdarix.onereader.data.DisplayMode

/** The "n results" header of the search results. */
data class CounterModel(
    val count: Int,
    override val displayMode: DisplayMode
) : ArticlesAdapter.Item {
    override val type get() = ArticlesAdapter.ItemType.COUNTER
}
