/*
 * Wraps a box with its target URL as an ExternalLinkBox.
 */
package com.evdarix.reader.boxes.converter

import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.reader.boxes.BoxConverter

/**
 * Converter for [ExternalLinkBox]
 */
class ExternalLinkBoxConverter: BoxConverter<String> {

    override fun convert(box: Box, data: String): ExternalLinkBox {
        // Geometry, type and icon are copied unchanged, and the URL string is stored exactly as
        // given.
        return ExternalLinkBox(
            x = box.x,
            y = box.y,
            width = box.width,
            height = box.height,
            type = box.type,
            icon = box.icon,
            url = data
        )
    }

}
