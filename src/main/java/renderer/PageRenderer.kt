/*
 * Renders a page area asynchronously in two stages. The assets repository first resolves the page
 * number to a cached PDF and the page index within it. A new PdfPageRenderer then draws into the
 * caller's bitmap. The result goes to the listener unless the render was cancelled; in that case
 * the bitmap goes back to the pool instead.
 */
package renderer

import android.content.Context
import android.graphics.Bitmap
import assets.AssetsRepository
import bitmaps.RenderSettings
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.repository.BaseListener
import pdf.render.PdfPageRenderer
import pdf.render2.TileMath
import reader.model.CachedPdfModel

/**
 * Renders an area of a page (the page drawn at width x height, shifted by the offsets) from the
 * session's cached PDF of that page.
 */
class PageRenderer(private val context: Context, private val assetsRepository: AssetsRepository) {

    fun render(
        page: Page,
        width: Int,
        height: Int,
        offsetX: Int,
        offsetY: Int,
        bitmap: Bitmap,
        isCancelled: () -> Boolean,
        listener: BaseListener<Bitmap>
    ) {
        assetsRepository.getCachedPdf(page.number, object : BaseListener<CachedPdfModel> {
            override fun onSuccessListener(result: CachedPdfModel) {
                try {
                    PdfPageRenderer(context).renderPage(
                        assetsRepository.getCachedFile(result.filename), result.pageIndex,
                        width, height, offsetX, offsetY, bitmap, isCancelled
                    )
                    // On cancel the bitmap returns to the pool obtained for the tile size from
                    // TileMath.repository, and the listener receives no callback at all.
                    if (isCancelled()) RenderSettings.get(context, TileMath.repository).putBitmap(bitmap)
                    else listener.onSuccessListener(bitmap)
                } catch (throwable: Throwable) {
                    // Errors already of type ReaderError pass through unchanged; anything else is
                    // wrapped as a page render error that names the page number.
                    listener.onFailure(
                        throwable as? ReaderError
                            ?: ReaderError.IssueError.PagePDFRenderError("Page ${page.number} could not be rendered", throwable)
                    )
                }
            }

            override fun onFailure(readerError: ReaderError) = listener.onFailure(readerError)
        })
    }
}
