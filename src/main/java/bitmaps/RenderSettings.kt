package bitmaps

import android.content.Context
import android.graphics.Bitmap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Pools of square tile bitmaps, one per size, so rendering tiles does not allocate a bitmap each
 * time.
 */
object RenderSettings {

    private const val MAX_POOLED = 16

    private val pools = HashMap<Int, BitmapPool>()

    @Synchronized
    fun get(context: Context, size: Int): BitmapPool = pools.getOrPut(size) { BitmapPool(size) }

    val factory = Factory

    object Factory {
        fun create(context: Context, size: Int) = Lease(get(context, size))
    }

    /** Takes a bitmap from a pool and gives it back. */
    class Lease(private val pool: BitmapPool) {
        val bitmap: Bitmap get() = pool.obtainBitmap()

        fun recycle(bitmap: Bitmap) = pool.putBitmap(bitmap)
    }

    class BitmapPool(private val size: Int) {
        private val free = ConcurrentLinkedQueue<Bitmap>()

        fun obtainBitmap(): Bitmap =
            generateSequence { free.poll() }.firstOrNull { !it.isRecycled }
                ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        fun putBitmap(bitmap: Bitmap) {
            if (!bitmap.isRecycled && bitmap.width == size && free.size < MAX_POOLED) free.add(bitmap)
        }

        /** Drops the free bitmaps; the ones in use are not touched. */
        fun clear() = free.clear()
    }
}
