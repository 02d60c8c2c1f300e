package app.util

import androidx.recyclerview.widget.DiffUtil
import reader.model.AdapterPageModel

/**
 * Pager cells are the same item when they show the same page number.
 */
class PageDiffCallback : DiffUtil.ItemCallback<AdapterPageModel>() {
    override fun areItemsTheSame(oldItem: AdapterPageModel, newItem: AdapterPageModel) = oldItem.page.number == newItem.page.number

    override fun areContentsTheSame(oldItem: AdapterPageModel, newItem: AdapterPageModel) = oldItem == newItem
}
