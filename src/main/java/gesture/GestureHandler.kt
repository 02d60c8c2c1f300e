package gesture

import android.view.MotionEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Keeps a horizontal list inside a bottom sheet scrollable: the sheet does not take the drag while
 * a finger is down on the list.
 */
class GestureHandler(private val behavior: BottomSheetBehavior<*>) {

    fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> behavior.isDraggable = false
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> behavior.isDraggable = true
        }
        // The list still gets the event.
        return false
    }
}
