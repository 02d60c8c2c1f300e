/*
 * A zoomable view that shows one page, or two pages side by side, by loading their bitmaps through
 * an AssetsRepository and then attaching tile and background renderers, plus an optional renderer
 * for tappable boxes. setPages stores the pages and listener, then runs setupPages at once or
 * after the next layout. setupPages sets scale limits, shows a placeholder sized like the page(s)
 * and requests the bitmaps. Each success swaps in a BitmapDrawable, or a DoublePageDrawable once
 * both halves have arrived. A generation counter and the destroyed flag make callbacks from an
 * earlier load, or ones arriving after onDetach, do nothing, and failures are retried from one
 * budget shared by both pages before reaching the listener.
 */
package com.evdarix.onereader.feature.zoom

import com.evdarix.onereader.feature.zoom.renderer.BackgroundRenderer
import pdf.render2.PdfTiledZoomRenderer as KEngineZoomRenderer
import pdf.render2.TileMath
import com.evdarix.onereader.feature.zoom.drawable.DoublePageDrawable
import com.evdarix.onereader.feature.zoom.drawable.PlaceholderDrawable
import app.zoom.tiles.FeatureGate
import app.zoom.tiles.TileCallback as KEngineZoomCallback
import assets.AssetUriListener
import assets.AssetsRepository
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.renderer.BoxZoomRenderer
import com.evdarix.onereader.feature.zoom.view.ZoomView
import com.evdarix.onereader.feature.zoom.view.ZoomAttacher
import boxmodel.BoxItem
import com.evdarix.onereader.repository.BaseListener
import kotlin.math.roundToInt

class PdfZoomView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : ZoomView(context, attrs, defStyle) {

    /**
     * For creating the view in code, with no XML attributes.
     */
    constructor(context: Context) : this(context, null)

    companion object {
        private val TAG = PdfZoomView::class.java.simpleName
    }

    var longPressEnabled: Boolean = false

    var assetsRepository: AssetsRepository? = null

    /**
     * The left page, or null when only the right one is shown; its width and height are
     * overwritten with the pixel size of the loaded bitmap.
     */
    var firstPage: Page? = null
        private set

    var secondPage: Page? = null
        private set

    private var firstLoadListener: AssetUriListener? = null
    private var secondLoadListener: AssetUriListener? = null

    private var firstBitmap: Bitmap? = null
    private var secondBitmap: Bitmap? = null

    /**
     * Null once the bitmap has been recycled, so showBitmaps never builds a DoublePageDrawable
     * from a recycled bitmap.
     */
    private val validFirstBitmap: Bitmap? get() = firstBitmap?.takeIf { !it.isRecycled }
    private val validSecondBitmap: Bitmap? get() = secondBitmap?.takeIf { !it.isRecycled }

    /**
     * Set by onDetach and cleared by setupPages and reset; every load callback and retry returns
     * early while it is true.
     */
    private var destroyed = false

    /**
     * Raised by each setupPages and each reset; the listeners capture the value at creation and
     * ignore replies once it has moved on, so a late bitmap for old pages cannot replace the
     * current ones.
     */
    private var loadGeneration = 0

    private var listener: BaseListener<Unit>? = null

    private var animator: Animator? = null

    /**
     * Size taken at the last setupPages, or -1 after reset.
     */
    private var laidOutWidth = -1
    private var laidOutHeight = -1

    /**
     * One budget for both page loads: each failure decrements retriesLeft and retries while it is
     * still zero or more, so from 3 the fourth failure, on either page, goes to the listener.
     */
    private val maxRetries = 3
    private var retriesLeft = maxRetries

    /**
     * Passed as enabled to each tile renderer created by addRenderers; setVisible also updates it.
     */
    private var currentZoomView: Boolean = true

    fun setCurrentZoomView(currentZoomView: Boolean) {
        this.currentZoomView = currentZoomView
    }

