package helper

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * A Glide bitmap listener as one callback: the bitmap on success, null and the error on failure.
 * Returns false, so Glide goes on with its own handling.
 */
class GlideListenerWrapper(private val callback: (Bitmap?, GlideException?) -> Unit) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        callback(null, e)
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        callback(resource, null)
        return false
    }
}
