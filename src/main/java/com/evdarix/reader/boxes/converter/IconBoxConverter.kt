/*
 * Builds an IconBox whose image URI points inside the product directory.
 */
package com.evdarix.reader.boxes.converter

import android.net.Uri
import com.evdarix.foundation.Product
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.IconBox
import com.evdarix.reader.boxes.BoxConverter

/**
 * Converter for [IconBox]
 */
class IconBoxConverter(private val product: Product): BoxConverter<String?> {

    override fun convert(box: Box, data: String?): IconBox {
        // Null data gives a null iconUri. Otherwise the first six characters are removed before
        // joining to the product path, so data must be at least six characters long.
        return IconBox(
            x = box.x, y = box.y, width = box.width, height = box.height, type = box.type,
            iconUri = data?.let { Uri.parse(String.format("%s/%s", product.uri.path, data.substring(6))) }
        )
    }

}
