/*
 * Shows rubric options and indicators in one list, choosing the holder by the item's class:
 * IndicatorModel gets the indicator layout and anything else the option layout. The selected
 * position is kept in this adapter rather than in the list. setSelectedPosition rebinds the old
 * and new rows, and onBindViewHolder writes isSelected into each OptionModel just before bindItem
 * and updateItem, so the models are changed in place at bind time.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.holders.IndicatorViewHolder
import app.article.holders.OptionViewHolder
import com.evdarix.onereader.R
import items.AdapterItem
import models.IndicatorModel
import models.OptionModel

/**
 * The summary's rubric tabs. The selected position is applied to the OptionModels as they are
 * bound.
 */
class RubricsAdapter : ListAdapter<AdapterItem?, RubricsAdapter.BaseItemViewHolder>(DIFF) {

    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    abstract class BaseItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bindItem(item: AdapterItem)
        abstract fun updateItem(item: AdapterItem)
    }

    abstract class ListItemModel : AdapterItem

    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // Both rows are rebound so the old one loses its selected state and the new one gains it;
        // when position equals previous, the same row is notified twice.
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    /**
     * Returns null instead of throwing for an index such as -1 or itemCount; getItemViewType then
     * gives TYPE_OPTION and onBindViewHolder binds nothing.
     */
    override fun getItem(position: Int): AdapterItem? =
        if (position in 0 until itemCount) super.getItem(position) else null

    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is IndicatorModel -> TYPE_INDICATOR
        else -> TYPE_OPTION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_INDICATOR -> IndicatorViewHolder(inflater.inflate(R.layout.indicator_item, parent, false))
            else -> OptionViewHolder(inflater.inflate(R.layout.option_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        val item = getItem(position) ?: return
        (item as? OptionModel)?.isSelected = position == selectedPosition
        holder.bindItem(item)
        holder.updateItem(item)
    }

    private companion object {
        const val TYPE_OPTION = 0
        const val TYPE_INDICATOR = 1

        val DIFF = object : DiffUtil.ItemCallback<AdapterItem?>() {
            // Options match by title, so two options with the same title count as one row; other
            // items match whenever their classes are the same.
            override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem) =
                oldItem::class == newItem::class && (oldItem !is OptionModel || oldItem.title == (newItem as OptionModel).title)

            @android.annotation.SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem) = oldItem == newItem
        }
    }
}
