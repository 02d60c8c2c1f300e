/*
 * Loads one page's plist box file, at construction, from the product's directory and fills boxes
 * with one entry per typed box entry. Each rect and icon is divided by the page size read from the
 * same file, so positions become fractions of the page. Each known type is stamped on a ColumnBox,
 * which is passed with its content data to migrateBox. migrateBox may return a specialised box, or
 * null to drop the box. Any error while loading is logged and stops the parse, so boxes keeps only
 * the entries added before the failure.
 */
package com.evdarix.reader.boxes

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.evdarix.foundation.Product
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.ColumnBox
import com.evdarix.onereader.data.product.IconBox
import com.evdarix.reader.boxes.xmlwise.Plist
import java.io.File
import kotlin.reflect.KFunction

/**
 * Parses the boxes of one page.
 */
class BoxesParser(
    private val product: Product,
    private val pageBoxPath: String,
    private val migrateBox: KFunction<Box?>
) {
    companion object {
        private val logTag: String = BoxesParser::class.java.simpleName
    }

    // Contains all boxes in page
    val boxes: MutableList<Box> = mutableListOf()

    // Contains the page size (use for normalisation)
    private var pageWidth: Float = 0f
    /**
     * Both stay 0 until init reads them, and parseBox and parseIcon divide by them.
     */
    private var pageHeight: Float = 0f

    /**
     * An empty pageBoxPath gives no file path, so boxes stays empty. Any Throwable is caught,
     * including failed casts and unreadable numbers.
     */
    init {
        boxFilePath()?.let { boxFilePath ->
            // Parse the box file
            try {
                Log.d(logTag, "loading box file $boxFilePath")
                val dictionary = Plist.load(boxFilePath) as Map<*, *>
                // A missing key becomes the text "null", so toFloat throws and the whole page
                // parse ends in the catch below.
                this.pageWidth = dictionary["MLPageWidth"].toString().toFloat()
                pageHeight = dictionary["MLPageHeight"].toString().toFloat()
                if (dictionary.containsKey("MLPageBoxes")) {
                    for (box in dictionary["MLPageBoxes"] as ArrayList<*>) {
                        box as Map<String, Any?>
                        // Entries without MLBoxType are skipped. A null result from parseBox means
                        // migrateBox dropped the box, and nothing is added.
                        if (box["MLBoxType"] != null) {
                            this.parseBox(box)?.let {
                                boxes.add(it)
                            }
                        }

                    }
                }
            } catch(e: Throwable) {
                Log.e(logTag, e.toString(), e)
            }
        }
    }

    /**
     * Resolves pageBoxPath against the product's uri path. An empty pageBoxPath means the page has
     * no box file.
     */
    private fun boxFilePath(): String? {
        return if (pageBoxPath.isNotEmpty()) {
            File(product.uri.path, pageBoxPath).absolutePath
        } else {
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseBox(mData: Map<String, Any?>): Box? {

        // A box without MLBoxRect gets a zero rect at the page origin.
        val x: Float
        val y: Float
        val width: Float
        val height: Float

        // Get the rect of the box
        val rect = mData["MLBoxRect"] as Map<String, Any?>?
        if (rect != null) {
            x = rect["MLBoxLeft"].toString().toFloat()
            y = rect["MLBoxTop"].toString().toFloat()
            width = rect["MLBoxWidth"].toString().toFloat()
            height = rect["MLBoxHeight"].toString().toFloat()
        } else {
            x = 0f
            y = 0f
            width = 0f
            height = 0f
        }

        // Normalises to page fractions. For example, MLBoxLeft 150 on a page 600 wide gives an x
        // of 0.25.
        val x_relative = x / this.pageWidth
        val y_relative = y / this.pageHeight
        val width_relative = width / this.pageWidth
        val height_relative = height / this.pageHeight
        // The icon is parsed before the type switch so that every typed box carries it. parseIcon
        // itself also goes through migrateBox.
        val icon: IconBox? = parseIcon(mData)
        val box: Box
        box = ColumnBox(x_relative, y_relative, width_relative, height_relative, icon = icon)

        // Get the box type

        when (mData["MLBoxType"] as String?) {
            "slideshow" -> {
                box.type = BoxType.SLIDESHOW
                // Each branch sets the type first, because migrateBox receives the box together
                // with its content data, and the type is what identifies the box.
                return (migrateBox as (Box, Any?) -> Box?)(box, mData["MLBoxContentURL"] as String?)
            }
            "article" -> {
                box.type = BoxType.ARTICLE
                // The article URL is passed without a String cast, so any value stored under the
                // key reaches migrateBox as is.
                return (migrateBox as (Box, Any?) -> Box?)(box, mData["MLBoxContentURL"])
            }
            "video-youtube" -> {
                box.type = BoxType.LINK
                return (migrateBox as (Box, Any?) -> Box?)(box, mData["MLBoxContentURL"] as String?)
            }
            "video-dailymotion" -> {
                box.type = BoxType.LINK
                return (migrateBox as (Box, Any?) -> Box?)(box, mData["MLBoxContentURL"] as String?)
            }
            "link" -> {
                val url = mData["MLBoxContentURL"] as String?
                if (url != null && url.contains("evdarix://reader/leafmode/")) {
                    box.type = BoxType.INTERNAL_LINK
                    return (migrateBox as (Box, Any?) -> Box?)(box, url.substringAfterLast("/"))
                } else if (url != null && url.startsWith("mailto", true)) {
                    box.type = BoxType.MAIL_LINK
                    return (migrateBox as (Box, Any?) -> Box?)(box, url)
                } else {
                    box.type = BoxType.LINK
                    return (migrateBox as (Box, Any?) -> Box?)(box, url)
                }
            }
            "audio" -> {
                val url = mData["MLBoxContentURL"] as String?
                box.type = BoxType.AUDIO
                return (migrateBox as (Box, Any?) -> Box?)(box, url)
            }
            "html5" -> {
                val html5Zip = mData["MLBoxHtml5Zip"] as String?
                val html5Root = mData["MLHtml5Root"] as String?
                box.type = BoxType.HTML
                // The zip path and the root file name are passed together, and either one may be
                // null.
                return (migrateBox as (Box, Any?) -> Box?)(box, Pair(html5Zip, html5Root))
            }
            "video" -> {
                val url = mData["MLBoxContentURL"] as String?
                box.type = BoxType.VIDEO
                return (migrateBox as (Box, Any?) -> Box?)(box, url)
            }
            else -> {
                // Unknown types skip migrateBox and carry no icon. They become a plain OTHER box
                // with the normalised rect.
                return ColumnBox(x_relative, y_relative, width_relative, height_relative, BoxType.OTHER)
            }
        }

    }

    @VisibleForTesting
    @Suppress("UNCHECKED_CAST")
    fun parseIcon(mData: Map<String, Any?>): IconBox? {

        // An icon is built only when MLIconHidden is explicitly false. A missing key counts as
        // hidden.
        if (mData["MLIconHidden"] as Boolean? != false) return null

        // Width and height are both required, and each must be a Double, because any other
        // non-null type makes the cast throw. If either one is missing, no icon is made.
        val width = mData["MLIconWidth"] as Double?
        width?.let {
            val width = width.toFloat()
            val height = (mData["MLIconHeight"] as Double?)?.toFloat()
            height?.let {
                val height = height.toFloat()
                val offset = mData["MLIconOffset"] as Map<String, Any?>?
                val offsetX = (offset?.get("MLIconOffsetLeft") as Double?)?.toFloat() ?: 0f
                val offsetY = (offset?.get("MLIconOffsetTop") as Double?)?.toFloat() ?: 0f
                // The external image path becomes migrateBox's data. The result is cast to
                // IconBox?, so migrateBox must return an IconBox or null for an IconBox input.
                val link = mData["MLIconExternalImage"] as String?
                return (migrateBox as (Box, Any?) -> Box?)(
                    IconBox(offsetX / this.pageWidth, offsetY / this.pageHeight, width / this.pageWidth, height / this.pageHeight),
                    link
                ) as IconBox?
            }
        }
        return null
    }
}
