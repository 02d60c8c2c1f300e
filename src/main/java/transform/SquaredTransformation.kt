/*
 * A Glide transformation that centre-crops to a square whose side is the smaller requested
 * dimension; for example, 300 x 200 gives 200 x 200.
 */
package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Centre crop to a square of the smaller requested side. */
class SquaredTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val side = minOf(outWidth, outHeight)
        return TransformationUtils.centerCrop(pool, toTransform, side, side)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The constant ID is the disk cache key, so changing it makes earlier cached results
        // unreachable. equals and hashCode match it, so every instance counts as the same
        // transformation.
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is SquaredTransformation

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "transform.SquaredTransformation"
    }
}
