/*
 * Serves as the base RecyclerView holder for flat plan page thumbnails. loadThumbnail sizes the
 * image view to the page ratio, shows a placeholder and tags the view with the caller's task. It
 * then asks AssetsRepository, inside runOnBGThread, for a thumbnail sized to the view.
 * ThumbnailListener sets the bitmap only if the view still carries that same task, so a late
 * result from an earlier binding does not overwrite a recycled view. Subclasses create the task
 * and implement cancelTasks.
 */
package app.zalnolix

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.onereader.utils.getSize
import callback.PageCallback
import assets.AssetUriListener
import assets.AssetsRepository

abstract class PageHolder(
    view: View,
    private val assetsRepository: AssetsRepository
) : RecyclerView.ViewHolder(view) {

    /**
     * Becomes true once loadThumbnail has finished setting up a page.
     */
    var isBound = false

    /**
     * Puts the bitmap on the view if the view is still bound to this task, then forwards the
     * result or failure to the caller's task.
     */
    private class ThumbnailListener(
        private val imageView: ImageView,
        private val uiCancellableTask: AssetUriListener
    ) : BaseListener<Bitmap> {

        override fun onSuccessListener(result: Bitmap) {
            // Identity comparison: a new bind replaces the tag with a different task, so a stale
            // result is dropped here but is still forwarded below.
            if (imageView.tag === uiCancellableTask) {
                imageView.setImageBitmap(result)
            }
            uiCancellableTask.onSuccessListener(result)
        }

        override fun onFailure(readerError: ReaderError) {
            uiCancellableTask.onFailure(readerError)
        }
    }

    fun loadThumbnail(
        pageImageView: ImageView,
        page: Page,
        pageCallback: PageCallback?,
        uiCancellableTask: AssetUriListener
    ) {
        (pageImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // ConstraintLayout reads this string as the view's width-to-height ratio, so the
            // thumbnail slot takes the page's shape.
            dimensionRatio = page.ratio.toString()
            // Assigning the params back makes the view request a layout with the new ratio.
            pageImageView.layoutParams = this
        }
        pageImageView.setImageResource(R.drawable.or_zalnolix_holder)
        // This tag is what ThumbnailListener compares against when a bitmap arrives.
        pageImageView.tag = uiCancellableTask

        val listener = AssetUriListener(
            ThumbnailListener(pageImageView, uiCancellableTask)
        )
        runOnBGThread {
            try {
                assetsRepository.getPageThumbailInternalUri(
                    itemView.context,
                    page.number,
                    pageImageView.getSize(),
                    listener
                )
            } catch (throwable: Throwable) {
                // A ReaderError passes through unchanged; any other throwable is wrapped in
                // PageThumbnailRenderError, which keeps it as the cause. Either way it goes
                // through the same listener as repository failures.
                val mappedError = throwable as? ReaderError
                    ?: ReaderError.IssueError.PageThumbnailRenderError(
                        "Flat plan thumbnail could not be loaded",
                        throwable
                    )
                listener.onFailure(mappedError)
            }
        }
        // The click handler is set on every bind, so it always refers to the page bound most
        // recently.
        pageImageView.setOnClickListener { view -> notifyPageClick(pageCallback, page, view) }
        isBound = true
    }

    abstract fun cancelTasks()

    companion object {
        fun notifyPageClick(pageCallback: PageCallback?, page: Page, view: View) {
            pageCallback?.invoke(page)
        }
    }
}
