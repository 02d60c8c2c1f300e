/*
 * Describes a column region by position and size alone, with no linked content; its type defaults
 * to COLUMN.
 */
package com.evdarix.onereader.data.product

data class ColumnBox(
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float,
        override var type: BoxType = BoxType.COLUMN,
        override var icon: IconBox? = null) : Box(x, y, width, height, type, null)
