package assets

import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.lib.mlkc.utilities.runOnUiThread

/**
 * Hands an image path to its listener on the main thread, unless it was cancelled.
 */
class UiCancellableTask(private val listener: BaseListener<String>) : BaseListener<String> {

    @Volatile
    private var isCancelled = false

    override fun onSuccessListener(result: String) {
        runOnUiThread { if (!isCancelled) listener.onSuccessListener(result) }
    }

    override fun onFailure(readerError: ReaderError) {
        runOnUiThread { if (!isCancelled) listener.onFailure(readerError) }
    }

    fun cancel() {
        isCancelled = true
    }
}
