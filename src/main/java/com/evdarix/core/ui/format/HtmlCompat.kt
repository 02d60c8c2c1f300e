package com.evdarix.core.ui.format

import android.text.Spanned
import org.jsoup.Jsoup

/**
 * Provides static methods for creating Spanned objects from HTML formatted strings.
 *
 * [fromHtml] strips CDATA markers, line breaks, tabs and some tags before delegating to
 * [androidx.core.text.HtmlCompat].
 */
object HtmlCompat {

	@JvmStatic
	fun fromHtml(string: String): Spanned {
		// Line breaks and tabs are removed, not turned into spaces: "a\nb" becomes "ab".
		val htmlBody = Jsoup.parse(string.trim().cleanupCharacterData().trimWhitespacesAndNewlines())
		tagsToRemove.forEach { htmlBody.select(it).remove() }
		return androidx.core.text.HtmlCompat.fromHtml(htmlBody.html().trim(), androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)
	}

	@Suppress("SpreadOperator")
	private val tagsToRemove = listOf(
		"script",
		"style",
		"figure",
		"img",
	)

	/**
	 * A missing marker leaves the string unchanged. "<![CDATA[<b>x</b>]]>" becomes "<b>x</b>".
	 */
	fun String.cleanupCharacterData(): String {
		return this.substringAfter("<![CDATA[")
			.substringBeforeLast("]]>")
			.trim()
	}

	fun String.trimWhitespacesAndNewlines(): String {
		return replace("[\\r\\n\\t]".toRegex(), "").trim()
	}
}
