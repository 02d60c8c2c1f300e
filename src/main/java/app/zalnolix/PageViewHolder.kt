/*
 * Binds one or two pages into an image view inside a RecyclerView row, then loads each page's
 * boxes in the background and draws them on top. bindPages drives the flow: it stamps a new
 * request id, shows progress, and hands the pages to the image view with a listener that hides
 * progress and forwards failures. It then starts collectBoxes on a background thread. Box results
 * reach the view only while their request id still matches currentRequestId, so rebinding the
 * holder drops results from the earlier bind.
 */
package app.zalnolix

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.view.ZoomAttacher
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.lib.mlkc.utilities.runOnUiThread
import com.evdarix.onereader.utils.show
import boxmodel.BoxItem
import com.evdarix.onereader.feature.zoom.view.ZoomDragListener
import assets.AssetsRepository
import boxmodel.BoxRectMapper
import d.PageBinding
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

open class PageViewHolder(
  view: View,
  private val onViewClickListener: () -> Unit,
  private val onEnrichmentClicked: (Any?) -> Unit,
  private val onZoomChanged: (Float) -> Unit,
  private val onFailure: (ReaderError) -> Unit,
  private val isZoomable: Boolean,
  private val assetsRepository: AssetsRepository,
) : RecyclerView.ViewHolder(view) {
   
    private val binding = PageBinding.bind(view)
    
    /**
     * Replaced by each bindPages call; callbacks from older binds compare against it and discard
     * their boxes.
     */
    private var currentRequestId = ""
    
    // Requests the boxes of every page and hands them to the callback once all requests have completed,
    // unless a newer request has started in the meantime.
    fun collectBoxes(pages: List<Page>, requestId: String, callback: (List<BoxItem>) -> Unit) {
        val collectedBoxes = mutableListOf<BoxItem>()
        
        // Counts failures as well as successes, so with two pages where one fails the count still
        // reaches 2 and the callback fires. With an empty list no request is made and the callback
        // never runs.
        var requestIndex = 0
        val onBoxesCollected = {
            requestIndex++
            if (requestIndex == pages.size && isCurrentRequest(requestId)) callback.invoke(collectedBoxes)
        }
        
        // This return leaves collectBoxes itself, so pages after a stale check are never requested
        // and the count can never reach pages.size.
        pages.forEach { page ->
            if (!isCurrentRequest(requestId)) return
            
            // Boxes are appended in the order responses arrive, which need not match page order.
            assetsRepository.getBoxes(page.number, { boxes, pageNumber ->
                collectedBoxes.addAll(boxes.map { box ->
                    BoxItem(
                        box = box,
                        boxRect = BoxRectMapper.toRectF(box),
                        pageNumber = pageNumber,
                        enrichmentColor = ContextCompat.getColor(itemView.context, R.color.or_box_color),
                        drawableResource = box.icon,
                        enrichmentIconColor = ContextCompat.getColor(itemView.context, R.color.or_box_icon_color)
                    )
                })
                
                onBoxesCollected.invoke()
            }, { e ->
                Log.e(TAG, e.toString(), e)
                onBoxesCollected.invoke()
            })
        }
    }
    
    fun isCurrentRequest(requestId: String) = currentRequestId == requestId
    
    fun newRequestId() = UUID.randomUUID().toString()
    
    fun resetZoom() {
        binding.pageImage.resetZoom()
    }
    
    fun setupZoomView() {
        val pageImage = binding.pageImage
        // The cast assumes the image's grandparent is the RecyclerView and throws otherwise;
        // bindPages therefore defers this call until after a layout pass.
        val recyclerView = pageImage.parent.parent as RecyclerView
        
        pageImage.setOnViewDragListener(ZoomDragListener(pageImage, recyclerView))
        
        pageImage.setOnViewTapListener(object : ZoomAttacher.OnViewTapListener {
      
            override fun onViewTap(view: View, x: Float, y: Float) {
                onViewClickListener.invoke()
            }
        })
        
        pageImage.setOnEnrichmentClicked(onEnrichmentClicked)
        
        pageImage.transitionName = "oneReaderImageTransition"
        
        pageImage.setOnScaleChangeListener(object : ZoomAttacher.OnScaleChangeListener {
      
            override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
                // Reads pageImage.scale when the posted task runs instead of passing scaleFactor,
                // so listeners get the view's resulting scale rather than the incremental factor.
                pageImage.postDelayed({
                    onZoomChanged.invoke(pageImage.scale)
                }, 1L)
            }
        })
        
        pageImage.setZoomEnabled(true)
    }
    
    fun disableZoom() {
        binding.pageImage.setZoomEnabled(false)
    }
    
    fun refreshPageZoom() = runOnUiThread { binding.pageImage.refreshZoom() }
    
    fun fitPageToWidth() = runOnUiThread { binding.pageImage.fitToWidth() }
    
    fun resetPageZoom() = runOnUiThread { binding.pageImage.resetZoom() }
    
    fun markFinishing() {
        binding.pageImage.setFinishing(true)
    }
    
    fun bindPages(pages: List<Page>) {
        currentRequestId = newRequestId()
        
        val requestId = currentRequestId
        
        showProgress(true)
        
        // pages.first() throws on an empty list. The second page is passed only when there are
        // exactly two pages; any further pages are ignored here, although collectBoxes still
        // requests boxes for all of them.
        binding.pageImage.setPages(
            assetsRepository,
            isZoomable,
            pages.first(),
            pages.run { if (size == 2) get(1) else null },
            object : BaseListener<Unit> {
        
                override fun onFailure(readerError: ReaderError) {
                    showProgress(false)
                    onFailure.invoke(readerError)
                }
    
                override fun onSuccessListener(result: Unit) {
                    showProgress(false)
                }
            }
        )
        
        runOnUiThread { binding.pageImage.requestLayout() }
        
        runOnBGThread {
            collectBoxes(pages, requestId) { boxes ->
                runOnUiThread {
                    binding.pageImage.showBoxes(boxes)
                    // About 100 ms after the boxes are shown, the page is fitted to width once.
                    // The task runs on the Timer's thread, so fitPageToWidth posts the work back
                    // to the UI thread, and the timer cancels itself after that single run.
                    val timer = Timer()
                    timer.schedule(
                        object : TimerTask() {
                            override fun run() {
                                fitPageToWidth()
                                timer.cancel()
                            }
                        }, 100
                    )
                }
            }
        }
        
        // The zoom view needs its RecyclerView parent, so it is set up after the first layout.
        binding.pageImage.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first makes setupZoomView run once per listener; each
                // bindPages call adds a new one.
                v.removeOnLayoutChangeListener(this)
                setupZoomView()
            }
        })
    }
    
    fun setPageBitmap(result: Bitmap?) {
        // A null bitmap is ignored, leaving whatever image the view already shows.
        result?.let(binding.pageImage::setImageBitmap)
    }
    
    fun showProgress(show: Boolean) = runOnUiThread {
        if (show) binding.pageProgressBar.show()
        else binding.pageProgressBar.hide()
    }
    
    companion object {
        val TAG: String = PageViewHolder::class.java.simpleName
    }
}
