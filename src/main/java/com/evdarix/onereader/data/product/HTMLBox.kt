/*
 * Holds a Box region that points to one named HTML file inside a zip archive, with an optional
 * icon.
 */
package com.evdarix.onereader.data.product

data class HTMLBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.HTML,
    override var icon: IconBox? = null,
    val htmlZipFilePath: String,
    val htmlFileName: String
): Box(x, y, width, height, type, icon)
