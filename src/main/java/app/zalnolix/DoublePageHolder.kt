/*
 * Binds a two-page spread in the flat plan list. bindPages builds a fresh AssetUriListener that
 * ignores successes and forwards failures to the onFailure callback given at construction. It
 * passes that listener to PageHolder.loadThumbnail for both pages, then applies the selection
 * state and a combined page label. Both task fields are lateinit, so cancelTasks only works after
 * bindPages has run at least once; before that, reading them throws
 * UninitializedPropertyAccessException.
 */
package app.zalnolix

import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import databinding.FlatPlanBinding
import callback.PageCallback
import assets.AssetUriListener
import assets.AssetsRepository

class DoublePageHolder(
    view: View,
    assetsRepository: AssetsRepository,
    private val onFailure: (ReaderError) -> Unit
) : PageHolder(view, assetsRepository) {

    private val binding = FlatPlanBinding.bind(view)
    private lateinit var firstPageUICancellableTask: AssetUriListener
    private lateinit var secondPageUICancellableTask: AssetUriListener

    /**
     * A selected spread shows the selection marker and switches the page number to the selected
     * colour; otherwise the marker is hidden and the normal text colour returns.
     */
    fun updateSelection(selected: Boolean) {
        if (selected) {
            binding.selected.show()
            binding.pageNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.or_flat_plan_selected_color))
        } else {
            binding.selected.hide()
            binding.pageNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.or_flat_plan_text_color))
        }
    }

    fun bindPages(
        leftPage: Page,
        rightPage: Page,
        selected: Boolean,
        pageCallback: PageCallback?
    ) {
        firstPageUICancellableTask = AssetUriListener(object : BaseListener<Bitmap> {
            override fun onSuccessListener(result: Bitmap) = Unit

            override fun onFailure(readerError: ReaderError) {
                onFailure.invoke(readerError)
            }
        })
        // Both slots hold the same listener object, so both image views are tagged with one task,
        // and a failure from either page reaches onFailure through it.
        secondPageUICancellableTask = firstPageUICancellableTask
        loadThumbnail(binding.leftPageImage, leftPage, pageCallback, firstPageUICancellableTask)
        loadThumbnail(binding.rightPageImage, rightPage, pageCallback, secondPageUICancellableTask)
        updateSelection(selected)
        // The label joins both page numbers, so pages 4 and 5 show as "4-5".
        binding.pageNumber.text = "${leftPage.number}-${rightPage.number}"
    }

    override fun cancelTasks() {
        firstPageUICancellableTask.cancel()
        secondPageUICancellableTask.cancel()
    }
}
