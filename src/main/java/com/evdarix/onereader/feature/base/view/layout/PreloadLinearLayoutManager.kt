package com.evdarix.onereader.feature.base.view.layout

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager that also lays out one screen beyond the visible one, so the neighbour
 * article pages are ready before a swipe reaches them.
 */
class PreloadLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        val extra = if (orientation == HORIZONTAL) width else height
        extraLayoutSpace[0] = extra
        extraLayoutSpace[1] = extra
    }
}
