package assets

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.repository.BaseListener
import reader.model.CachedPdfModel

/**
 * Gives a reader session its page PDFs (cached as files), page bitmaps, thumbnails, boxes and
 * article images.
 */
interface AssetsRepository {

    /** Path of an article image, local first. */
    fun load(image: ArticleImage, context: Context, task: UiCancellableTask)

    /** Bitmap of a page's low definition image, or of its PDF when it has none. */
    fun loadAsset(context: Context, pageNumber: Int, size: Size?, listener: AssetUriListener)

    /** Bitmap of a page rendered from its PDF, fitted in [size] (the screen when null). */
    fun loadPage(context: Context, pageNumber: Int, size: Size?, listener: AssetUriListener)

    /** Bitmap of a page's thumbnail fitted in [size]. */
    fun getPageThumbailInternalUri(context: Context, pageNumber: Int, size: Size?, listener: AssetUriListener)

    fun getBoxes(
        pageNumber: Int,
        onSuccessListener: (boxes: List<Box>, pageNumber: Int) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    )

    /** The cached PDF file of a page and the page's index in it. */
    fun getCachedPdf(pageNumber: Int, listener: BaseListener<CachedPdfModel>)

    /** Renders a page of a cached PDF file at its own size; null when it fails. */
    fun renderPdfPage(filename: String, pageIndex: Int): Bitmap?

    /** The cached file of [filename] ("file.pdf#3" is cached as "file.pdf"). */
    fun getCachedFile(filename: String): java.io.File

    fun close()
}
