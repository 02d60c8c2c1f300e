package pdf.render

import android.graphics.Bitmap
import java.io.File

/**
 * Draws an area of a PDF page into a bitmap.
 */
interface PageRenderer {
    fun renderPage(
        file: File?,
        pageIndex: Int,
        width: Int,
        height: Int,
        offsetX: Int,
        offsetY: Int,
        bitmap: Bitmap?,
        isCancelled: () -> Boolean
    )

    fun close()
}
