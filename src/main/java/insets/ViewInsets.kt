/*
 * Thin aliases over InsetsHelper. The two listener forms and the two padding forms each forward to
 * the same helper call. The margin forms edit the view's MarginLayoutParams in place.
 */
package insets

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.marginBottom
import androidx.core.view.marginEnd
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginStart
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.core.view.updateMarginsRelative

/**
 * The extension forms of [InsetsHelper] that the HTML reader and the slideshow call: an insets
 * listener on a view, and padding or margins updated on the sides given (the others kept).
 */
fun View.setInsetsListener(listener: (Insets) -> Unit) = InsetsHelper.applyInsets(this, listener)

/**
 * Same as setInsetsListener. A second call replaces the first listener, because ViewCompat holds
 * one insets listener per view.
 */
fun View.applySystemBarInsets(listener: (Insets) -> Unit) = InsetsHelper.applyInsets(this, listener)

fun View.setPadding(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) = InsetsHelper.updatePadding(this, left, top, right, bottom)

fun View.applyPadding(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) = InsetsHelper.updatePadding(this, left, top, right, bottom)

/**
 * Sets relative margins: start and end follow the layout direction, so in right-to-left layouts
 * start is the right side. The view's layout params must be MarginLayoutParams, or the cast in
 * updateLayoutParams fails.
 */
fun View.setMargins(
    start: Int = marginStart,
    top: Int = marginTop,
    end: Int = marginEnd,
    bottom: Int = marginBottom
) = updateLayoutParams<ViewGroup.MarginLayoutParams> { updateMarginsRelative(start, top, end, bottom) }

/**
 * Sets absolute left and right margins, whatever the layout direction.
 */
fun View.applyMargin(
    left: Int = marginLeft,
    top: Int = marginTop,
    right: Int = marginRight,
    bottom: Int = marginBottom
) = updateLayoutParams<ViewGroup.MarginLayoutParams> { updateMargins(left, top, right, bottom) }
