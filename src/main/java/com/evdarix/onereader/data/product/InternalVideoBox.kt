/*
 * Holds a Box region tied to a video Uri; unlike the icon, the Uri is required and cannot be null.
 */
package com.evdarix.onereader.data.product

import android.net.Uri

data class InternalVideoBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.VIDEO,
    override var icon: IconBox? = null,
    val videoUri: Uri,
): Box(x, y, width, height, type, icon)
