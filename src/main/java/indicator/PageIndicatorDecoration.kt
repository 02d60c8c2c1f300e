/*
 * Item decoration that paints a row of pager dots over the list after its children are drawn.
 * Sizes are fixed from the system density when it is created. Colours set through the setters take
 * effect on the next draw.
 */
package indicator

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws one dot per item along the bottom of a horizontal pager, the dot of the first visible
 * item in the active colour and the others in the inactive colour.
 */
class PageIndicatorDecoration : RecyclerView.ItemDecoration() {

    /**
     * With density 2 this gives an 8px radius, 24px between dot centres and 32px from the bottom
     * edge.
     */
    private val density = Resources.getSystem().displayMetrics.density
    private val radius = 4 * density
    private val spacing = 12 * density
    private val bottomOffset = 16 * density

    private var activeColor = Color.WHITE
    private var inactiveColor = Color.GRAY

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    fun setActiveColor(color: Int) {
        activeColor = color
    }

    fun setInactiveColor(color: Int) {
        inactiveColor = color
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val count = parent.adapter?.itemCount ?: return
        // Nothing is drawn when there is no adapter or only one page.
        if (count <= 1) return

        // Other layout managers mark dot 0 as active; NO_POSITION (-1) marks none.
        val active = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val totalWidth = (count - 1) * spacing
        // Five dots 24px apart span 96px, so on a 1080px-wide list they start at x = 492.
        val startX = (parent.width - totalWidth) / 2f
        val y = parent.height - bottomOffset

        for (i in 0 until count) {
            paint.color = if (i == active) activeColor else inactiveColor
            c.drawCircle(startX + i * spacing, y, radius, paint)
        }
    }
}
