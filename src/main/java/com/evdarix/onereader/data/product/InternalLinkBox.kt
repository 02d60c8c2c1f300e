/*
 * Holds a Box region that targets a page by its Int number, optionally shown with an icon.
 */
package com.evdarix.onereader.data.product

data class InternalLinkBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.INTERNAL_LINK,
    override var icon: IconBox? = null,
    val page: Int
) : Box(x, y, width, height, type, icon)
