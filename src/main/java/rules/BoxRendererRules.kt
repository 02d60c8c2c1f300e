package rules

import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType

/**
 * Which boxes the box renderer shows when the page fits its height, and which it flashes when the
 * page opens.
 */
class BoxRendererRules(private val shownTypes: Set<BoxType>) {
    fun shouldShow(box: Box) = box.type in shownTypes

    fun shouldHighlight(box: Box) = box.type in shownTypes
}

/** The shown boxes default to ARTICLE, AUDIO, COLUMN and LINK. */
fun defaultBoxRendererRules() =
    BoxRendererRules(setOf(BoxType.ARTICLE, BoxType.AUDIO, BoxType.COLUMN, BoxType.LINK))
