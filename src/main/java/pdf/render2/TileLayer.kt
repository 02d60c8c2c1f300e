/*
 * Abstract tile renderer for a ZoomView. It lays out a fixed grid of square tiles for each level
 * from minLevel to maxLevel. On every draw it picks the level matching the current zoom, asks
 * subclasses to load tiles that meet the visible area and releases the rest. The grids are built
 * in attachZoomView, which draw calls while no view is attached, and are then only walked.
 * Subclasses supply createTile, requestTile and releaseTile, and invalidate posts a redraw on the
 * attached view.
 */
package pdf.render2

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import androidx.core.util.keyIterator
import app.graphics.BitmapValidator
import app.zoom.tiles.TileCallback
import com.evdarix.onereader.feature.zoom.view.ZoomView
import kotlin.math.roundToInt

abstract class TileLayer(
    private var minLevel: Int,
    private var maxLevel: Int,
    private var enabled: Boolean
) : ZoomView.ZoomRenderer, TileCallback {

    private var zoomView: ZoomView? = null
    private var visibleRect: RectF? = null
    /**
     * Size stays -1 until a view is attached.
     */
    private var viewHeight = -1
    private var viewWidth = -1
    /**
     * Tile lists keyed by level. attachZoomView fills one for every level in range, and draw reads
     * them without a null check.
     */
    private val tilesByLevel = SparseArray<List<Tile>>()

    /**
     * Copies size, offset and margin from the view's attacher, rounded to whole pixels, then
     * builds each level's grid over the view plus its margin. The box side is tileSize divided by
     * 2^(level-1): 768 at level 1, 384 at level 2. Example: a 1000 by 800 view with no margin at
     * level 2 gets rows at 0, 384 and 768 and, with a zero start offset, the same three columns,
     * so nine tiles.
     */
    open fun attachZoomView(view: ZoomView) {
        zoomView = view
        visibleRect = RectF()
        viewWidth = view.width
        viewHeight = view.height
        offsetX = view.attacher!!.offsetX.roundToInt()
        offsetY = view.attacher!!.offsetY.roundToInt()
        marginX = view.attacher!!.marginX.roundToInt()
        marginY = view.attacher!!.marginY.roundToInt()
        val viewWidthWithMargin: Int = marginX + viewWidth
        val viewHeightWithMargin: Int = marginY + viewHeight
        for (level in minLevel..maxLevel) {
            val tiles: MutableList<Tile> = ArrayList()
            val scaleFactor: Int = levelToDivisor(level)
            val boxSize: Float = tileSize * 1f / scaleFactor
            val startOffset = getStartOffset().roundToInt().toFloat()
            // Shift the first column back so the grid starts at or before the origin
            var ty = startOffset
            // Example: a start offset of 100 becomes 100 - 768 = -668. The step is always
            // tileSize, not the level's box size.
            while (ty > 0) {
                ty -= tileSize.toFloat()
            }
            var ny = 0f
            while (ny < viewHeightWithMargin) {
                var nx = ty
                while (nx < viewWidthWithMargin) {
                    // Bounds are in unscaled content coordinates shifted by the attacher offset;
                    // draw maps them to screen pixels.
                    val left: Float = (offsetX + nx)
                    val top: Float = (offsetY + ny)
                    val bounds = RectF(left, top, left + boxSize, top + boxSize)
                    val tile: Tile = createTile(level, bounds)
                    tiles.add(tile)
                    nx += boxSize
                }
                ny += boxSize
            }
            // A second attach replaces the list stored for this level.
            tilesByLevel.put(level, tiles)
        }
    }

    /**
     * Offsets and margins stay 0 until attachZoomView sets them.
     */
    private var offsetX = 0

    private var offsetY = 0

    private var marginX = 0

    private var marginY = 0

    abstract fun createTile(level: Int, bounds: RectF): Tile

    open fun getStartOffset(): Float {
        return 0f
    }

    /**
     * Releases and hides every tile on every level, then posts a redraw. With no grid built yet,
     * the loops do nothing.
     */
    fun releaseTiles() {
        for (level in tilesByLevel.keyIterator()) {
            for (tile in tilesByLevel.get(level)) {
                releaseTile(tile)
                tile.setVisible(false)
            }
        }
        invalidateView()
    }

    /**
     * Returns null and does nothing while no view is attached.
     */
    fun invalidateView(): Unit? = zoomView?.postInvalidate()

    override fun invalidate(): Unit? = invalidateView()

    /**
     * Acts only on a change: enabling posts a redraw so draw can request visible tiles, and
     * disabling frees all tiles.
     */
    fun setEnabled(enabled: Boolean) {
        if (this.enabled != enabled) {
            this.enabled = enabled
            if (enabled) {
                invalidateView()
            } else {
                releaseTiles()
            }
        }
    }

    /**
     * With boundsOnly set, drawables are still positioned and missing tiles still requested, but
     * nothing is painted.
     */
    override fun draw(zoomView: ZoomView, canvas: Canvas, boundsOnly: Boolean) {
        if (this.zoomView == null) {
            attachZoomView(zoomView)
        }
        // Returns after attaching, so a disabled layer still builds its grid.
        if (!enabled) {
            return
        }
        val matrix: Matrix = zoomView.attacher!!.displayMatrix
        val values = FloatArray(9)
        matrix.getValues(values)
        val scale: Float = values[Matrix.MSCALE_X]
        val translateX: Float = values[Matrix.MTRANS_X]
        val translateY: Float = values[Matrix.MTRANS_Y]
        // Level matching the current scale, slightly oversampled
        val level: Int =
            divisorToLevel((1.33f * scale).roundToInt())
        // Visible area in content coordinates. When canvas and view sizes match, left is
        // -translateX/scale and the width is viewWidth/scale. For example, translateX -200 and
        // scale 2 on a 1000-pixel view give left 100 and right 600.
        visibleRect?.set(
            (-translateX * viewWidth / 1f / (canvas.width * scale)),
            (-translateY * viewHeight / 1f / (canvas.height * scale)),
            (-translateX * viewWidth / 1f / (canvas.width * scale) + viewWidth / 1f / scale),
            (-translateY * viewHeight / 1f / (canvas.height * scale) + viewHeight / 1f / scale)
        )
        // Only the matched level and the one below it are kept. Levels ascend, so the larger
        // level-1 tiles paint first and the matched level paints over them. Example: scale 2 gives
        // round(2.66) = 3, which is level 2, so levels 1 and 2 are drawn.
        for (i in minLevel..maxLevel) {
            if (i == level || i == level - 1) {
                for (tile in tilesByLevel.get(i) as Iterable<Tile>) {
                    if (RectF.intersects(
                            tile.bounds,
                            visibleRect!!
                        )
                    ) {
                        // Tiles without a usable drawable are requested instead of drawn.
                        if (!BitmapValidator.isValid(tile.drawable, zoomView.context)) {
                            requestTile(tile)
                        } else {
                            val tileDrawable = tile.drawable!!
                            // Maps content bounds to screen pixels as the translation plus the
                            // bound times the scale.
                            tileDrawable.setBounds(
                                (translateX + tile.bounds.left.toFloat() * scale / 1f).roundToInt(),
                                (translateY + tile.bounds.top * scale / 1f).roundToInt(),
                                (translateX + tile.bounds.right.toFloat() * scale / 1f).roundToInt(),
                                (translateY + tile.bounds.bottom.toFloat() * scale / 1f).roundToInt()
                            )
                            if (!boundsOnly) {
                                // A recycled bitmap is requested again rather than drawn.
                                if ((tile.drawable as BitmapDrawable).bitmap.isRecycled) {
                                    requestTile(tile)
                                } else {
                                    tile.drawable!!.draw(canvas)
                                }
                            }
                        }
                        tile.setVisible(true)
                    } else {
                        // Only tiles holding a drawable or with a load pending are released.
                        if (tile.drawable != null || tile.isPending) {
                            releaseTile(tile)
                        }
                        tile.setVisible(false)
                    }
                }
            } else {
                // All other levels are released and hidden.
                for (tile in tilesByLevel.get(i) as Iterable<Tile>) {
                    if (tile.drawable != null || tile.isPending) {
                        releaseTile(tile)
                    }
                    tile.setVisible(false)
                }
            }
        }
    }

    abstract fun requestTile(tile: Tile)

    abstract fun releaseTile(tile: Tile)

    /**
     * Assigns the field directly, so unlike setEnabled it neither releases tiles nor posts a
     * redraw; later draws return early.
     */
    override fun onDetach() {
        enabled = false
    }

    /**
     * A tile's identity is its level and four edges; equals and hashCode ignore the drawable and
     * pending state.
     */
    abstract class Tile {
        abstract val drawable: Drawable?
        abstract val left: Float
        abstract val top: Float
        abstract val right: Float
        abstract val bottom: Float
        abstract val level: Int
        abstract val isPending: Boolean
        abstract fun setVisible(visible: Boolean)

        val bounds: RectF
            get() {
                // Built fresh on each read, so changing the returned rectangle does not move the
                // tile.
                return RectF(left, top, right, bottom)
            }

        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            if (obj !is Tile) {
                return false
            } else {
                val tile: Tile = obj
                if (level != tile.level) {
                    return false
                }
                if (top != tile.top) {
                    return false
                }
                if (left != tile.left) {
                    return false
                }
                if (right != tile.right) {
                    return false
                }
                if (bottom != tile.bottom) {
                    return false
                }
                return true
            }
        }

        /**
         * Equal tiles share level and edges, so their sums match. Example: level 2 with left 0,
         * right 384, top 384 and bottom 768 gives 2 + 0 + 384 + 384 + 768 = 1538.
         */
        override fun hashCode(): Int {
            return (level
                    + left.toInt() + right.toInt() + top.toInt() + bottom.toInt())
        }

        /**
         * Example output: z:2/l:0.0;t:384.0;r:384.0;b:768.0.
         */
        override fun toString(): String {
            return ("z:" + level + "/" + "l:" + left + ";" + "t:" + top + ";"
                    + "r:" + right + ";" + "b:" + bottom)
        }
    }

    /**
     * These getters return the values captured in attachZoomView: -1 for the size before that, and
     * 0 for offsets and margins.
     */
    fun getViewWidth(): Int {
        return viewWidth
    }

    fun getViewHeight(): Int {
        return viewHeight
    }

    fun getMarginX(): Int {
        return marginX
    }

    fun getMarginY(): Int {
        return marginY
    }

    fun getOffsetX(): Int {
        return offsetX
    }

    fun getOffsetY(): Int {
        return offsetY
    }

    companion object {
        /**
         * Side, in content units, of a level-1 tile; each higher level halves it.
         */
        val tileSize: Int = 768

        val tileMath = TileMath

        // Returns 2^(level - 1)
        fun levelToDivisor(level: Int): Int {
            var levelToDivide: Int = level
            var divisor: Int = 1
            // Example: level 3 runs the loop twice, giving 4; level 1 or lower gives 1.
            while (levelToDivide-- > 1) {
                divisor *= 2
            }
            return divisor
        }

        /**
         * Counts halvings with integer division, so it inverts levelToDivisor for powers of two
         * and rounds down otherwise: 1 gives 1, 2 and 3 give 2, 4 gives 3 and 8 gives 4. Zero or a
         * negative divisor gives 1.
         */
        fun divisorToLevel(divisor: Int): Int {
            var level = 1
            var rest: Int = divisor
            while (rest > 1) {
                level++
                rest /= 2
            }
            return level
        }
    }
}
