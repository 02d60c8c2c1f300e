package boxmodel

import android.graphics.RectF
import androidx.annotation.ColorInt
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.IconBox

/**
 * A page's box as the box renderer draws it: its rectangle in fractions of the page, the page it
 * is on, its colours and its icon.
 */
data class BoxItem(
    val box: Box,
    val boxRect: RectF,
    val pageNumber: Int,
    @ColorInt val enrichmentColor: Int,
    val drawableResource: IconBox?,
    @ColorInt val enrichmentIconColor: Int
) {
    val rect: RectF get() = boxRect
    val color: Int get() = enrichmentColor
    val iconBox: IconBox? get() = drawableResource
}
