/*
 * Row holder for a background item: bindModel hands the model's data to the custom background
 * view, and applyColors tints the separator and four placeholder views from the item's display
 * mode.
 */
package app.article.holders

import adapter.ArticlesAdapter
import android.util.Log
import android.view.View
import databinding.ItemBackgroundBinding
import logging.SummaryLog
import model.BackgroundModel
import theme.DisplayModeColors

class BackgroundViewHolder(view: View) : ArticlesAdapter.BaseViewHolder(view) {

    /**
     * The view binding is created once from the row view and reused across binds.
     */
    private val binding = ItemBackgroundBinding.bind(view)

    /**
     * Any model other than BackgroundModel is only logged, and the row is left unchanged.
     */
    override fun bindModel(model: ArticlesAdapter.Item) {
        when (model) {
            is BackgroundModel -> binding.backgroundView.bind(model.data)
            else -> Log.e(SummaryLog.TAG, "onModelBound: model wrong type $model")
        }
    }

    override fun applyColors(model: ArticlesAdapter.Item) {
        model.run {
            val context = itemView.context
            val displayMode = this.displayMode
            binding.run {
                // backgrounds
                separator.run { setBackgroundColor(DisplayModeColors.separatorColor(displayMode, context)) }
                // icons tint
                DisplayModeColors.placeholderTint(displayMode, context).let { colorStateList ->
                    placeholderTop.run { backgroundTintList = colorStateList }
                    placeholderMiddle.run { backgroundTintList = colorStateList }
                    placeholderBottom.run { backgroundTintList = colorStateList }
                    placeholderStart.run { backgroundTintList = colorStateList }
                }
            }
        }
    }
}
