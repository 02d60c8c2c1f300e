/*
 * Wraps a box with a target page number as an InternalLinkBox.
 */
package com.evdarix.reader.boxes.converter

import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.reader.boxes.BoxConverter

/**
 * Converter for [InternalLinkBox]
 */
class InternalLinkBoxConverter: BoxConverter<Int> {

    override fun convert(box: Box, data: Int): InternalLinkBox {
        // Geometry, type and icon are copied, and data is stored as the page.
        return InternalLinkBox(
            x = box.x,
            y = box.y,
            width = box.width,
            height = box.height,
            type = box.type,
            icon = box.icon,
            page = data
        )
    }

}
