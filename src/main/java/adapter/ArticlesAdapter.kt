/*
 * Shows a list of Items in which each item's ItemType picks both the view type and the layout.
 * ARTICLE and ARTICLE_BIG_IMAGE share ArticleViewHolder2 but use different layouts, while COUNTER
 * and BACKGROUND each have their own holder. Whole lists are submitted, and DIFF decides which
 * rows move and which rebind. Each bind calls bindModel and then applyColors, and a recycled
 * holder gets recycle.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.holders.ArticleViewHolder2
import app.article.holders.BackgroundViewHolder
import app.article.holders.CounterViewHolder
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import model.ArticleModel

/**
 * The summary's article list: article rows (small or big image), the search result count and
 * placeholder rows.
 */
class ArticlesAdapter : ListAdapter<ArticlesAdapter.Item, ArticlesAdapter.BaseViewHolder>(DIFF) {

    /**
     * getItemViewType and onCreateViewHolder both go through ordinal, so the view type number and
     * the layout choice stay in step whatever order these constants are in.
     */
    enum class ItemType { ARTICLE, ARTICLE_BIG_IMAGE, COUNTER, BACKGROUND }

    interface Item {
        val type: ItemType
        val displayMode: DisplayMode
    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bindModel(model: Item)
        abstract fun applyColors(model: Item)
        open fun recycle() {}
    }

    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType only ever comes from getItemViewType, so it is always a valid ordinal index
        // into values().
        return when (ItemType.values()[viewType]) {
            ItemType.ARTICLE -> ArticleViewHolder2(inflater.inflate(R.layout.or_summary_article_item, parent, false))
            ItemType.ARTICLE_BIG_IMAGE -> ArticleViewHolder2(inflater.inflate(R.layout.or_summary_big_article_item, parent, false))
            ItemType.COUNTER -> CounterViewHolder(inflater.inflate(R.layout.or_summary_counter_item, parent, false))
            ItemType.BACKGROUND -> BackgroundViewHolder(inflater.inflate(R.layout.item_background, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        // Colors are applied after the content on every bind, including a rebind after a content
        // change.
        holder.bindModel(item)
        holder.applyColors(item)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        holder.recycle()
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Item>() {
            // Items of different types never match. Only ArticleModels also compare ids: two
            // COUNTER items always count as the same row and only their contents are compared,
            // while ARTICLE items with ids 4 and 7 are different rows.
            override fun areItemsTheSame(oldItem: Item, newItem: Item) =
                oldItem.type == newItem.type && (oldItem !is ArticleModel || oldItem.id == (newItem as ArticleModel).id)

            @android.annotation.SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Item, newItem: Item) = oldItem == newItem
        }
    }
}
