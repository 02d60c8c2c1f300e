package app.util

import androidx.recyclerview.widget.DiffUtil
import com.evdarix.onereader.data.product.Page

/**
 * Flat-plan pages are the same item when they have the same number.
 */
class FlatPlanDiffCallback : DiffUtil.ItemCallback<Page>() {
    override fun areItemsTheSame(oldItem: Page, newItem: Page) = oldItem.number == newItem.number

    override fun areContentsTheSame(oldItem: Page, newItem: Page) = oldItem == newItem
}
