package com.evdarix.mlks.module.feed.article

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view of the feed article screen (screen_article_fragment).
 */
class CustomWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)
