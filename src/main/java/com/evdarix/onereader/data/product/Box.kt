package com.evdarix.onereader.data.product

/**
 * Base of every box: its rectangle as fractions of the page, its type and its optional icon.
 */
open class Box(
    open val x: Float,
    open val y: Float,
    open val width: Float,
    open val height: Float,
    open var type: BoxType,
    open var icon: IconBox?
)
