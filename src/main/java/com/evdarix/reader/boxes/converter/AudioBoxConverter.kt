/*
 * Builds an AudioBox whose URI points at a file inside the product directory.
 */
package com.evdarix.reader.boxes.converter

import android.net.Uri
import com.evdarix.foundation.Product
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.reader.boxes.BoxConverter

/**
 * Converter for [AudioBox]
 */
class AudioBoxConverter(private val product: Product): BoxConverter<String> {

    override fun convert(box: Box, data: String): AudioBox {
        // substring(6) drops the first six characters, so "../../audio/a.mp3" becomes
        // "audio/a.mp3" before it is joined to the product path. Data shorter than six characters
        // throws.
        return AudioBox(
            x = box.x, y = box.y, width = box.width, height = box.height, type = box.type, icon = box.icon,
            audioUri = Uri.parse(String.format("%s/%s", product.uri.path, data.substring(6))) // remove "../../" at the beginning
        )
    }

}
