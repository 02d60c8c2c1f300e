/*
 * Renders one page of a PDF file into a caller's bitmap through PdfiumCore. renderPage opens the
 * file, document and page on each call, and close releases them in a finally block. Cancellation
 * is checked at three points; a cancel becomes an InterruptedException that is logged and
 * swallowed, while other exceptions are logged and rethrown. The page is drawn first into a tile
 * bitmap sized by TileLayer.tileMath, then copied onto the target over white. The border and
 * timing-label paints are null while DEBUG is false, so those extras are skipped.
 */
package pdf.render

import com.shockwave.pdfium.PdfDocument
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.TypedValue
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import java.io.FileNotFoundException
import bitmaps.RenderSettings
import pdf.render2.TileLayer

class PdfPageRenderer(private val context: Context) : PageRenderer {
    /**
     * These three fields are set by renderPage and cleared by close, so both methods share them.
     */
    private var pdfiumCore: PdfiumCore? = null
    private var fileDescriptor: ParcelFileDescriptor? = null
    private var pdfDocument: PdfDocument? = null
    private val backgroundPaint = Paint().apply { color = Color.WHITE }
    /**
     * The factory object is itself a () -> Paint? function, so it serves as the lazy initializer
     * and runs once, on first access.
     */
    private val strokePaint: Paint? by lazy(StrokePaintFactory.instance)
    private val textPaint: Paint? by lazy {
        if (!isDebugEnabled()) null
        else Paint().apply {
            color = Color.RED
            // Converts 14dp to pixels for the display; at density 2.0 this gives 28px.
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics)
        }
    }

    private class StrokePaintFactory private constructor() : () -> Paint? {
        override fun invoke(): Paint? {
            return if (!isDebugEnabled()) null
            else Paint().apply {
                color = Color.RED
                strokeWidth = 1f
                style = Paint.Style.STROKE
            }
        }

        companion object {
            val instance = StrokePaintFactory()
        }
    }

    /**
     * A FileNotFoundException from opening the file is not an InterruptedException, so the catch
     * block logs it and rethrows it.
     */
    @Throws(FileNotFoundException::class, InterruptedException::class)
    override fun renderPage(
        file: File?,
        pageIndex: Int,
        width: Int,
        height: Int,
        offsetX: Int,
        offsetY: Int,
        bitmap: Bitmap?,
        isCancelled: () -> Boolean
    ) {
        // A new core is created on every call, even when the bitmap is null.
        pdfiumCore = PdfiumCore(context)

        // A null target releases any leftover state and returns without rendering.
        if (bitmap == null) {
            close()
            return
        }

        try {
            if (isCancelled()) {
                // The message names the step that is logged on cancel; at this point nothing is
                // open yet.
                throw InterruptedException("1")
            }

            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

            pdfDocument = pdfiumCore!!.newDocument(fileDescriptor!!)
            // The page must be opened before renderPageBitmap can draw it.
            pdfiumCore!!.openPage(pdfDocument!!, pageIndex)

            if (isCancelled()) {
                throw InterruptedException("2")
            }

            val renderer = RenderSettings.factory
            val tileMath = TileLayer.tileMath

            val renderedTileSize = tileMath.getTileSize()
            // The tile's size comes from the tile math, not from width and height.
            val renderedTile = renderer.create(context, renderedTileSize).bitmap

            val start = System.currentTimeMillis()
            Log.v(TAG, "renderPageBitmap.started: ${pageIndex + 1}, ${width}x$height;$offsetX,$offsetY; time: ${System.currentTimeMillis() - start}")
            // Negative offsets shift the page, so with offsetX 256 the page's pixel column 256
            // lands at x 0 of the tile.
            pdfiumCore!!.renderPageBitmap(pdfDocument!!, renderedTile, pageIndex, -offsetX, -offsetY, width, height)
            val stop = System.currentTimeMillis()
            Log.v(TAG, "renderPageBitmap.finished: ${pageIndex + 1}, ${width}x$height;$offsetX,$offsetY; time: ${stop - start}")

            if (isCancelled()) {
                // The finished tile is passed to recycle before cancelling, and the target bitmap
                // stays untouched.
                renderer.create(context, tileMath.getTileSize()).recycle(renderedTile)
                throw InterruptedException("3")
            }

            val canvas = Canvas(bitmap)
            // The white fill shows through any transparent area of the tile, and any part of the
            // tile beyond the target is clipped.
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(renderedTile, 0f, 0f, backgroundPaint)
            drawPageBorder(canvas, bitmap)
            drawTimingLabel(canvas, stop - start)
        }
        catch (ex: Exception) {
            when (ex) {
                is InterruptedException -> {
                    // A cancel ends as a normal return, so callers cannot tell it apart from
                    // success except by the log.
                    Log.d(TAG, "Cancelled at step: ${ex.message}")
                }
                else -> {
                    Log.e(TAG, "Exception :: $file :: page :: $pageIndex", ex)
                    throw ex
                }
            }
        }
        finally {
            // This runs on every path: success, cancel and rethrow.
            close()
        }
    }

    private fun drawTimingLabel(canvas: Canvas, duration: Long) {
        textPaint?.also { paint ->
            val text = "${duration}ms"
            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)
            // The baseline sits at 10 plus the text height, so the top of the text is about 10px
            // below the edge.
            canvas.drawText(text, 10f, 10f + bounds.height(), paint)
        }
    }

    private fun drawPageBorder(canvas: Canvas, bitmap: Bitmap) {
        strokePaint?.let {
            canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), it)
        }
    }

    override fun close() {
        // The document is closed through the core before the descriptor.
        pdfDocument?.let { document -> pdfiumCore?.closeDocument(document) }
        fileDescriptor?.close()

        // Nulling the fields makes a second close call do nothing.
        pdfiumCore = null
        pdfDocument = null
        fileDescriptor = null
    }

    companion object {
        private val TAG = PdfPageRenderer::class.java.simpleName

        private const val DEBUG = false
        private fun isDebugEnabled() = DEBUG
    }
}
