/*
 * Applies window insets to the slide show layout: the root gets the top and bottom insets as
 * padding, while the toolbar and caption get the left and right insets as margins.
 */
package com.evdarix.onereader.feature.image

import insets.applyMargin
import insets.applyPadding
import androidx.core.graphics.Insets
import databinding.ActivitySlideShowBinding

class InsetsListener(private val binding: ActivitySlideShowBinding) : ((Insets) -> Unit) {

    override fun invoke(insets: Insets) {
        binding.root.applyPadding(
            top = insets.top,
            bottom = insets.bottom
        )

        binding.toolbar.applyMargin(
            left = insets.left,
            right = insets.right
        )

        binding.captionText.applyMargin(
            left = insets.left,
            right = insets.right
        )
    }

}
