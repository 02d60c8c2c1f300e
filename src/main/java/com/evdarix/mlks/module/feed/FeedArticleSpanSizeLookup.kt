/*
 * Gives every fifth article (positions 0, 5, 10, and so on) the full row width, so on large
 * screens it spans 2 columns while the others take 1.
 */
package com.evdarix.mlks.module.feed

import androidx.recyclerview.widget.GridLayoutManager
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.utils.Utils

class FeedArticleSpanSizeLookup(val rootActivity: KSRootActivity) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val highlight = (position % 5) == 0
        return if (highlight) {
            nbColumns
        } else 1
    }

    /**
     * Is 2 when Utils.isLargeScreen reports true for the activity, otherwise 1, where every item
     * fills the single column anyway.
     */
    val nbColumns: Int
        get() { return if (Utils.isLargeScreen(rootActivity)) { 2 } else 1 }

}
