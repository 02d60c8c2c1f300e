/*
 * One page's number and ratio, with a width and height that can change.
 */
package com.evdarix.onereader.data.product

data class Page(
    val number: Int,
    val ratio: Float,
    var width: Float,
    var height: Float
)
