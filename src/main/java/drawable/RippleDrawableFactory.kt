/*
 * Wraps a rounded, outlined shape in a ripple.
 */
package drawable

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

/** Rounded button background with a contour and a ripple. */
object RippleDrawableFactory {
    fun create(
        cornerRadiusDp: Int,
        backgroundColor: ColorStateList,
        rippleColor: ColorStateList,
        contourColor: ColorStateList
    ): RippleDrawable {
        // System display metrics are used, not a context's, so the scale is the device default.
        val density = Resources.getSystem().displayMetrics.density
        val shape = GradientDrawable().apply {
            cornerRadius = cornerRadiusDp * density
            color = backgroundColor
            // The stroke is one dp truncated to whole pixels, at least 1: density 2.75 gives 2 px,
            // and 0.75 gives 1.
            setStroke(density.toInt().coerceAtLeast(1), contourColor)
        }
        return RippleDrawable(rippleColor, shape, null)
    }
}
