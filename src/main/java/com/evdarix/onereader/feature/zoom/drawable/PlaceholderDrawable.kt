package com.evdarix.onereader.feature.zoom.drawable

import android.graphics.drawable.ColorDrawable

/**
 * A plain colour with the size of the page(s) it stands for, shown until their bitmaps arrive.
 */
class PlaceholderDrawable(color: Int, private val width: Int, private val height: Int) : ColorDrawable(color) {
    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height
}
