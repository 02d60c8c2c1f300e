/*
 * Reports the scroll direction of an article list to the page's navigation toggle and shifts the
 * first item's image to give a parallax look.
 */
package app.article.view

import models.PageModels.PageModel
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R

class ToggleNavScrollListener(private val model: PageModel) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Called on every scroll step: true when dy is positive, with content moving up as the
        // user scrolls down, and false otherwise, including a dy of 0.
        model.onToggleNavListener?.invoke(dy > 0)
        recyclerView.getChildAt(0)?.let { firstView ->
            val position = recyclerView.getChildAdapterPosition(firstView)
            // Only the item at adapter position 0 moves. For example, scrolled 200 px past the
            // top, its top is -200, so the image is shifted down by 100 px and moves at half the
            // list's speed.
            if (position == 0) {
                // Parallax effect on the first item's image
                firstView.findViewById<ImageView>(R.id.prime_image)
                    ?.translationY = (-firstView.top / 2f)
            }
        }
    }
}
