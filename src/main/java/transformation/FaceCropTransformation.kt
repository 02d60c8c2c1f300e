/*
 * Scales the image to cover the output, then shifts it so the detected faces sit as close to the
 * centre as the image edges allow. Face detection runs on an RGB_565 copy trimmed to an even
 * width. The midpoints of the faces found are averaged to one point, and with no faces the image
 * centre is used.
 */
package transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.media.FaceDetector
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A centre crop that keeps the detected faces in view: the crop is centred on the middle of the
 * faces Android's FaceDetector finds, or on the image centre when it finds none.
 */
class FaceCropTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Taking the larger ratio makes the scaled image cover both output sides, so one side
        // overflows and is cropped.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val center = facesCenter(toTransform) ?: PointF(toTransform.width / 2f, toTransform.height / 2f)
        // Clamped so that no empty border shows. Example: a 1000 x 500 image drawn into 200 x 200
        // gives scale 0.4 and a 400 x 200 image. A face at x 800 asks for dx -220, which is
        // clamped to -200, so the image's right edge meets the output's right edge.
        val dx = (outWidth / 2f - center.x * scale).coerceIn(outWidth - toTransform.width * scale, 0f)
        val dy = (outHeight / 2f - center.y * scale).coerceIn(outHeight - toTransform.height * scale, 0f)
        // The output bitmap is reused from Glide's pool, in the source's config or ARGB_8888 when
        // the source has none.
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    private fun facesCenter(bitmap: Bitmap): PointF? {
        // FaceDetector needs an RGB_565 bitmap of even width.
        val width = bitmap.width - bitmap.width % 2
        // A one-pixel-wide image trims to width 0 and is treated as having no faces.
        if (width <= 0) return null
        val copy = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.height).copy(Bitmap.Config.RGB_565, false)
        val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
        // Finds at most MAX_FACES faces.
        val count = FaceDetector(width, copy.height, MAX_FACES).findFaces(copy, faces)
        if (count == 0) return null
        val point = PointF()
        var x = 0f
        var y = 0f
        faces.take(count).filterNotNull().forEach {
            it.getMidPoint(point)
            x += point.x
            y += point.y
        }
        return PointF(x / count, y / count)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?) = other is FaceCropTransformation

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "transformation.FaceCropTransformation"
        const val MAX_FACES = 5
    }
}
