/*
 * Lists the pages either one per item or as spreads laid out like the reader: the first page
 * alone, then pairs, with a lone last page when the count is even. getItemViewType picks a single
 * or double holder for each position, and onBindViewHolder fills it and marks it selected if it
 * holds currentPageNumber. setCurrentPage and indexOfPage turn page numbers into positions, so
 * only the old and new selected items are redrawn. Holders carry an isBound flag: a bound holder
 * only updates its selection, and recycling clears the flag and cancels the holder's tasks.
 */
package reader.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import assets.AssetsRepository
import app.zalnolix.DoublePageHolder
import app.zalnolix.PageHolder
import app.zalnolix.SinglePageHolder
import callback.PageCallback
import app.util.FlatPlanDiffCallback
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import reader.model.ViewType

class ZalnoLixAdapter(
        var doublePageEnabled: Boolean,
        var assetsRepository: AssetsRepository,
        var pageCallback: PageCallback? = null,
        val onFailure :  (error: ReaderError) -> Unit,
        var pageDirection: PageDirection = PageDirection.LEFT_TO_RIGHT
) : ListAdapter<Page, PageHolder>(FlatPlanDiffCallback()) {
    /**
     * Holds a Page.number, not a list index, and starts at 1.
     */
    var currentPageNumber: Int = 1


    override fun getItemCount(): Int {
        return if (doublePageEnabled && super.getItemCount() != 0) {
            (super.getItemCount() / 2) + 1
        } else {
            super.getItemCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            !doublePageEnabled -> ViewType.SINGLE.ordinal
            position == 0 -> ViewType.SINGLE.ordinal
            (position == itemCount - 1) && (super.getItemCount() % 2 == 0) -> ViewType.SINGLE.ordinal
            else -> ViewType.DOUBLE.ordinal
        }
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        if (holder is SinglePageHolder) {
            // In double mode a single holder appears only first and, when the page count is even,
            // last: with 4 pages, position 2 -> index 3.
            val index = when {
                (position == 0) -> 0
                (doublePageEnabled && position == itemCount - 1) -> (position - 1) * 2 + 1
                else -> position
            }
            val page = getItem(index)
            // A rebind of a holder that is still bound, as after notifyItemChanged, only refreshes
            // the selection highlight.
            if (holder.isBound)
                holder.updateSelection(page.number == currentPageNumber)
            else
                holder.bindPage(page, page.number == currentPageNumber, pageCallback)
        } else if (holder is DoublePageHolder) {
            // Position p pairs indexes 2p - 1 and 2p, e.g. position 2 shows indexes 3 and 4.
            var leftPage = getItem((position - 1) * 2 + 1)
            var rightPage = getItem(position * 2 )
            if (pageDirection == PageDirection.RIGHT_TO_LEFT){
                val tmp = leftPage
                leftPage = rightPage
                rightPage = tmp
            }
            if (holder.isBound)
                holder.updateSelection((leftPage.number == currentPageNumber || rightPage.number == currentPageNumber))
            else
                holder.bindPages(leftPage, rightPage, (leftPage.number == currentPageNumber || rightPage.number == currentPageNumber), pageCallback)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ViewType.SINGLE.ordinal) {
            SinglePageHolder(inflater.inflate(R.layout.zalnolix_single_page_view_holder, parent, false), assetsRepository, onFailure)
        } else {
            DoublePageHolder(inflater.inflate(R.layout.zalnolix_double_page_view_holder, parent, false), assetsRepository, onFailure)
        }
    }

    override fun onViewRecycled(holder: PageHolder) {
        super.onViewRecycled(holder)
        holder.cancelTasks()
        // Clearing the flag makes the next bind load pages in full rather than only update the
        // selection.
        holder.isBound = false
    }

    fun setCurrentPage(pageNumber: Int) {
        // Page numbers of zero or below are ignored; both the previous and the new item are
        // notified so the highlight moves.
        if (pageNumber > 0) {
            val previousPageNumber = currentPageNumber
            currentPageNumber = pageNumber

            //notify current pagination items
            var index = indexOfPage(previousPageNumber)
            if (index >= 0)
                notifyItemChanged(index)
            index = indexOfPage(pageNumber)
            if (index >= 0)
                notifyItemChanged(index)
        }
    }

    fun indexOfPage(pageNumber: Int? = null): Int {
        val targetPageNumber = pageNumber ?: currentPageNumber
        val index = currentList.indexOfFirst {
            it.number == targetPageNumber
        }
        // A page number not found in the list falls back to index 0, which is position 0.
        val adjustedIndex = if (index >= 0) index else 0
        // Index i maps to i / 2 + i % 2: 0 -> 0, 1 and 2 -> 1, 3 and 4 -> 2, matching the spread
        // layout.
        return if (doublePageEnabled) {
            //in double page mode, map the page index to its spread position
            (adjustedIndex / 2) + (adjustedIndex % 2)
        } else {
            adjustedIndex
        }
    }
}
