/*
 * Shows the one-based position of the current search result and the total result count, formatted
 * by a string resource, next to a label. It also recolors the label, the counter text and the
 * counter background for a display mode.
 */
package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import colors.DisplayModeColors3

internal class ToolbarSummarySearchResultCounter : LinearLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.or_toolbar_summary_search_result_counter, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.or_toolbar_summary_search_result_counter, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.or_toolbar_summary_search_result_counter, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.or_toolbar_summary_search_result_counter, this)
    }

    /**
     * Each lookup runs once, on first access, after the constructor body has inflated the layout,
     * and its result is then reused.
     */
    private val labelView by lazy { findViewById<TextView>(R.id.label) }
    private val counterView by lazy { findViewById<TextView>(R.id.counter) }

    private fun getLabelTextView(): TextView = labelView
    private fun getCounterTextView(): TextView = counterView

    /**
     * currentIndex is zero-based but is shown one-based. For example, index 0 with 5 results
     * passes 1 and 5 to the format string.
     */
    fun updateCounter(currentIndex: Int, totalResultCount: Int) {
        getCounterTextView().text = context.getString(R.string.or_summary_search_result_item_counter_format, currentIndex + 1, totalResultCount)
    }

    /**
     * All three colors are resolved with this view's own context.
     */
    fun setDisplayMode(displayMode: DisplayMode) {
        getLabelTextView().setTextColor(DisplayModeColors3.resultCounterLabelColor(displayMode, context))
        getCounterTextView().setTextColor(DisplayModeColors3.resultCounterTextColor(displayMode, context))
        getCounterTextView().backgroundTintList = DisplayModeColors3.resultCounterBackgroundTint(displayMode, context)
    }
}
