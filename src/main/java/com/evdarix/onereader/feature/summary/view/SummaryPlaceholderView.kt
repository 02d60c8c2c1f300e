package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import adapter.ArticlesAdapter
import com.evdarix.onereader.R

/** A placeholder summary row, as tall as the kind of article row it stands for. */
class SummaryPlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    fun bind(type: ArticlesAdapter.ItemType) {
        minHeight = resources.getDimensionPixelSize(
            if (type == ArticlesAdapter.ItemType.ARTICLE_BIG_IMAGE) R.dimen.or_summary_big_article_height
            else R.dimen.or_summary_article_height
        )
    }
}
