/*
 * Lets a tap on empty space in an article list, away from every item, toggle the navigation.
 */
package app.article.view

import models.PageModels.PageModel
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NavTouchListener(private val model: PageModel) : RecyclerView.OnItemTouchListener {
    /**
     * Only a finger lifting where no child view lies counts: the listener is then called with null
     * rather than a scroll direction, and returning true intercepts the event. Every other event
     * passes through untouched.
     */
    override fun onInterceptTouchEvent(
        recyclerView: RecyclerView,
        motionEvent: MotionEvent
    ) = if (motionEvent.action == MotionEvent.ACTION_UP
        && recyclerView.findChildViewUnder(motionEvent.x, motionEvent.y) == null
    ) {
        model.onToggleNavListener?.invoke(null)
        true
    } else false

    override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
