/*
 * A ConstraintLayout that inflates a pop-in layout into itself and sets a background colour from
 * the app resources. It has setters for an image, a title, a message and two buttons. Each setter
 * shows or hides its child view depending on whether content was supplied, so callers configure
 * the view simply by passing nulls for the parts they don't want.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evdarix.onereader.AppResources
import com.evdarix.onereader.utils.updateVisibility
import databinding.PopInBinding

@Suppress("MemberVisibilityCanBePrivate", "unused")
class PopInView : ConstraintLayout {

    /**
     * Assigned once in the constructor and exposed so callers can reach the child views directly.
     */
    var binding: PopInBinding

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        binding = PopInBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundColor(ContextCompat.getColor(context, AppResources.color.or_popin_external_background))
    }

    /**
     * Null hides the image but leaves the previously set resource in place.
     */
    fun setImage(@DrawableRes image: Int?) {

        binding.image.updateVisibility(image != null)

        image?.let {
            binding.image.setImageResource(it)
        }
    }

    fun setMessage(message: String?) {

        binding.message.run {

            // Null and empty strings both hide the view.
            updateVisibility(message != null && message.isNotEmpty())
            text = message
        }
    }

    fun setTitle(title: String?) {

        binding.title.run {

            updateVisibility(title != null && title.isNotEmpty())
            text = title
        }
    }

    /**
     * Visibility depends only on onClick. A null text keeps the button's existing label, and each
     * call replaces the click listener.
     */
    fun showPrimaryButton(text: String? = null, onClick: (() -> Unit)?) {

        binding.primaryButton.run {

            updateVisibility(onClick != null)
            text?.let { this.text = it }
            setOnClickListener { view ->

                onClick?.invoke()
            }
        }

    }

    /**
     * Behaves the same as showPrimaryButton, but for the secondary button.
     */
    fun showSecondaryButton(text: String? = null, onClick: (() -> Unit)?) {

        binding.secondaryButton.run {

            updateVisibility(onClick != null)
            text?.let { this.text = it }
            setOnClickListener { view ->

                onClick?.invoke()
            }
        }
    }
}
