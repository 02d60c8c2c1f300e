/*
 * Holds an indicator row for RubricsAdapter. bindItem does the full bind, while updateItem only
 * reapplies the tint derived from the model's display mode. Both cast the item to ListItemModel,
 * so any other item type throws ClassCastException.
 */
package app.article.holders

import adapter.RubricsAdapter.BaseItemViewHolder
import adapter.RubricsAdapter.ListItemModel
import android.util.Log
import android.view.View
import databinding.IndicatorItemBinding
import helpers.indicatorTint
import items.AdapterItem
import logging.ReaderLog
import models.IndicatorModel

/**
 * [adapter.RubricsAdapter] IndicatorModel holder.
 */
internal class IndicatorViewHolder(view: View) : BaseItemViewHolder(view) {

    private val binding = IndicatorItemBinding.bind(itemView)

    override fun bindItem(item: AdapterItem) {
        bindModel(item as ListItemModel)
    }

    override fun updateItem(item: AdapterItem) {
        item as ListItemModel
        applyTint(item)
    }

    fun bindModel(model: ListItemModel) {
        // A ListItemModel that is not an IndicatorModel is logged and left unbound.
        if (model !is IndicatorModel) {
            Log.e(ReaderLog.tag, "onModelBound: model wrong type $model")
            return
        }

        binding.run {
            // Only the item at adapter position 0 is fully opaque. Any other position, including
            // NO_POSITION (-1), gets 0.6.
            indicator.alpha = if (bindingAdapterPosition == 0) 1.0f else 0.6f
            root.bind(model.items)
        }
    }

    fun applyTint(model: ListItemModel) {
        val context = itemView.context
        val displayMode = model.displayMode

        // The tint is set only here, so a row shows the mode-specific tint only after updateItem
        // runs.
        binding.indicator.backgroundTintList = indicatorTint(displayMode, context)
    }
}
