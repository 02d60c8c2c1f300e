/*
 * Presents a fallback screen that switches between two parts of an inflated FallbackViewBinding: a
 * popin with title, message, image and two buttons, and a progress bar. Construction fills the
 * popin with default resource texts. showFallback replaces them and wires the button callbacks,
 * while showLoading swaps the popin for the progress bar. Both methods make the whole view visible
 * first.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.evdarix.onereader.AppResources
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

import databinding.FallbackViewBinding

class OrFallbackView : ConstraintLayout {
    /**
     * The shorter constructors delegate down, so the binding and the default content are set up
     * once per instance.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * Declared before the init block, so it is inflated into this layout before
     * populateFallbackContent reads it.
     */
    var binding: FallbackViewBinding = FallbackViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        populateFallbackContent()
    }

    private fun populateFallbackContent() {
        with(binding.fallbackPopinView) {
            setTitle(context.getString(AppResources.string.or_fallback_title))
            setMessage(context.getString(AppResources.string.or_error_technical_issues))
            setImage(AppResources.drawable.img_popin_default_illustration)
            // The retry and close labels are set on the binding's buttons directly rather than
            // through the popin.
            binding.primaryButton.text = context.getString(AppResources.string.or_fallback_retry_button)
            binding.secondaryButton.text = context.getString(AppResources.string.or_fallback_close_button)
        }
    }

    /**
     * Display the fallback view
     * @param title - the title
     * @param message - the subtitle
     * @param imageResId - a drawable resource to display
     * @param onRetryClicked - the callback when the primary button is clicked
     * @param onCloseClicked - the callback when the secondary button is clicked
     */
    fun showFallback(
        title: String,
        message: String,
        imageResId: Int,
        onRetryClicked: (() -> Unit)?,
        onCloseClicked: () -> Unit
    ) {
        this.show()
        // Hides the spinner so only the popin shows, the reverse of showLoading.
        binding.fallbackProgressBar.hide()
        with(binding.fallbackPopinView) {
            show()
            setTitle(title)
            setMessage(message)
            setImage(imageResId)
            showPrimaryButton(onClick = onRetryClicked)
            showSecondaryButton(onClick = onCloseClicked)
        }
    }

    /**
     * Display the loading
     */
    fun showLoading() {
        this.show()
        binding.fallbackPopinView.hide()
        binding.fallbackProgressBar.show()
    }
}
