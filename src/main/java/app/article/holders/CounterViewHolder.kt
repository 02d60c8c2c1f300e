/*
 * Shows a search result count in a single text view, using a plural string chosen by the count and
 * a text colour from the item's display mode.
 */
package app.article.holders

import adapter.ArticlesAdapter
import android.util.Log
import android.view.View
import android.widget.TextView
import com.evdarix.onereader.R
import model.CounterModel
import theme.DisplayModeColors

class CounterViewHolder(val rootView: View) : ArticlesAdapter.BaseViewHolder(rootView) {
    private val counterView: TextView by lazy { rootView.findViewById(R.id.counter) }

    override fun bindModel(model: ArticlesAdapter.Item) {
        when (model) {
            is CounterModel -> {
                val resources = itemView.context.resources
                // The count picks the plural form and is also the format argument; e.g. 1 gives
                // the locale's singular form with 1 in it.
                resources.getQuantityString(
                    R.plurals.or_summary_search_result_item_count,
                    model.count,
                    model.count
                ).also {
                    counterView.text = it
                }
                val context = rootView.context
                DisplayModeColors.counterTextColor(model.displayMode, context).let { colorStateList ->
                    counterView.setTextColor(colorStateList)
                }
            }
            else -> Log.e(TAG, "onModelBound: model wrong type $model")
        }
    }

    override fun applyColors(model: ArticlesAdapter.Item) {
        // Recolouring re-runs the whole bind, which also resets the count text.
        bindModel(model)
    }

    companion object {
        private val TAG = CounterViewHolder::class.java.simpleName
    }
}