    /**
     * Must run with the view laid out; setPages ensures this by deferring the call until a layout
     * change when needed.
     */
    private fun setupPages() {
        destroyed = false
        val generation = ++loadGeneration

        laidOutWidth = width
        laidOutHeight = height

        minimumScale = 1f
        scaleType = ImageView.ScaleType.FIT_CENTER

        // Scale limits come from the tile level: level 4 when the gate reports not available,
        // otherwise level 3, with mediumScale set to half of (divisor minus 1).
        if (FeatureGate.isNotAvailable(context)) {
            maximumScale = TileMath.levelToDivisor(4)
            mediumScale = (TileMath.levelToDivisor(4) - 1f) * 0.5f
        } else {
            maximumScale = TileMath.levelToDivisor(3)
            mediumScale = (TileMath.levelToDivisor(3) - 1f) * .5f
        }

        // With no pages only the scale limits change; no drawable is set and the listener is never
        // called.
        if (firstPage == null && secondPage == null) {
            return
        }

        val placeHolder = ContextCompat.getColor(context, R.color.or_page_view_holder_color)

        // put first page blank drawable in view
        if (firstPage != null && secondPage != null) {
            // The shorter page is scaled up to the taller one's height, keeping its aspect. For
            // example, 600x800 and 500x1000 give ratio 1.25, the first becomes 750x1000, and the
            // placeholder is 1250x1000.
            var w1 = firstPage!!.width.toFloat()
            var h1 = firstPage!!.height.toFloat()
            var w2 = secondPage!!.width.toFloat()
            val h2 = secondPage!!.height.toFloat()
            // converge those two images with respect to their aspects
            if (h1 < h2) {
                val ratio = h2 / h1
                w1 *= ratio
                h1 *= ratio
            } else if (h1 > h2) {
                val ratio = h1 / h2
                w2 *= ratio
            }
            setImageDrawable(PlaceholderDrawable(placeHolder, (w1 + w2).roundToInt(), h1.roundToInt()))
        } else if (firstPage == null) {
            setImageDrawable(
                PlaceholderDrawable(
                    placeHolder,
                    secondPage!!.width.toFloat().roundToInt(),
                    secondPage!!.height.toFloat().roundToInt()
                )
            )
        } else if (firstPage!!.number != 1) {
            setImageDrawable(
                PlaceholderDrawable(
                    placeHolder,
                    firstPage!!.width.toFloat().roundToInt(),
                    firstPage!!.height.toFloat().roundToInt()
                )
            )
        }

        // if first page exists load it
        if (firstPage != null) {
            firstLoadListener = AssetUriListener(object : BaseListener<Bitmap> {
                // Retry path: checks destroyed and the listener again, and any exception from the
                // repository ends the retry quietly.
                private fun loadFirstPage() {
                    if (destroyed || firstLoadListener == null) {
                        return
                    }
                    try {
                        val listener = firstLoadListener
                        if (listener != null) {
                            assetsRepository!!.loadPage(context, firstPage!!.number, null, listener)
                        }
                    } catch (_: Exception) {
                    }
                }

                override fun onFailure(readerError: ReaderError) {
                    if (destroyed || generation != loadGeneration) {
                        return
                    }

                    // Only true while no failure of either page has used the budget, so the
                    // renderers are attached once before the first retry starts.
                    if (retriesLeft == maxRetries) {
                        addRenderers()
                        postInvalidate()
                    }

                    retriesLeft--
                    if (retriesLeft >= 0) {
                        Log.i(TAG, "Try again...")
                        KEngineZoomRenderer.release(context)
                        // Waits one second on the main thread before asking again with the same
                        // listener.
                        Handler(Looper.getMainLooper()).postDelayed({
                            loadFirstPage()
                        }, 1000L)
                    } else {
                        listener?.onFailure(readerError)
                    }
                }

                override fun onSuccessListener(result: Bitmap) {
                    if (destroyed || generation != loadGeneration) {
                        return
                    }
                    // In two-page mode the bitmap is only stored, and the page size updated;
                    // whichever of the two bitmaps arrives last calls showBitmaps.
                    if (secondPage != null) {
                        firstBitmap = result
                        firstPage?.width = result.width.toFloat()
                        firstPage?.height = result.height.toFloat()

                        if (validSecondBitmap != null) {
                            showBitmaps()
                        }
                    } else {
                        // A single page is shown directly, then the listener is told and the
                        // renderers attached.
                        setImageDrawable(
                            BitmapDrawable(
                                resources,
                                result
                            )
                        )

                        listener?.onSuccessListener(Unit)

                        addRenderers()
                        postInvalidate()
                    }
                }

            })
            // assetsRepository must already be set whenever a first page is given.
            assetsRepository!!.loadPage(context, firstPage!!.number, null, firstLoadListener!!)
        }

        // if second page exists load it
        if (secondPage != null) {
            secondLoadListener = AssetUriListener(object : BaseListener<Bitmap> {
                private fun loadSecondPage() {
                    if (destroyed || secondLoadListener == null) {
                        return
                    }
                    try {
                        val listener = secondLoadListener
                        val assetsRepo = assetsRepository
                        if (listener != null && assetsRepo != null) {
                            assetsRepo.loadPage(context, secondPage!!.number, null, listener)
                        }
                    } catch (_: Exception) {
                    }
                }

                override fun onFailure(readerError: ReaderError) {
                    if (destroyed || generation != loadGeneration) {
                        return
                    }

                    // Uses the same retriesLeft as the first page, but never attaches renderers on
                    // failure.
                    retriesLeft--
                    if (retriesLeft >= 0) {
                        Log.i(TAG, "Try again...")
                        Handler(Looper.getMainLooper()).postDelayed({
                            loadSecondPage()
                        }, 1000L)
                    } else {
                        listener?.onFailure(readerError)
                    }
                }

                override fun onSuccessListener(result: Bitmap) {
                    if (destroyed || generation != loadGeneration) {
                        return
                    }
                    // Stored like the first bitmap; showBitmaps runs here only if the first bitmap
                    // is already loaded and not recycled.
                    secondBitmap = result
                    secondPage?.width = result.width.toFloat()
                    secondPage?.height = result.height.toFloat()

                    if (validFirstBitmap != null) {
                        showBitmaps()
                    }
                }

            })
            assetsRepository?.loadPage(context, secondPage!!.number, null, secondLoadListener!!)
        }
    }

