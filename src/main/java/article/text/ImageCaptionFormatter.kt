/*
 * Builds one plain-text line from an image's caption and credit.
 */
package article.text

import androidx.core.text.HtmlCompat
import com.evdarix.onereader.data.article.ImageContent

object ImageCaptionFormatter {
/**
 * Nulls and empty strings are dropped, and each remaining part is HTML-parsed and joined with " -
 * ". For example, caption "<b>Bridge</b>" and credit "Photo: Staff" give "Bridge - Photo: Staff",
 * while null content gives an empty string.
 */
internal fun buildCaption(content: ImageContent?): String {
    return content?.run {
        listOfNotNull(caption, credit)
                .filter { it.isNotEmpty() }
                .map { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                .joinToString(separator = " - ", transform = { it.toString() })
    }.orEmpty()
}
}
