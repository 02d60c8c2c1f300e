/*
 * Supplies page bitmaps by rendering PDF pages with PdfiumCore from files cached under the app
 * cache dir, and prefers ready low definition or thumbnail images when they decode. getCachedPdf
 * registers a listener with pageLoader and starts a background download only for an idle or failed
 * page. cachePdf writes the stream to a temporary file, renames it, then marks the page ready and
 * notifies. markStarted, markReady and markError, with their notifications, run while holding the
 * lock on pageLoader. loadPage renders on a background thread and answers on the UI thread.
 */
package assets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Size
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.lib.mlkc.utilities.runOnUiThread
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.repository.ProductRepository
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import pdf.loader.AdvertState
import reader.model.CachedPdfModel
import reader.model.ListenerBlock

/**
 * Writes each page's PDF (from [ProductRepository.getResourcePDF]) to a cache file once, tracks the
 * loading through [pageLoader], and renders page bitmaps from those files.
 */
class ReaderAssetsRepository(
    context: Context,
    private val readerSettings: ReaderSettings,
    private val productRepository: ProductRepository,
    private val pageLoader: AdvertState
) : AssetsRepository {

    private val appContext = context.applicationContext
    /**
     * Created with mkdirs once, up front, so cache files can be written straight into it; every
     * cached PDF lives here under the name from getCachedFile.
     */
    private val cacheDir = File(context.cacheDir, "reader_pdf").apply { mkdirs() }

    override fun load(image: ArticleImage, context: Context, task: UiCancellableTask) {
        // A local path wins over the server path; with neither, the task fails with
        // ArticleImageRenderError. UiCancellableTask moves either answer to the UI thread.
        val path = image.localPath ?: image.serverPath
        if (path != null) task.onSuccessListener(path)
        else task.onFailure(ReaderError.IssueError.ArticleImageRenderError("Article image has no path"))
    }

    override fun loadAsset(context: Context, pageNumber: Int, size: Size?, listener: AssetUriListener) {
        // Both a failed lookup and an image that does not decode fall back to loadPage, so the
        // caller still gets a bitmap or a render failure.
        productRepository.getResourceLDUri(pageNumber, { uri ->
            val bitmap = decode(uri, size)
            if (bitmap != null) runOnUiThread { listener.onSuccessListener(bitmap) }
            else loadPage(context, pageNumber, size, listener)
        }, { loadPage(context, pageNumber, size, listener) })
    }

    override fun getPageThumbailInternalUri(context: Context, pageNumber: Int, size: Size?, listener: AssetUriListener) {
        // Unlike loadAsset, a failed thumbnail lookup is passed on as an error; only a thumbnail
        // that does not decode falls back to rendering the PDF.
        productRepository.getResourceThumbnailUri(pageNumber, { uri ->
            val bitmap = decode(uri, size)
            if (bitmap != null) runOnUiThread { listener.onSuccessListener(bitmap) }
            else loadPage(context, pageNumber, size, listener)
        }, { error -> runOnUiThread { listener.onFailure(error) } })
    }

    override fun loadPage(context: Context, pageNumber: Int, size: Size?, listener: AssetUriListener) {
        getCachedPdf(pageNumber, object : BaseListener<CachedPdfModel> {
            override fun onSuccessListener(result: CachedPdfModel) {
                // A cancelled request stops before any rendering work; a cancel that comes later
                // is still honoured by AssetUriListener, which drops the result.
                if (listener.isCancelled) return
                runOnBGThread {
                    // Rendering runs off the UI thread, and both outcomes are handed back on the
                    // UI thread.
                    val bitmap = render(result.filename, result.pageIndex, size)
                    runOnUiThread {
                        if (bitmap != null) listener.onSuccessListener(bitmap)
                        else listener.onFailure(ReaderError.IssueError.PageRenderError("Page $pageNumber could not be rendered"))
                    }
                }
            }

            override fun onFailure(readerError: ReaderError) {
                runOnUiThread { listener.onFailure(readerError) }
            }
        })
    }

    override fun getBoxes(
        pageNumber: Int,
        onSuccessListener: (boxes: List<Box>, pageNumber: Int) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    ) = productRepository.getBoxes(pageNumber, onSuccessListener, onErrorListener)

    override fun getCachedPdf(pageNumber: Int, listener: BaseListener<CachedPdfModel>) {
        // Adapts pageLoader's filename and page index callback to the BaseListener shape.
        val block = ListenerBlock(
            { filename, pageIndex -> listener.onSuccessListener(CachedPdfModel(filename, pageIndex)) },
            { error -> listener.onFailure(error) }
        )
        synchronized(pageLoader) {
            // The listener is added before the state checks, so it is registered whether the page
            // is ready, loading, idle or failed.
            pageLoader.addListener(pageNumber, block)
            if (pageLoader.isReady(pageNumber)) {
                // An already ready page is answered straight away without starting a new load.
                pageLoader.notifyReady(pageNumber)
                return
            }
            // A page being loaded only gets one more listener; an idle or failed page is loaded.
            if (!pageLoader.isIdle(pageNumber) && !pageLoader.hasError(pageNumber)) return
            // Marked under the same lock as the check, so two callers for an idle page cannot both
            // start cachePdf; the download itself begins after the lock is released.
            pageLoader.markStarted(pageNumber)
        }
        runOnBGThread { cachePdf(pageNumber) }
    }

    private fun cachePdf(pageNumber: Int) {
        val filename = productRepository.getResourcePDFFileName(pageNumber)
        val file = getCachedFile(filename)
        // The download is skipped when pageLoader already knows this file and the file is still on
        // disk, so a page whose name maps to an existing cache file reuses it.
        if (pageLoader.isFileLoaded(filename) && file.exists()) {
            ready(pageNumber, filename)
            return
        }
        productRepository.getResourcePDF(pageNumber, { inputStream, _ ->
            try {
                if (inputStream == null) throw ReaderError.IssueError.PagePDFRenderError("No PDF for page $pageNumber")
                // The copy goes to a per-page temporary file that is renamed afterwards, so the
                // cache file name only appears once the copy is complete; for page 3 of a.pdf the
                // temporary file is a.pdf.3.part.
                val temp = File(file.path + ".$pageNumber.part")
                // use closes both streams even when the copy throws.
                inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
                temp.renameTo(file)
                ready(pageNumber, filename)
            } catch (throwable: Throwable) {
                // A ReaderError thrown inside the block, such as the null stream case, is passed
                // on as is; any other failure is wrapped in PagePDFRenderError with the cause
                // kept.
                failed(pageNumber, throwable as? ReaderError
                    ?: ReaderError.IssueError.PagePDFRenderError("PDF of page $pageNumber could not be cached", throwable))
            }
        }, { error -> failed(pageNumber, error) })
    }

    /**
     * Marking and notifying share one lock hold, so a listener added by getCachedPdf lands either
     * before this notification or after the page is marked ready, where it is answered at once.
     */
    private fun ready(pageNumber: Int, filename: String) = synchronized(pageLoader) {
        pageLoader.markReady(pageNumber, filename)
        pageLoader.notifyReady(pageNumber)
    }

    private fun failed(pageNumber: Int, error: ReaderError) = synchronized(pageLoader) {
        // After an error, the next getCachedPdf for this page starts a new load, because hasError
        // lets it through the check.
        pageLoader.markError(pageNumber, error)
        pageLoader.notifyError(pageNumber)
    }

    override fun getCachedFile(filename: String) =
        File(cacheDir, filename.substringBefore("#").replace('/', '_').ifEmpty { "file.pdf" })

    override fun renderPdfPage(filename: String, pageIndex: Int): Bitmap? = render(filename, pageIndex, null)

    /**
     * Renders the whole page fitted in [size], or in the screen when [size] is null.
     */
    private fun render(filename: String, pageIndex: Int, size: Size?): Bitmap? {
        val metrics = appContext.resources.displayMetrics
        // Each missing or non-positive dimension falls back to the screen's own, separately: a
        // Size of 0 by 800 fits the page in the screen width by 800.
        val maxWidth = size?.width?.takeIf { it > 0 } ?: metrics.widthPixels
        val maxHeight = size?.height?.takeIf { it > 0 } ?: metrics.heightPixels
        val pdfiumCore = PdfiumCore(appContext)
        return try {
            ParcelFileDescriptor.open(getCachedFile(filename), ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                val document = pdfiumCore.newDocument(fd)
                try {
                    pdfiumCore.openPage(document, pageIndex)
                    val pageWidth = pdfiumCore.getPageWidthPoint(document, pageIndex).toFloat()
                    val pageHeight = pdfiumCore.getPageHeightPoint(document, pageIndex).toFloat()
                    // The smaller ratio fits the whole page inside both limits and keeps its
                    // aspect ratio: a 600 by 800 point page in 1080 by 1920 gives min(1.8, 2.4) =
                    // 1.8, so the bitmap is 1080 by 1440.
                    val scale = minOf(maxWidth / pageWidth, maxHeight / pageHeight)
                    val width = (pageWidth * scale).toInt().coerceAtLeast(1)
                    // Each side is kept at one pixel or more, because createBitmap rejects a size
                    // of zero.
                    val height = (pageHeight * scale).toInt().coerceAtLeast(1)
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    // Filled white first, so areas the page leaves unpainted show as white instead
                    // of transparent.
                    bitmap.eraseColor(android.graphics.Color.WHITE)
                    pdfiumCore.renderPageBitmap(document, bitmap, pageIndex, 0, 0, width, height)
                    bitmap
                } finally {
                    // The document is closed in finally whether rendering succeeds or throws, and
                    // use closes the file descriptor.
                    pdfiumCore.closeDocument(document)
                }
            }
        } catch (throwable: Throwable) {
            // Any failure, from opening the file to rendering, becomes null, which loadPage
            // reports as PageRenderError.
            null
        }
    }

    private fun decode(uri: Uri?, size: Size?): Bitmap? {
        // Only the uri's path is used and passed to decodeFile; a null uri or path gives null.
        val path = uri?.path ?: return null
        val options = BitmapFactory.Options()
        if (size != null && size.width > 0) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var sample = 1
            // Doubles the sample size while half the sampled width still reaches the target, so
            // the decoded width stays at or above it: for 4000 wide and a target of 900, the loop
            // stops at 4 (1000 wide), since 4000/8 = 500 is below 900.
            while (options.outWidth / (sample * 2) >= size.width) sample *= 2
            options.inSampleSize = sample
            options.inJustDecodeBounds = false
        }
        // Without a usable size, the file is decoded at full size.
        return BitmapFactory.decodeFile(path, options)
    }

    override fun close() {
        // Only pageLoader's state is cleared; cached files stay in cacheDir.
        pageLoader.clear()
    }
}
