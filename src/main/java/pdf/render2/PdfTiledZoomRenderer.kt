/*
 * Renders the parts of one or two PDF pages shown in a PdfZoomView into tile bitmaps, using an
 * executor that all instances share. The tile layer calls requestTile and releaseTile. Loading
 * marks a tile pending and queues a job. The job works out the page-relative size and offset at
 * the tile's scale, takes a bitmap from the context's cache and hands it to PageRenderer, whose
 * listener stores the drawable and notifies the layer. Releasing cancels the job and returns the
 * bitmap to the cache. In double-page mode both pages are brought to a common height and fitted
 * side by side, and that same geometry decides which page a tile belongs to.
 */
package pdf.render2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import app.zoom.tiles.TileExecutor
import assets.AssetsRepository
import bitmaps.RenderSettings
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.onereader.feature.zoom.view.ZoomView
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.lib.mlkc.utilities.runOnUiThread
import kotlin.math.min
import kotlin.math.roundToInt
import renderer.PageRenderer

/**
 * Renders areas of the PDF pages shown in a [PdfZoomView] into tile bitmaps.
 */
open class PdfTiledZoomRenderer(
    minLevel: Int,
    maxLevel: Int,
    enabled: Boolean,
    assetsRepository: AssetsRepository?,
    private val onErrorListener: (ReaderError) -> Unit
) : TileLayer(minLevel, maxLevel, enabled) {

    companion object {
        private val TAG = PdfTiledZoomRenderer::class.java.simpleName

        /**
         * Created on first use and shared by every renderer instance, so cancelAll in release
         * affects the jobs of all of them.
         */
        private val tilePoolLazy = lazy { TileExecutor() }

        private val pool: TileExecutor
            @Synchronized
            get() = tilePoolLazy.value

        /**
         * Cancels every queued or running tile job and empties the bitmap cache for the given
         * context.
         */
        fun release(context: Context) {
            pool.cancelAll()
            getCacheFor(context).clear()
        }

        fun getCacheFor(context: Context) =
            RenderSettings.get(context, tileMath.repository)
    }

    /**
     * Evaluated once. If the view is not attached yet, or no repository was given, at the first
     * read, null is stored for good and no page is ever rendered.
     */
    private val rendererLazy: Lazy<PageRenderer?> = lazy {
        val context = pdfView?.context
        if (context != null && assetsRepository != null) {
            PageRenderer(context, assetsRepository)
        } else null
    }
    private val pageRenderer get() = rendererLazy.value

    /**
     * The owner PDF Zoom view
     */
    private var pdfView: PdfZoomView? = null

    /**
     * Returned unchanged by getZIndex.
     */
    private var renderPriority = 3

    /**
     * Rejects any other view type with an exception. pdfView is assigned before super runs, so any
     * work super triggers already sees the owner view.
     */
    override fun attachZoomView(zoomView: ZoomView) {
        if (zoomView !is PdfZoomView)
            throw IllegalStateException("PdfTiledZoomRenderer should only be used with PdfZoomView.")
        pdfView = zoomView
        super.attachZoomView(zoomView)
    }

    override fun getZIndex() = renderPriority

    /**
     * In double-page mode this returns the width of the first page after scaling. Example: pages
     * 400x500 and 800x1000 give f=2, so the first page becomes 800x1000. In a 1600x1000 view,
     * min(1600/1600, 1000/1000)*800 = 800.
     */
    override fun getStartOffset(): Float {
        pdfView?.let { pdfZoomView ->
            if (pdfZoomView.isDoublePage) {
                var w0 = pdfZoomView.firstPage!!.width
                var h0 = pdfZoomView.firstPage!!.height
                pdfZoomView.secondPage
                var w1 = pdfZoomView.secondPage!!.width
                var h1 = pdfZoomView.secondPage!!.height
                // Bring both pages to the same height
                if (h0 < h1) {
                    val f = h1 / h0
                    w0 *= f; h0 *= f
                } else if (h0 > h1) {
                    val f = h0 / h1
                    w1 *= f; h1 *= f
                }
                return min(getViewWidth() / (w0 + w1), getViewHeight() / h0) * w0
            }
        }
        return super.getStartOffset()
    }

    /**
     * Every tile comes from createTile, so the cast holds. Any other Tile type would throw
     * ClassCastException.
     */
    override fun requestTile(tile: Tile) {
        loadTileDrawable(tile as PdfTile)
    }

    override fun releaseTile(tile: Tile) {
        unloadTileDrawable(tile as PdfTile)
    }

    /**
     * A failed cancellation is only logged, so the bitmap is still detached from the tile and
     * handed back to the cache for reuse. Clearing the loading flag lets a later request queue the
     * tile again.
     */
    open fun unloadTileDrawable(tile: PdfTile) {
        Log.v(TAG, "unloadTileDrawable #${tile.tileId}; ${tile.bounds}")
        try {
            pool.cancel2(tile)
        } catch (t: Throwable) {
            Log.e(TAG, "Failed cancelling rendering for $tile", t)
        }
        tile.drawable?.let { drawable ->
            val bitmap = (drawable as BitmapDrawable).bitmap
            tile.setDrawable(null)
            getCacheFor(pdfView!!.context).putBitmap(bitmap!!)
        }
        tile.setLoading(false)
    }

    open fun loadTileDrawable(tile: PdfTile) {
        // A tile that is already loading is not queued a second time.
        if (tile.isPending) return
        tile.setLoading(true)
        Log.v(TAG, "loadTileDrawable #${tile.tileId}; ${tile.bounds}")
        startRender(tile)
    }

    /**
     * The job counts as cancelled only when the executor says so and the tile is no longer
     * pending. A tile that was requested again keeps rendering. Both paths clear the cache and
     * then call onFinished to close the job.
     */
    private fun startRender(tile: PdfTile) {
        pool.execute(tile) { isCancelled, onFinished ->
            val cancelOrReRender = { !tile.isPending && isCancelled() }
            if (cancelOrReRender()) {
                pdfView?.context?.let { getCacheFor(it).clear() }
                onFinished()
            } else
                renderTileBitmap(
                    tile,
                    cancelOrReRender,
                    onFinish = {
                        pdfView?.context?.let { getCacheFor(it).clear() }
                        onFinished()
                    })
        }
    }

    /**
     * postW and postH give the size of the page area at the level's scale. renderX and renderY
     * give the tile's top-left corner relative to that page. Example in double-page mode: scale 2,
     * view width 1600, margin 0, both scaled pages 800 wide. A second-page tile at left 900 with
     * offsetX 0 gets postW=(1600-800)*2=1600 and renderX=(900-800)*2=200.
     */
    fun renderTileBitmap(
        tile: PdfTile,
        isCancelled: () -> Boolean,
        onFinish: () -> Unit
    ) {
        val pdfView = pdfView ?: return
        val page = findPageAt(tile.bounds)
        val scale = tileMath.scaleFor(tile.level)
        var postW: Int
        var postH: Int
        var renderX: Int
        var renderY: Int
        if (pdfView.isDoublePage) {
            var w0 = pdfView.firstPage!!.width
            var h0 = pdfView.firstPage!!.height
            pdfView.secondPage
            var w1 = pdfView.secondPage!!.width
            var h1 = pdfView.secondPage!!.height
            if (h0 < h1) {
                val f = h1 / h0
                w0 *= f; h0 *= f
            } else if (h0 > h1) {
                val f = h0 / h1
                w1 *= f; h1 *= f
            }
            // Same fit factor as in getStartOffset. After this, w0 and w1 are the on-screen page
            // widths.
            val scaleDownTo = min(getViewWidth() / (w0 + w1), getViewHeight() / h0)
            w0 *= scaleDownTo; h0 *= scaleDownTo
            w1 *= scaleDownTo; h1 *= scaleDownTo
            if (page == pdfView.firstPage) {
                postW = ((getViewWidth() - w1 + getMarginX()) * scale).roundToInt()
                postH = ((getViewHeight() + getMarginY()) * scale).roundToInt()
                renderX = ((tile.bounds.left - getOffsetX()) * scale).roundToInt()
                renderY = ((tile.bounds.top - getOffsetY()) * scale).roundToInt()
            } else {
                postW = ((getViewWidth() - w0 + getMarginX()) * scale).roundToInt()
                postH = ((getViewHeight() + getMarginY()) * scale).roundToInt()
                renderX = ((tile.bounds.left - getOffsetX() - w0) * scale).roundToInt()
                renderY = ((tile.bounds.top - getOffsetY()) * scale).roundToInt()
            }
        } else {
            postW = ((getViewWidth() + getMarginX()) * scale).roundToInt()
            postH = ((getViewHeight() + getMarginY()) * scale).roundToInt()
            renderX = ((tile.bounds.left - getOffsetX()) * scale).roundToInt()
            renderY = ((tile.bounds.top - getOffsetY()) * scale).roundToInt()
        }

        // When no bitmap can be obtained, the job is cancelled, the cache cleared and a GC
        // requested. The same render is posted to the view to run again 1000 ms later with the
        // same callbacks. Returning here keeps the renderer from running without a bitmap.
        var bitmap: Bitmap
        try {
            bitmap = getCacheFor(pdfView.context).obtainBitmap()
        } catch (t: Throwable) {
            // No bitmap available: free memory and retry later
            runOnBGThread {
                pool.cancel2(tile)
                getCacheFor(this.pdfView!!.context).clear()
                System.gc()
                this.pdfView!!.postDelayed({
                    renderTileBitmap(tile, isCancelled, onFinish)
                }, 1000)
            }
            return
        }
        // Rendering happens only when findPageAt found a page and the lazy renderer exists.
        page?.let { page ->
            pageRenderer?.render(page,
                postW, postH, renderX, renderY,
                bitmap, isCancelled,
                object : BaseListener<Bitmap> {
                    // The result is wrapped with the view's resources. onTileLoaded is posted to
                    // the UI thread so the layer can redraw from there.
                    override fun onSuccessListener(result: Bitmap) {
                        tile.setDrawable(BitmapDrawable(this@PdfTiledZoomRenderer.pdfView!!.resources, result))
                        tile.setLoading(false)
                        runOnUiThread(this@PdfTiledZoomRenderer::onTileLoaded)
                        Log.v(TAG, "Success while rendering PDF #${tile.tileId}; $tile")
                        onFinish()
                    }

                    // The tile is unmarked and the job closed before the error is reported. The
                    // error is wrapped and delivered on the UI thread.
                    override fun onFailure(readerError: ReaderError) {
                        tile.setLoading(false)
                        onFinish()
                        Log.v(TAG, "Error while rendering PDF #${tile.tileId}; $tile", readerError)
                        runOnUiThread {
                            onErrorListener(
                                ReaderError.IssueError.PagePDFRenderError(
                                    "Cell PDF rendering failed",
                                    readerError
                                )
                            )
                        }
                    }

                })
        }
    }

    /**
     * adjacentPageNumber is null in single-page mode. Otherwise it is the first page's number plus
     * one, or the second page's number minus one. tileId is the page number, or 0 when no page is
     * found.
     */
    override fun createTile(sampleSize: Int, rect: RectF): PdfTile {
        val left = rect.left
        val top = rect.top
        val right = rect.right
        val bottom = rect.bottom
        val page = findPageAt(RectF(left, top, right, bottom))
        return PdfTile(sampleSize, left, top, right, bottom,
            adjacentPageNumber =
            if (pdfView?.isDoublePage == true) if (page == pdfView?.firstPage) (page?.number ?: 0) + 1 else (page?.number ?: 0) - 1 else null,
            tileId = page?.number ?: 0)
    }

    /**
     * Find the page at the given RectF
     */
    private fun findPageAt(rect: RectF): Page? {
        // Uses the same height matching and fit factor as getStartOffset. A rect whose horizontal
        // centre lies right of the scaled first page, shifted by offsetX, belongs to the second
        // page. Example: split at 800 with offsetX 0, so a rect spanning 820..880 (centre 850)
        // maps to the second page.
        val pdfView = pdfView ?: return null
        var page: Page? = pdfView.firstPage
        if (pdfView.isDoublePage) {
            var w0 = pdfView.firstPage!!.width
            var h0 = pdfView.firstPage!!.height
            pdfView.secondPage
            var w1 = pdfView.secondPage!!.width
            var h1 = pdfView.secondPage!!.height
            if (h0 < h1) {
                val f = h1 / h0
                w0 *= f; h0 *= f
            } else if (h0 > h1) {
                val f = (h0 / h1); w1 *= f; h1 *= f
            }
            // Rects centred right of the scaled first page belong to the second page
            if ((rect.left + rect.right) * 0.5f > min(getViewWidth() / (w0 + w1),
                    getViewHeight() / h0) * w0 + getOffsetX()
            ) {
                page = pdfView.secondPage
            }
        }
        return page
    }

    /**
     * Holds a tile's mutable state: the drawable, the loading flag and visibility. Its level is
     * the sample size it was created with.
     */
    class PdfTile(
        private var sampleSize: Int,
        override val left: Float, override val top: Float, override val right: Float, override val bottom: Float,
        private var isVisible: Boolean = false,
        private var isLoading: Boolean = false,
        private var tileDrawable: Drawable? = null,
        val tileId: Int,
        val adjacentPageNumber: Int? = null,
    ) : Tile() {

        override val drawable: Drawable? get() = tileDrawable

        override val isPending: Boolean get() = isLoading

        override val level: Int get() = sampleSize

        fun setLoading(loading: Boolean) {
            isLoading = loading
        }

        override fun setVisible(visible: Boolean) {
            isVisible = visible
        }

        fun setDrawable(drawable: Drawable?) {
            this.tileDrawable = drawable
        }

        /**
         * Two tiles are equal only if the base equality holds and they carry the same tileId, so
         * tiles from different pages never compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PdfTile) return false

            if (tileId != other.tileId) return false

            return super.equals(other)
        }

        /**
         * Adds tileId to the base hash, matching the extra tileId check in equals.
         */
        override fun hashCode(): Int {
            return tileId + super.hashCode()
        }

        override fun toString(): String {
            return "p:$tileId/${super.toString()}"
        }
    }

}
