/*
 * Describes a rectangular region tied to an audio Uri, with type defaulting to AUDIO and an
 * optional icon.
 */
package com.evdarix.onereader.data.product

import android.net.Uri

data class AudioBox(
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float,
        override var type: BoxType = BoxType.AUDIO,
        override var icon: IconBox? = null,
        val audioUri: Uri) : Box(x, y, width, height, type, icon)