    /**
     * The drawable is replaced only when both bitmaps are usable, while the listener call and
     * renderer setup happen in every case.
     */
    private fun showBitmaps() {
        if (validFirstBitmap != null && validSecondBitmap != null) {
            val drawable = DoublePageDrawable(validFirstBitmap!!, validSecondBitmap!!)
            setImageDrawable(drawable)
        }

        listener?.onSuccessListener(Unit)

        addRenderers()
        postInvalidate()
    }

    /**
     * Earlier tile and background renderers are removed first, so calls after a first failure and
     * again after success do not stack them; the box renderer is kept.
     */
    private fun addRenderers() {
        // remove any old
        renderers.filterIsInstance<KEngineZoomRenderer>()
            .forEach {
                removeRenderer(it)
            }
        renderers.filterIsInstance<BackgroundRenderer>()
            .forEach {
                removeRenderer(it)
            }

        // The tile level cap is one above the scale level chosen in setupPages, under the same
        // gate.
        val maxFilter = if (FeatureGate.isNotAvailable(context)) 5 else 4
        val zoomRenderer = KEngineZoomRenderer(
            minLevel = 1,
            maxLevel = maxFilter,
            enabled = currentZoomView,
            assetsRepository = assetsRepository,
            onErrorListener = { listener?.onFailure(it) }
        )
        addRenderer(zoomRenderer)

        // The background renderer is added after the tile renderer.
        val color = ContextCompat.getColor(context, R.color.or_background_color)
        addRenderer(
            BackgroundRenderer(color)
        )
    }

    /**
     * Gives the caller the first BoxZoomRenderer and a frame callback that invalidates the view;
     * does nothing if showBoxes has not run.
     */
    fun animateBoxes(animation: (BoxZoomRenderer, (ValueAnimator) -> Unit) -> Unit) {
        renderers.firstOrNull { it is BoxZoomRenderer }
            ?.let {
                animation(it as BoxZoomRenderer) {
                    postInvalidate()
                }
            }
    }

    /**
     * A running animation is cancelled before the boxes start hiding.
     */
    fun animateFitWidth() {
        animateBoxes { renderer, onAnimation ->
            animator?.cancel()
            animator = renderer.hideBoxes(onAnimation)
        }
    }

    fun animateFitHeight() {
        animateBoxes { boxZoomRenderer, onAnimation ->
            animator?.cancel()
            animator = boxZoomRenderer.animateFilteredIn(onAnimation)
        }
    }

    /**
     * Unlike the fit animations, this one does not interrupt an animation that is still running.
     */
    fun animateStart() {
        animateBoxes { boxZoomRenderer, onAnimation ->
            if (animator?.isRunning == true) return@animateBoxes
            animator = boxZoomRenderer.showBoxes(onAnimation)
        }
    }

