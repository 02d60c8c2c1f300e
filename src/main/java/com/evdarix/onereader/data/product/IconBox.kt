/*
 * Holds a Box region with an optional image Uri, and passes Box a null icon of its own.
 */
package com.evdarix.onereader.data.product

import android.net.Uri

data class IconBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.ICON,
    val iconUri: Uri? = null
): Box(x, y, width, height, type, null)
