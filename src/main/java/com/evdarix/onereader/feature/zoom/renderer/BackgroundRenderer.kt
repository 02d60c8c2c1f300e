/*
 * Fills the four strips of the view around the image's display rectangle with one colour and
 * leaves the image itself unpainted.
 */
package com.evdarix.onereader.feature.zoom.renderer

import android.graphics.Canvas
import android.graphics.Paint
import com.evdarix.onereader.feature.zoom.view.ZoomView

/**
 * Paints the view's area around the page(s) in one colour.
 */
class BackgroundRenderer(color: Int) : ZoomView.ZoomRenderer {

    private val paint = Paint().apply { this.color = color }

    override fun getZIndex() = 0

    override fun draw(zoomView: ZoomView, canvas: Canvas, boundsOnly: Boolean) {
        // ZoomView passes its finishing flag as boundsOnly, so nothing is painted while the view
        // is finishing.
        if (boundsOnly) return
        val rect = zoomView.getDisplayRect() ?: return
        val width = zoomView.width.toFloat()
        val height = zoomView.height.toFloat()
        // The top and bottom strips span the full width, and the left and right strips only the
        // image's height, so no area is painted twice.
        canvas.drawRect(0f, 0f, width, rect.top, paint)
        canvas.drawRect(0f, rect.bottom, width, height, paint)
        canvas.drawRect(0f, rect.top, rect.left, rect.bottom, paint)
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint)
    }
}
