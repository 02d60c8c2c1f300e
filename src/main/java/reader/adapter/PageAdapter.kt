/*
 * Feeds reader pages to a RecyclerView, either one page per item or as spreads where item 0 shows
 * the first page alone and each later item pairs two pages. The submitted list keeps one
 * AdapterPageModel per page, and getItemCount and toPageIndex convert between list indexes and
 * adapter positions. Zoom is disabled on every bind and reset when a holder is recycled.
 */
package reader.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import assets.AssetsRepository
import app.zalnolix.PageViewHolder
import app.util.PageDiffCallback
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.PageDirection
import reader.model.AdapterPageModel

class PageAdapter(
        var doublePageEnabled: Boolean,
        var assetsRepository: AssetsRepository,
        val placeholderBitmap: Bitmap?,
        var pageDirection: PageDirection = PageDirection.LEFT_TO_RIGHT,
        val onViewClickListener: () -> Unit,
        val onEnrichmentClicked: (Any?) -> Unit,
        val onZoomChanged: (Float) -> Unit,
        val onFailure :  (error: ReaderError) -> Unit
) : ListAdapter<AdapterPageModel, PageViewHolder>(PageDiffCallback()) {

    /**
     * Read only in onCreateViewHolder, so a change reaches only holders created afterwards.
     */
    var zoomEnabled : Boolean = false

    override fun getItemCount(): Int {
        // In double mode n pages give n / 2 + 1 items, e.g. 5 pages -> 3 items (0 | 1,2 | 3,4) and
        // 4 pages -> 3 items (0 | 1,2 | 3).
        return if (doublePageEnabled) {
            if (super.getItemCount() > 0)
                (super.getItemCount() / 2) + 1
            else 0
        } else {
            super.getItemCount()
        }
    }

    fun getPageCount() : Int {
        return when (doublePageEnabled) {
            // In double mode the list holds one entry a page, while the items are spreads.
            true -> super.getItemCount()
            false -> itemCount
        }
    }

    fun toPageIndex(position: Int) : Int{
        return when (doublePageEnabled) {
            // Gives the index of a spread's first page, e.g. position 1 -> 1 and position 2 -> 3;
            // position 0 would give -1, so onBindViewHolder handles it separately.
            true -> (position - 1) * 2 + 1
            else -> position
        }
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.disableZoom()
        when {
            position == 0 -> {//the first
                holder.bindPages(listOf(getItem(position).page))
                // Position 0 also gets the shared placeholder bitmap, in single and double mode
                // alike.
                holder.setPageBitmap(placeholderBitmap)
            }
            !doublePageEnabled -> {//single page mode
                holder.bindPages(listOf(getItem(position).page))
            }
            (position == itemCount - 1 && super.getItemCount() % 2 == 0) -> {// last single page
                // Reached for the final item when the page count is even, so one page is left
                // over: with 4 pages, position 2 binds index 3.
                holder.bindPages(listOf(getItem(toPageIndex(position)).page))
            }
            else -> {//two pages by item
                val index = toPageIndex(position)
                var pages =  listOf(getItem(index), getItem(index + 1))
                // In right-to-left reading the pair is swapped so the later page comes first.
                if (pageDirection == PageDirection.RIGHT_TO_LEFT)
                    pages =  pages.reversed()
                holder.bindPages(pages.map { it.page })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return PageViewHolder(inflater.inflate(R.layout.page_view_holder, parent, false), onViewClickListener, onEnrichmentClicked, onZoomChanged, onFailure, zoomEnabled, assetsRepository)
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        super.onViewRecycled(holder)
        holder.disableZoom()
        holder.resetZoom()
    }
}
