/*
 * Glide transformation that crops a bitmap to the output's proportions around the faces in it.
 * transform works out the cover scale and asks facesCenter for the mean midpoint of the faces
 * found by Android's FaceDetector. It then cuts a window centred on that point, kept inside the
 * bitmap, and scales it to the output size. With no point it uses Glide's centre crop. A constant
 * ID gives every instance the same cache key, equality and hash.
 */
package image

import android.graphics.Bitmap
import android.graphics.PointF
import android.media.FaceDetector
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Centre crop that keeps the faces found in the image in the frame: the crop is centred on the
 * middle of the detected faces, or on the image centre when none is found.
 */
class FaceCrop : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The larger ratio makes the scaled source cover the output. For example, a 1000x800
        // source for a 200x200 output gives 0.25, so the window is 800x800 and left can range from
        // 0 to 200.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val center = facesCenter(toTransform) ?: return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val cropWidth = (outWidth / scale).toInt().coerceIn(1, toTransform.width)
        val cropHeight = (outHeight / scale).toInt().coerceIn(1, toTransform.height)
        val left = (center.x - cropWidth / 2f).toInt().coerceIn(0, toTransform.width - cropWidth)
        val top = (center.y - cropHeight / 2f).toInt().coerceIn(0, toTransform.height - cropHeight)
        val cropped = Bitmap.createBitmap(toTransform, left, top, cropWidth, cropHeight)
        return Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true)
    }

    private fun facesCenter(bitmap: Bitmap): PointF? {
        // FaceDetector needs an RGB_565 bitmap of even width.
        val width = bitmap.width - bitmap.width % 2
        // A bitmap 1 pixel wide is 0 wide after trimming, so it yields no centre.
        if (width < 2 || bitmap.height < 2) return null
        val copy = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.height).copy(Bitmap.Config.RGB_565, false) ?: return null
        val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
        // A detector that throws is treated as finding no faces.
        val found = runCatching { FaceDetector(copy.width, copy.height, MAX_FACES).findFaces(copy, faces) }.getOrDefault(0)
        if (found <= 0) return null
        val point = PointF()
        var x = 0f
        var y = 0f
        faces.take(found).filterNotNull().forEach { face ->
            face.getMidPoint(point)
            x += point.x
            y += point.y
        }
        return PointF(x / found, y / found)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is FaceCrop

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "image.FaceCrop"
        const val MAX_FACES = 4
    }
}
