/*
 * Binds one page in the flat plan list. bindPage makes a fresh AssetUriListener that ignores
 * successes and forwards failures to the constructor's onFailure callback. It hands this listener
 * to loadThumbnail, which also tags the image view with it, then applies the selection state and
 * the page number. cancelTasks cancels that listener. It needs bindPage to have run first, because
 * the field is lateinit and would otherwise throw UninitializedPropertyAccessException.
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
import databinding.FlatPlanSingleBinding
import callback.PageCallback
import assets.AssetUriListener
import assets.AssetsRepository

class SinglePageHolder(
    view: View,
    assetsRepository: AssetsRepository,
    private val onFailure: (ReaderError) -> Unit
) : PageHolder(view, assetsRepository) {

    private val binding = FlatPlanSingleBinding.bind(view)
    private lateinit var uiCancellableTask: AssetUriListener

    /**
     * Same selection display as the double-page holder: a marker plus a selected or normal text
     * colour for the page number.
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

    fun bindPage(page: Page, selected: Boolean, pageCallback: PageCallback?) {
        // A new listener on each bind gives the image view a new tag, so a result still arriving
        // for the previous page no longer matches and is not drawn.
        uiCancellableTask = AssetUriListener(object : BaseListener<Bitmap> {
            override fun onSuccessListener(result: Bitmap) = Unit

            override fun onFailure(readerError: ReaderError) {
                onFailure.invoke(readerError)
            }
        })
        loadThumbnail(binding.pageImage, page, pageCallback, uiCancellableTask)
        updateSelection(selected)
        binding.pageNumber.text = page.number.toString()
    }

    override fun cancelTasks() {
        uiCancellableTask.cancel()
    }
}
