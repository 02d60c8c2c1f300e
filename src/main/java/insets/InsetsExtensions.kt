package insets

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams

/** View forms of [InsetsHelper]: the listener gets the system bars and cutout insets. */
fun View.applyInsets(listener: (Insets) -> Unit) = InsetsHelper.applyInsets(this, listener)

/** Asks for the insets again, so the listener set above runs with the current ones. */
fun View.applyInsets() = ViewCompat.requestApplyInsets(this)

fun View.applyInsetPadding(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) = InsetsHelper.updatePadding(this, left, top, right, bottom)

/** Sets the given margins, leaving the others as they are. */
fun View.applyInsetMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    updateLayoutParams<ViewGroup.MarginLayoutParams> {
        left?.let { leftMargin = it }
        top?.let { topMargin = it }
        right?.let { rightMargin = it }
        bottom?.let { bottomMargin = it }
    }
}
