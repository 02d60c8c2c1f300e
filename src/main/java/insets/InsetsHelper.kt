package insets

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding as updateViewPadding

/**
 * The reader's window insets helpers: system bars and display cutout insets, given to a callback.
 */
object InsetsHelper {

    fun applyInsets(view: View, listener: (Insets) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            listener(
                windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
            )
            windowInsets
        }
        ViewCompat.requestApplyInsets(view)
    }

    fun setPadding(view: View, left: Int, right: Int, top: Int, bottom: Int) {
        view.setPadding(left, top, right, bottom)
    }

    fun updatePadding(
        view: View,
        left: Int = view.paddingLeft,
        top: Int = view.paddingTop,
        right: Int = view.paddingRight,
        bottom: Int = view.paddingBottom
    ) = view.updateViewPadding(left, top, right, bottom)

    fun doOnApplyInsets(view: View, listener: (Insets) -> Unit) = applyInsets(view, listener)

    fun applyPadding(view: View, left: Int, right: Int, top: Int, bottom: Int) = setPadding(view, left, right, top, bottom)

    /**
     * Runs action after each layout that changes the view's size (a layout that keeps it, such as
     * the one the action's own scroll asks for, does not run it again).
     */
    fun doOnLayoutChange(view: View, action: () -> Unit = {}) {
        view.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) action()
        }
    }
}
