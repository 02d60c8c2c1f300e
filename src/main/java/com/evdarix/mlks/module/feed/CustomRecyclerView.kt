/*
 * Remembers how far each feed page was scrolled. When the view saves its instance state, it stores
 * the last completely visible item index in the shared FeedPagerAdapter.mapScrollPosition, keyed
 * by feedPosition. FeedPagerAdapter reads that value back when it rebuilds the page. feedPosition
 * has to be set before any state is saved, or every page writes under key 0.
 */
package com.evdarix.mlks.module.feed

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView : RecyclerView {

    /**
     * Key under which this page's scroll index is stored; FeedPagerAdapter.instantiateItem assigns
     * the pager position here.
     */
    var feedPosition = 0

    override fun onSaveInstanceState(): Parcelable? {
        // GridLayoutManager extends LinearLayoutManager, so the pager's grid takes the first
        // branch; any other layout manager records 0, which the pager's retry treats as no scroll.
        val pos = if (layoutManager != null && layoutManager is LinearLayoutManager) {
            val linearLayoutManager = layoutManager as LinearLayoutManager
            linearLayoutManager.findLastCompletelyVisibleItemPosition()
        } else {
            0
        }
        FeedPagerAdapter.mapScrollPosition.put(feedPosition, pos)
        return super.onSaveInstanceState()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleElement: Int) : super(
        context,
        attributeSet,
        defStyleElement
    )

}
