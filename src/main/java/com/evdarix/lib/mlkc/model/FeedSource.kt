/*
 * Pairs a display title with a feed URL as an immutable value.
 */
package com.evdarix.lib.mlkc.model

data class FeedSource(
    val title: String,
    val url: String
)