    fun hasSecondPage() = secondPage != null

    val isDoublePage get() = hasSecondPage()

    /**
     * Detaches the renderers, moves the generation on so pending callbacks are ignored, and
     * restores the retry budget; pages and listener are kept, and setupPages is not called here.
     */
    fun reset() {
        onDetach()
        loadGeneration++
        destroyed = false
        laidOutWidth = -1
        laidOutHeight = -1
        retriesLeft = maxRetries
        requestLayout()
    }

    fun setPages(
        assetsRepository: AssetsRepository?,
        longPressEnabled: Boolean,
        leftPage: Page?,
        rightPage: Page?,
        listener: BaseListener<Unit>
    ) {
        this.longPressEnabled = longPressEnabled
        this.assetsRepository = assetsRepository

        firstPage = leftPage
        secondPage = rightPage

        this.listener = listener

        // Setup runs at once if the view has a size or its layout has finished; otherwise a
        // one-shot listener runs it after the next layout change.
        if (width > 0 && height > 0) {
            setupPages()
        } else if (isLaidOut && !isLayoutRequested) {
            setupPages()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    setupPages()
                }
            })
        }
    }

    /**
     * Replaces any existing box renderer; entries that are not BoxItem are dropped.
     */
    fun showBoxes(boxes: List<*>) {
        renderers.filterIsInstance<BoxZoomRenderer>()
            .forEach {
                removeRenderer(it)
            }

        val renderer = BoxZoomRenderer(
            boxModels = boxes.filterIsInstance<BoxItem>(),
            secondPage = secondPage,
            zoomPadding = context.resources.getDimension(R.dimen.or_double_zoom_padding)
        )
        addRenderer(renderer)
        postInvalidate()
    }

    private var onEnrichmentClicked: ((Any?) -> Unit)? = null

    /** A tap on a box hands the box to this listener instead of the tap listener. */
    fun setOnEnrichmentClicked(listener: (Any?) -> Unit) {
        onEnrichmentClicked = listener
    }

    /**
     * A tap is first tested against the boxes of every box renderer, and only goes to the given
     * listener when no box is hit or no enrichment listener is set.
     */
    override fun setOnViewTapListener(listener: ZoomAttacher.OnViewTapListener?) {
        super.setOnViewTapListener(ZoomAttacher.OnViewTapListener { view, x, y ->
            val box = renderers.filterIsInstance<BoxZoomRenderer>().firstNotNullOfOrNull { it.findBoxAt(this, x, y) }
            val onBox = onEnrichmentClicked
            if (box != null && onBox != null) onBox(box) else listener?.onViewTap(view, x, y)
        })
    }

    fun resetZoom() {
        scale = minimumScale
    }

    /** Fits the page again to the view's current size. */
    fun refreshZoom() {
        attacher.update()
    }

    /** Zooms so the page(s) fill the view's width, within the maximum scale. */
    fun fitToWidth() {
        // Only zooms in when the content is narrower than the view. For example, a view 1080 wide
        // with a display rect 540 wide at scale 1 gives scale 2, capped at maximumScale.
        val rect = displayRect ?: return
        if (rect.width() <= 0f || rect.width() >= width) return
        scale = (scale * width / rect.width()).coerceAtMost(maximumScale)
    }

    fun setVisible(isVisible: Boolean) {
        currentZoomView = isVisible
        // Only tile renderers are switched; the new value also applies to tile renderers created
        // later.
        val renderersCopy = ArrayList(renderers)
        renderersCopy.forEach {
            if (it is KEngineZoomRenderer) {
                it.setEnabled(isVisible)
            }
        }
    }

    /**
     * Runs its body at most once until setupPages or reset clears destroyed. Renderers that
     * implement the tile callback get onDetach, and then every renderer is removed.
     */
    override fun onDetach() {
        Log.e(TAG, "destroy #${firstPage?.number}/#${secondPage?.number}; $destroyed")
        if (destroyed) {
            return
        }
        destroyed = true

        // The loop walks a copy because removeRenderer changes renderers while it runs.
        val renderersCopy = ArrayList(renderers)
        renderersCopy.forEach {
            if (it is KEngineZoomCallback) {
                it.onDetach()
            }
            removeRenderer(it)
        }
    }
}
