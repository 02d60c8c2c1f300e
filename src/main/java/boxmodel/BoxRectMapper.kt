package boxmodel

import android.graphics.RectF
import com.evdarix.onereader.data.product.Box

/** A box's rectangle, in fractions of its page. */
object BoxRectMapper {
    fun toRectF(box: Box) = RectF(box.x, box.y, box.x + box.width, box.y + box.height)
}
