package com.evdarix.reader.boxes.converter

import com.evdarix.foundation.Product
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.reader.boxes.BoxConverter
import com.evdarix.reader.boxes.xmlwise.Plist
import java.io.File

/**
 * Converter for [SlideShowBox]. The content URL names a plist of the product ("../../" at the
 * beginning): MLSlideshowTitle, MLSlideshowDescription and MLSlideshowImages, each image a dict of
 * MLImageURL (relative to the plist), MLImageCaption, MLImageWidth and MLImageHeight.
 */
class SlideShowBoxConverter(private val product: Product): BoxConverter<String> {

    override fun convert(box: Box, data: String): SlideShowBox {
        val file = File(product.uri.path, data.substring(6))
        val dictionary = Plist.load(file.path) as Map<*, *>
        val images = (dictionary["MLSlideshowImages"] as List<*>?).orEmpty().map { image ->
            image as Map<*, *>
            SlideShowImage(
                caption = image["MLImageCaption"] as String?,
                width = image["MLImageWidth"]?.toString()?.toFloat(),
                height = image["MLImageHeight"]?.toString()?.toFloat(),
                url = (image["MLImageURL"] as String?)?.let { File(file.parentFile, it).path }
            )
        }
        return SlideShowBox(
            x = box.x, y = box.y, width = box.width, height = box.height, type = box.type, icon = box.icon,
            imageList = images,
            title = dictionary["MLSlideshowTitle"] as String?,
            description = dictionary["MLSlideshowDescription"] as String?
        )
    }

}
