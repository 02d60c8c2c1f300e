package assets

import android.graphics.Bitmap
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener

/**
 * A bitmap request that can be cancelled: once cancelled (or recycled) nothing more reaches the
 * wrapped listener.
 */
open class AssetUriListener(private var listener: BaseListener<Bitmap>?) : BaseListener<Bitmap> {

    @Volatile
    var isCancelled = false
        private set

    override fun onSuccessListener(result: Bitmap) {
        if (!isCancelled) listener?.onSuccessListener(result)
    }

    override fun onFailure(readerError: ReaderError) {
        if (!isCancelled) listener?.onFailure(readerError)
    }

    fun cancel() {
        isCancelled = true
    }

    fun recycle() {
        cancel()
        listener = null
    }
}
