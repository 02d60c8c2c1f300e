/*
 * Holds a selectable option row for RubricsAdapter. bindItem sets the label's text and selected
 * state and wires the row click to the model's optional action. updateItem only reapplies text and
 * background colors for the model's display mode. Items that are not ListItemModel throw
 * ClassCastException on the cast, and non-OptionModel models are logged and skipped.
 */
package app.article.holders

import adapter.RubricsAdapter.BaseItemViewHolder
import adapter.RubricsAdapter.ListItemModel
import android.util.Log
import android.view.View
import databinding.OptionItemBinding
import helpers.backgroundTint
import helpers.textColor
import items.AdapterItem
import logging.ReaderLog
import models.OptionModel

/**
 * [adapter.RubricsAdapter] OptionModel holder.
 */
internal open class OptionViewHolder(view: View) : BaseItemViewHolder(view) {

    private val binding = OptionItemBinding.bind(itemView)

    override fun bindItem(item: AdapterItem) {
        bindModel(item as ListItemModel)
    }

    override fun updateItem(item: AdapterItem) {
        item as ListItemModel
        applyColors(item)
    }

    fun bindModel(model: ListItemModel) {
        if (model !is OptionModel) {
            Log.e(ReaderLog.tag, "onModelBound: model wrong type $model")
            return
        }

        binding.run {
            // Sets the label's selected state, which state-list resources on the label can react
            // to.
            optionLabel.isSelected = model.isSelected
            optionLabel.text = model.title
        }

        // The listener is replaced on every bind, so a recycled row runs the current model's
        // action. A null onClick makes the click do nothing.
        itemView.setOnClickListener {
            model.onClick?.invoke()
        }
    }

    fun applyColors(model: ListItemModel) {
        val context = itemView.context
        val displayMode = model.displayMode

        // Colors change only through updateItem; bindModel leaves them as they were.
        binding.optionLabel.setTextColor(textColor(displayMode, context))
        binding.optionLabel.backgroundTintList = backgroundTint(displayMode, context)
    }
}
