/*
 * Draws two bitmaps side by side as one drawable, both scaled to the taller one's height. The
 * intrinsic width is the sum of the two scaled widths. draw stretches that row over the bounds and
 * splits it at the first page's share of the width.
 */
package com.evdarix.onereader.feature.zoom.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Two pages side by side, the shorter one scaled to the height of the taller.
 */
class DoublePageDrawable(private val first: Bitmap, private val second: Bitmap) : Drawable() {

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * Common height for both pages. Each width is scaled by height over that page's own height, so
     * aspect ratios hold. For example, pages of 1000x1500 and 800x1000 give height 1500 and widths
     * 1000 and 1200.
     */
    private val height = max(first.height, second.height)
    private val firstWidth = (first.width * height.toFloat() / first.height).roundToInt()
    private val secondWidth = (second.width * height.toFloat() / second.height).roundToInt()

    override fun getIntrinsicWidth() = firstWidth + secondWidth

    override fun getIntrinsicHeight() = height

    override fun draw(canvas: Canvas) {
        val b = bounds
        // With the example's 2200 intrinsic width and bounds 1100 wide, scale is 0.5, so the split
        // lies 500 px right of the left edge.
        val scale = b.width().toFloat() / intrinsicWidth
        val split = b.left + (firstWidth * scale).roundToInt()
        canvas.drawBitmap(first, null, Rect(b.left, b.top, split, b.bottom), paint)
        // The second page takes whatever width remains after the split, so rounding leaves no gap
        // between the pages.
        canvas.drawBitmap(second, null, Rect(split, b.top, b.right, b.bottom), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = if (paint.alpha < 255 || first.hasAlpha() || second.hasAlpha()) PixelFormat.TRANSLUCENT else PixelFormat.OPAQUE
}
