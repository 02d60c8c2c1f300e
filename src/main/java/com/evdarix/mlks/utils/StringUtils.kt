/*
 * Adds a String extension that title-cases a lowercase first character using the default locale.
 */
package com.evdarix.mlks.utils

import java.util.Locale

object StringUtils {

    fun String.capitalize() = if (isNotEmpty()) {
        replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    } else this
}
