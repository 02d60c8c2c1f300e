/*
 * Draws coloured, semi-transparent rectangles and type icons over a zoomable page image, and maps
 * touch points back to the box beneath them. Box rects are held in normalized page units.
 * computeBoxRect scales them by the page width (half the image when a second page is shown), the
 * image height and the zoom scale, then shifts them by the display rect, placing second-page boxes
 * to the right of the first. showBoxes, hideBoxes and animateFilteredIn choose which boxes draw
 * and animate the alpha property, which draw reads on every frame.
 */
package com.evdarix.onereader.feature.zoom.renderer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.view.ZoomView
import boxmodel.BoxItem
import rules.BoxRendererRules
import rules.defaultBoxRendererRules
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BoxZoomRenderer internal constructor(
    private val boxModels: List<BoxItem> = emptyList(),
    private val secondPage: Page?,
    private val areBoxesVisible: Boolean = false,
    private val zoomPadding: Float,
    private val boxRendererRules: BoxRendererRules = defaultBoxRendererRules()
) : ZoomView.ZoomRenderer {

    //items alpha between 0 and 100
    @set:Keep
    var alpha = 0

    /**
     * Starts as every box, so draw paints all of them until showBoxes or animateFilteredIn narrows
     * the list.
     */
    private var visibleBoxes = boxModels

    /**
     * One Paint is shared by the fill, stroke and icon passes in draw, so each pass resets the
     * fields it needs before drawing.
     */
    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    var layer = 4
    /**
     * Reports the mutable layer field, which defaults to 4.
     */
    override fun getZIndex(): Int = layer

    fun showBoxes(onUpdate: (ValueAnimator) -> Unit): Animator {
        // Keeps only the boxes that pass shouldHighlight, then pulses alpha from 0 to 100 and back
        // over two 500 ms legs, so the highlight flashes and ends hidden.
        visibleBoxes = boxModels.filter { boxRendererRules.shouldHighlight(it.box) }
        return animateAlpha(intArrayOf(0, 100), 500, true, onUpdate)
    }

    fun hideBoxes(onUpdate: (ValueAnimator) -> Unit): Animator {
        // Duration scales with the current alpha: at alpha 60 the fade to 0 takes 300 ms, and at 0
        // it takes 0 ms.
        val coef = abs(0 - alpha).toFloat() / 100
        return animateAlpha(intArrayOf(alpha, 0), (500 * coef).toLong(), false, onUpdate)
    }

    fun animateFilteredIn(onUpdate: (ValueAnimator) -> Unit): Animator {
        // Swaps in the boxes that pass shouldShow, then fades in only the remaining distance: from
        // alpha 25 the last 75 steps take 375 ms.
        visibleBoxes = boxModels.filter { boxRendererRules.shouldShow(it.box) }
        val coef = abs(100 - alpha).toFloat() / 100
        return animateAlpha(intArrayOf(alpha, 100), (500 * coef).toLong(), false, onUpdate)
    }

    fun findBoxAt(zoomView: ZoomView, eventX: Float, eventY: Float): Box? {
        // Searches every box model, not just the visible ones, sorted by normalized width
        // ascending, so a small box nested inside a larger one is matched first.
        return boxModels
            .sortedWith(Comparator { box1, box2 -> box1.rect.width().compareTo(box2.rect.width()) })
            .map { box -> box.box to computeBoxRect(zoomView, box) }
            .firstOrNull { pair ->
                val rect = pair.second
                // A box whose rect can't be computed because no display rect is available is
                // skipped.
                rect != null && rect.contains(eventX, eventY)
            }
            ?.first
    }

    fun findBoxRectAt(zoomView: ZoomView, eventX: Float, eventY: Float): Pair<RectF, BoxItem>? {
        // Unlike findBoxAt, a missing rect becomes an empty RectF, which contains no point.
        return boxModels
            .sortedWith(Comparator { box1, box2 -> box1.rect.width().compareTo(box2.rect.width()) })
            .map { box -> (computeBoxRect(zoomView, box) ?: RectF()) to box }
            .firstOrNull { pair ->
                val rect = pair.first
                if (rect.contains(eventX, eventY)) {
                    // Only the matched rect is widened by zoomPadding on both sides before it is
                    // returned with its BoxItem.
                    rect.apply {
                        left -= zoomPadding
                        right += zoomPadding
                    }
                    true
                } else {
                    false
                }
            }
    }

    fun getBoxRect(zoomView: ZoomView, boxModel: BoxItem): RectF? {
        return computeBoxRect(zoomView, boxModel)
    }

    private fun computeBoxRect(zoomView: ZoomView, box: BoxItem): RectF? {
        // With a second page, each page takes half the image width, so x coordinates scale by
        // imageWidth / 2.
        val width = if (secondPage == null) zoomView.imageWidth else (zoomView.imageWidth / 2)
        val scale = zoomView.getScale()
        val height = zoomView.imageHeight
        val imgRect = zoomView.getNormalizedDisplayRect() ?: return null
        val dRect = zoomView.getDisplayRect() ?: return null
        // Boxes on the second page shift right by one scaled page width.
        val offsetX = if (secondPage != null && box.pageNumber == secondPage.number) {
            dRect.left + width * scale
        } else {
            dRect.left
        }
        // Each edge is clamped to the normalized display rect before scaling: with left 0.1, width
        // 1000 and scale 2, the left edge is 200 px before the offset.
        return RectF(
            max(box.rect.left, imgRect.left) * width * scale,
            max(box.rect.top, imgRect.top) * height * scale,
            min(box.rect.right, imgRect.right) * width * scale,
            min(box.rect.bottom, imgRect.bottom) * height * scale
        ).also {
            it.offset(offsetX, dRect.top)
        }
    }

    override fun draw(zoomView: ZoomView, canvas: Canvas, isFinishing: Boolean) {
        for (box in visibleBoxes) {
            val alphaRatio: Float = when {
                // areBoxesVisible forces full opacity whatever the animated alpha is.
                areBoxesVisible -> 1f
                else -> alpha.toFloat() / 100
            }

            // This return leaves draw entirely, so no further boxes are painted on this frame.
            val imgRect = computeBoxRect(zoomView, box) ?: return
            paint.apply {
                style = Paint.Style.FILL
                color = box.color
                // The fill reaches at most 64 of 255, so the page shows through, while the stroke
                // below reaches 255.
                alpha = (64 * alphaRatio).toInt()
            }
            canvas.drawRect(imgRect, paint)
            paint.apply {
                style = Paint.Style.STROKE
                color = box.color
                alpha = (alphaRatio * 255).toInt()
                strokeWidth = 5f
            }
            canvas.drawRect(imgRect, paint)

            //draw icon box
            computeIconRect(zoomView, box)?.let { iconPair ->
                val icon = iconPair.first
                val iconRect = iconPair.second
                // The icon reuses the stroke paint settings and changes only alpha.
                paint.alpha = (alphaRatio * 255).toInt()
                canvas.drawBitmap(icon, null, iconRect, paint)
            }
        }
    }

    fun computeIconRect(zoomView: ZoomView, box: BoxItem): Pair<Bitmap, RectF>? {
        val context = zoomView.context ?: return null
        val iconBox = box.iconBox ?: return null

        val scale = zoomView.getScale()
        val width = if (secondPage == null) zoomView.imageWidth else (zoomView.imageWidth / 2)
        val height = zoomView.imageHeight

        // The icon size comes from iconBox in normalized units, scaled the same way as box rects.
        val iconWidth = iconBox.width * width * scale
        val iconHeight = iconBox.height * height * scale

        val dRect = zoomView.getDisplayRect() ?: return null
        val offsetX = if (secondPage != null && box.pageNumber == secondPage.number) {
            dRect.left + width * scale
        } else {
            dRect.left
        }
        // Centres the icon on the box, then adds the iconBox x offset: a box at left 0.2 with
        // width 0.4, an icon width of 0.1 and x of 0 gives 0.35 of the scaled width.
        val left = (box.rect.left + (box.rect.width() / 2) - iconBox.width / 2) * width * scale +
            iconBox.x * width * scale
        val top = (box.rect.top + (box.rect.height() / 2) - iconBox.height / 2) * height * scale +
            iconBox.y * height * scale
        val iconRect = RectF(
            left,
            top,
            left + iconWidth,
            top + iconHeight
        )
            .also {
                it.offset(offsetX, dRect.top)
            }

        // A file URI is decoded first. If it is absent or decoding yields null, a drawable chosen
        // by box type is used. Other types return null.
        return iconBox.iconUri
            ?.let { uri -> BitmapFactory.decodeFile(uri.path) }
            ?.let { bitmap -> bitmap to iconRect }
            ?: run {
                //get resource id from box type
                val iconRes = when (box.box.type) {
                    BoxType.VIDEO -> R.drawable.ic_enrichmensts_video
                    BoxType.HTML -> R.drawable.ic_enrichmensts_html5
                    BoxType.SLIDESHOW -> R.drawable.ic_enrichmensts_slideshow
                    BoxType.AUDIO -> R.drawable.ic_enrichmensts_audio
                    BoxType.LINK -> R.drawable.ic_enrichmensts_link
                    else -> null
                } ?: return null
                //get drawable from res
                val drawable = ResourcesCompat.getDrawable(context.resources, iconRes, context.theme)
                drawable?.let { drawable1 ->
                    // transform drawable to Bitmap
                    val bitmap = drawable1.toBitmap()
                    // This fallback drops the centred position and pins a 40 dp square, scaled by
                    // zoom, to the box's bottom-right corner, inset by 4 dp.
                    val boxRect = computeBoxRect(zoomView, box)!!
                    val dpIconSize = 40f.dpToPx(context) * scale
                    val dpPadding = 4f.dpToPx(context) * scale
                    //box right offset
                    iconRect.left = boxRect.right - dpIconSize
                    iconRect.top = boxRect.bottom - dpIconSize
                    iconRect.right = boxRect.right
                    iconRect.bottom = boxRect.bottom
                    // padding offset
                    iconRect.offset(-dpPadding, -dpPadding)

                    bitmap to iconRect
                }
            }
    }

    /**
     * Converts dp to pixels using the device display metrics.
     */
    private fun Float.dpToPx(c: Context): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            c.resources.displayMetrics
        )
    }

    private fun animateAlpha(
        alpha: IntArray,
        duration: Long,
        reverse: Boolean,
        onUpdate: (ValueAnimator) -> Unit
    ): Animator {
        // ObjectAnimator sets alpha by name through its setter, which is why that setter carries
        // @Keep.
        return ObjectAnimator.ofInt(this, "alpha", *alpha)
            .setDuration(duration)
            .apply {
                // Reverse mode plays forward once, then backward once, doubling the total time.
                if (reverse) {
                    repeatCount = 1
                    repeatMode = ValueAnimator.REVERSE
                }
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    onUpdate(animation)
                }
                // The animator is already running when it is returned.
                start()
            }
    }

    companion object
}
