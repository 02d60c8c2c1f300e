/*
 * Holds a high-definition page source, its page number and an encryption flag.
 */
package com.evdarix.reader

data class HdPage(
    val src: String,
    val pageNumber: Int,
    val isEncrypted: Boolean
)
