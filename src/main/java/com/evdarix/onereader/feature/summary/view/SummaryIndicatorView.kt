package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.evdarix.onereader.R

/** A rubric indicator cell: a bar and the number of articles. */
class SummaryIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun bind(items: Int) {
        findViewById<TextView>(R.id.indicator_count)?.text = items.toString()
    }
}
