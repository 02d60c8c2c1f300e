/*
 * Builds the reader settings dialog in code as a vertical stack of button rows, and each button
 * calls the view model passed to newInstance. The view model lives only in a field and not in the
 * fragment arguments, so a fragment the system recreates has none and dismisses itself at once.
 * The text size and line spacing buttons check the view model's limits before stepping. The auto
 * display mode button appears only when the view model allows it.
 */
package personalize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import app.article.viewmodel.ArticleReaderViewModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.google.android.material.button.MaterialButton

/**
 * The reading settings of the article reader: text size, line spacing and display mode. Each
 * change goes straight to the view model, whose live values restyle every article.
 */
class PersonalizeDialogFragment : DialogFragment() {

    private var viewModel: ArticleReaderViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Each row splits its width equally: every button gets width 0 and weight 1, so two
        // buttons take half each and three take a third.
        fun row(vararg buttons: Pair<Int, () -> Unit>) {
            val row = LinearLayout(context)
            buttons.forEach { (label, action) ->
                row.addView(
                    MaterialButton(context).apply {
                        setText(label)
                        setOnClickListener { action() }
                    },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                )
            }
            layout.addView(row)
        }
        // A dismissed-and-restored dialog has no view model and only closes.
        val viewModel = viewModel ?: return layout.also { dismiss() }
        // Each step is skipped at its limit, so pressing smaller at the smallest size does
        // nothing.
        row(
            R.string.or_personalize_text_smaller to { if (!viewModel.isTextSizeSmall()) viewModel.decreaseTextSize() },
            R.string.or_personalize_text_larger to { if (!viewModel.isTextSizeLarge()) viewModel.increaseTextSize() }
        )
        row(
            R.string.or_personalize_spacing_smaller to { if (!viewModel.isLineSpacingSmall()) viewModel.decreaseLineSpacing() },
            R.string.or_personalize_spacing_larger to { if (!viewModel.isLineSpacingLarge()) viewModel.increaseLineSpacing() }
        )
        val modes = mutableListOf(
            R.string.or_personalize_light to { viewModel.setDisplayMode(DisplayMode.LIGHT) },
            R.string.or_personalize_dark to { viewModel.setDisplayMode(DisplayMode.DARK) }
        )
        // With auto allowed the last row holds three buttons, otherwise two.
        if (!viewModel.isAutoDisplayDisabled()) {
            modes += R.string.or_personalize_auto to { viewModel.setDisplayMode(DisplayMode.AUTO) }
        }
        row(*modes.toTypedArray())
        return layout
    }

    companion object {
        /**
         * Set after construction rather than through arguments, so it is lost when the fragment is
         * recreated; onCreateView handles that with its null check.
         */
        fun newInstance(viewModel: ArticleReaderViewModel) = PersonalizeDialogFragment().apply {
            this.viewModel = viewModel
        }
    }
}
