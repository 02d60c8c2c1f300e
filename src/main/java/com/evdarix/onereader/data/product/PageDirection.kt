/*
 * Names the two orders, left-to-right or right-to-left, in which pages are read.
 */
package com.evdarix.onereader.data.product

enum class PageDirection {
    LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
