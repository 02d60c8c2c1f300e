package html.text

import android.text.Spanned
import androidx.core.text.HtmlCompat

internal fun String.toSpanned(): Spanned {
    return HtmlCompat.fromHtml(stripLineBreaks(), HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
}

/**
 * Strips CR, LF and tab everywhere, not just at the ends, and then trims. So "a\nb " becomes "ab".
 */
private fun String.stripLineBreaks() = replace("[\\r\\n\\t]".toRegex(), "").trim()

/** Object form of the helpers above, for callers written against it. */
object HtmlUtils {
    fun toSpanned(text: String): Spanned = text.toSpanned()
}
