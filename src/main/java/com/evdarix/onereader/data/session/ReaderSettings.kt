/*
 * Holds the reader's options as mutable properties with defaults, so callers can pass only the
 * values they want to change as named arguments and adjust any of them after construction.
 */
package com.evdarix.onereader.data.session

import androidx.annotation.DrawableRes
import com.evdarix.onereader.data.article.IArticle
import java.text.DateFormat

/**
 * Defaults are computed once for each construction, in parameter order. For example,
 * ReaderSettings(logo = 7) gives logoLight = 7 and logoDark = 7, but assigning logo afterwards
 * leaves both unchanged. The date formatter also uses the default locale as it is at that moment.
 */
class ReaderSettings(
    var enabledDoublePage: Boolean = true,
    var targetPageNumber: Int = 1,
    var subtitleDateFormatter: DateFormat = DateFormat.getDateInstance(DateFormat.FULL),
    var debugBoxes: Boolean = false,
    var bookmarkEnabled: Boolean = false,
    var shareEnabled: Boolean = false,
    var shareUrl: String? = null,
    var textToSpeechEnabled: Boolean = false,
    var textToSpeechPreferredLanguage: String? = null,
    var shouldEnableLongPressOnArticles: Boolean = true,
    var shouldEnableAutoDisplayMode: Boolean = true,
    var isFaceCropEnabled: Boolean = false,
    var isSummaryEnabled: Boolean = true,
    var enableSummaryImages: Boolean = true,
    var isLandscapeOnly: Boolean = false,
    var showReaderTutorials: Boolean = true,
    @DrawableRes var logo: Int? = null,
    // Light and dark logos fall back to the main logo
    @DrawableRes var logoLight: Int? = logo,
    @DrawableRes var logoDark: Int? = logo,
    var enableNativeArticles: Boolean = true,
    var isPrintEnabled: Boolean = false,
    var articleForceLayout: IArticle.Layout? = null,
    var issuePageReadAfter: Long? = null,
    var advertDurationInSeconds: Int? = 5,
    var isArticleTextSelectable: Boolean = false,
    var audioEnabled: Boolean = false
)
