/*
 * Compound view that switches between a message pane and a loading spinner. showMessage shows or
 * hides the image, title and description one by one, depending on which resource ids are non-null.
 * It then shows the message group and hides the spinner. showLoading does the reverse and sets a
 * loading description. The cancel button is handled apart from both states through
 * showCancelButton.
 */
package com.evdarix.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdarix.components.R
import com.evdarix.components.databinding.KsFallbackViewBinding
import com.evdarix.components.utils.gone
import com.evdarix.components.utils.visible

/**
 * A View containing different kind of information panes : message with text or static image, spinner while loading...
 */
class FallbackView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	@AttrRes defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

	/**
	 * Assigned in init, so it is ready before any show call. Inflating with this as parent
	 * attaches the layout to this view.
	 */
	var binding: KsFallbackViewBinding

	init {
		binding = KsFallbackViewBinding.inflate(LayoutInflater.from(context), this)
	}

	fun showMessage(
		@DrawableRes imageResId: Int? = null,
		@StringRes titleResId: Int? = null,
		@StringRes descriptionResId: Int? = null,
	) {
		if (imageResId != null) {
			binding.fallbackViewImage.visible()
			binding.fallbackViewImage.setImageResource(imageResId)
		} else {
			binding.fallbackViewImage.gone()
		}

		if (titleResId != null) {
			binding.fallbackViewTitle.visible()
			binding.fallbackViewTitle.setText(titleResId)
		} else {
			binding.fallbackViewTitle.gone()
		}

		if (descriptionResId != null) {
			binding.fallbackViewDescription.visible()
			binding.fallbackViewDescription.setText(descriptionResId)
		} else {
			// The text is cleared as well as hidden, unlike the title and image, so no earlier
			// description stays behind.
			binding.fallbackViewDescription.text = null
			binding.fallbackViewDescription.gone()
		}

		binding.fallbackViewMessageGroup.visible()
		binding.fallbackViewProgressBar.gone()
	}

	fun showCancelButton(
		buttonClickListener: (() -> Unit)? = null
	) {
		if (buttonClickListener != null) {
			binding.fallbackViewCancelButton.visible()
			binding.fallbackViewCancelButton.setOnClickListener { buttonClickListener() }
		} else {
			binding.fallbackViewCancelButton.gone()
			// The listener is dropped too, so the hidden button no longer holds the old lambda.
			binding.fallbackViewCancelButton.setOnClickListener(null)
		}
	}

	/**
	 * Image, title and cancel button keep their last state; only the group, spinner and
	 * description change.
	 */
	fun showLoading() {
		binding.fallbackViewMessageGroup.gone()
		binding.fallbackViewProgressBar.visible()
		binding.fallbackViewDescription.setText(R.string.fallback_view_loading_description)
	}
}
