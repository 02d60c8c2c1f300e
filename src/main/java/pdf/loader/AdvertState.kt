package pdf.loader

import com.evdarix.onereader.data.error.ReaderError
import reader.model.ListenerBlock

/**
 * Loading state of the page PDFs of one release, with the listeners waiting for each page.
 */
interface AdvertState {
    fun clear()
    fun isIdle(pageIndex: Int): Boolean
    fun isReady(pageIndex: Int): Boolean
    fun hasError(pageIndex: Int): Boolean
    fun addListener(pageIndex: Int, listenerBlock: ListenerBlock)
    fun isFileLoaded(filename: String): Boolean
    fun markStarted(pageIndex: Int)
    fun markReady(pageIndex: Int, filename: String)
    fun markError(pageIndex: Int, readerError: ReaderError)
    fun notifyReady(pageIndex: Int)
    fun notifyError(pageIndex: Int)
}
