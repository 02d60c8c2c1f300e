/*
 * Builds an HTMLBox pointing at a zip inside the product directory.
 */
package com.evdarix.reader.boxes.converter

import com.evdarix.foundation.Product
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.reader.boxes.BoxConverter

/**
 * Converter for [HTMLBox]
 */
class HTMLBoxConverter(private val product: Product): BoxConverter<Pair<String, String>> {

    override fun convert(box: Box, data: Pair<String, String>): HTMLBox {
        // The zip path loses its first six characters, as in "../../x.zip" becoming "x.zip", and
        // is then joined to the product path. The second value is kept as the file name.
        return HTMLBox(
            x = box.x, y = box.y, width = box.width, height = box.height, type = box.type, icon = box.icon,
            htmlZipFilePath = String.format("%s/%s", product.uri.path, data.first.substring(6)),
            htmlFileName = data.second
        )
    }

}
