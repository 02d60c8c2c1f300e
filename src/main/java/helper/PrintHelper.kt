/*
 * Prints one bitmap through the print framework. onLayout stores page attributes with the
 * requested orientation forced onto the chosen paper, and reports one photo page. onWrite builds a
 * PDF from those stored attributes, draws the bitmap fitted into the page's content area and
 * streams it to the destination. onLayout must run first: onWrite fails if no attributes have been
 * saved.
 */
package helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import java.io.FileOutputStream

/**
 * Prints one bitmap as a one-page document, fitted and centred on the page.
 */
object PrintHelper {

    fun createDocumentAdapter(
        bitmap: Bitmap, jobName: String, context: Context, orientation: PrintOptions.Orientation
    ): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        // Set by onLayout and read by onWrite; it is null until the first layout.
        private var attributes: PrintAttributes? = null

        override fun onLayout(
            oldAttributes: PrintAttributes?, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback, extras: Bundle?
        ) {
            val mediaSize = newAttributes.mediaSize ?: PrintAttributes.MediaSize.ISO_A4
            // Missing values fall back to A4, 300 dpi and no margins, so the PDF document gets a
            // page size and a resolution.
            attributes = PrintAttributes.Builder()
                .setMediaSize(if (orientation == PrintOptions.Orientation.LANDSCAPE) mediaSize.asLandscape() else mediaSize.asPortrait())
                .setResolution(newAttributes.resolution ?: PrintAttributes.Resolution("default", "default", 300, 300))
                .setMinMargins(newAttributes.minMargins ?: PrintAttributes.Margins.NO_MARGINS)
                .build()
            val info = PrintDocumentInfo.Builder(jobName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                .setPageCount(1)
                .build()
            // The layout is reported as changed only when the new attributes differ from the
            // previous ones.
            callback.onLayoutFinished(info, newAttributes != oldAttributes)
        }

        override fun onWrite(
            pages: Array<out PageRange>?, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            val document = PrintedPdfDocument(context, attributes ?: return callback.onWriteFailed(null))
            try {
                val page = document.startPage(0)
                val content = RectF(page.info.contentRect)
                val matrix = Matrix()
                // Scales uniformly into the content rect and centres the result. For example, a
                // 1000x500 bitmap on a 500x700 area scales by 0.5 to 500x250 and sits 225 down.
                matrix.setRectToRect(
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), content, Matrix.ScaleToFit.CENTER
                )
                page.canvas.drawBitmap(bitmap, matrix, null)
                document.finishPage(page)
                FileOutputStream(destination.fileDescriptor).use { document.writeTo(it) }
                // The requested page ranges are not read; the single page is reported as all
                // pages.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: Exception) {
                callback.onWriteFailed(e.message)
            } finally {
                document.close()
            }
        }
    }
}
