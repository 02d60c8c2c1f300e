/*
 * Turns a title or subtitle that contains a highlight em tag into styled text: the tag is
 * stripped, the HTML is rendered and the text that was inside the tag gets a HighlightSpan.
 */
package app.article.holders

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import androidx.core.text.HtmlCompat
import kotlin.text.Regex
import kotlin.text.RegexOption
import span.HighlightSpan

abstract class SearchHighlighter {
    companion object {
        fun highlight(s: String, context: Context): Spanned {
            return highlightMatch(s, context)
        }

        fun highlightMatch(s: String, context: Context): Spanned {
            // Groups 1 and 3 hold the text around the tag and group 2 the highlighted text; the
            // dot does not cross newlines, and with several tags on one line the greedy first
            // group picks the last tag.
            val regex = Regex("(.*)<em class=\"highlight\">(.*)</em>(.*)", RegexOption.MULTILINE)

            regex.find(s).let { result ->
                return when (result) {
                    // Without a match, the whole string is just rendered as HTML.
                    null -> SpannedString(HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    else -> {
                        val value = when (result.groups.size) {
                            1 -> result.groups.first()!!.value
                            else -> result.groups[2]!!.value
                        }
                        // For a <em class="highlight">cat</em> sat, the value is cat, the cleared
                        // text is a cat sat, and the span later covers indices 2 to 5.
                        val cleared = regex.replace(s, "$1$2$3")
                        val spanned = SpannableString.valueOf(HtmlCompat.fromHtml(cleared, HtmlCompat.FROM_HTML_MODE_LEGACY))
                        // Only the first occurrence of the value in the rendered text gets the
                        // span; if the value is absent, the original string is returned unstyled.
                        val begin = spanned.indexOf(value)
                        val end = begin + value.length
                        if (begin == -1 || end == -1) {
                            return SpannedString(s)
                        }
                        spanned.setSpan(HighlightSpan(context, android.R.color.holo_red_light, value), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        return spanned
                    }
                }
            }
        }
    }
}
