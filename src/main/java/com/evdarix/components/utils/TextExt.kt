/*
 * Sets a TextView's text from an HTML string, parsed through the core HtmlCompat.
 */
package com.evdarix.components.utils

import android.widget.TextView
import com.evdarix.core.ui.format.HtmlCompat

fun TextView.setHTMLText(htmlString: String) {
	text = (HtmlCompat.fromHtml(htmlString))
}
