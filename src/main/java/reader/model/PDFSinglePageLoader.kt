/*
 * Tracks the loading of one PDF page: status moves from IDLE to STARTED through startLoading, then
 * to READY with a filename through onFileLoaded, or to ERROR with a ReaderError through fail.
 * Waiting callers queue ListenerBlocks, and each notify method calls every queued block and then
 * removes it. The notify methods do nothing until the filename or error is set, so onFileLoaded or
 * fail must come first. Loaders compare and hash by pageIndex alone.
 */
package reader.model

import delegates.ObservableDelegates.observable
import com.evdarix.onereader.data.error.ReaderError
import java.util.concurrent.ConcurrentLinkedQueue
import reader.model.PDFPageLoaderState.ERROR
import reader.model.PDFPageLoaderState.IDLE
import reader.model.PDFPageLoaderState.READY
import reader.model.PDFPageLoaderState.STARTED

class PDFSinglePageLoader(
    val pageIndex: Int
) {
    var status : PDFPageLoaderState by observable(IDLE)
    var filename : String? by observable<String?>(null)
    var readerError : ReaderError? by observable<ReaderError?>(null)
    private val listeners = ConcurrentLinkedQueue<ListenerBlock>()

    fun isReady(): Boolean {
        return status == READY
    }

    fun isIdle(): Boolean {
        return status == IDLE
    }

    fun isError(): Boolean {
        return status == ERROR
    }

    override fun hashCode(): Int {
        return pageIndex.hashCode()
    }

    fun startLoading() {
        status = STARTED
    }

    override fun toString(): String {
        return "PDFSinglePageLoader(page=$pageIndex)"
    }

    /**
     *  @return if element has been added
     */
    fun addListener(listenerBlock: ListenerBlock): Boolean {
        synchronized(this) {
            return listeners.add(listenerBlock)
        }
    }

    /**
     * Matches hashCode: two loaders for the same page index are equal whatever their status or
     * listeners.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PDFSinglePageLoader) return false

        return pageIndex == other.pageIndex
    }

    fun onFileLoaded(filename: String) {
        this.filename = filename
        status = READY
    }

    fun notifySuccessListeners() {
        val filename = filename ?: return
        val iterator = listeners.iterator()
        while (iterator.hasNext()){
            val next = iterator.next()
            // The page argument passed to listeners is always 0 here.
            next.onSuccessListener(filename, 0)
            iterator.remove()
        }
    }

    fun fail(readerError : ReaderError) {
        this.readerError = readerError
        status = ERROR
    }

    fun notifyErrorListeners() {
        val readerError = readerError ?: return
        val iterator = listeners.iterator()
        while (iterator.hasNext()){
            val next = iterator.next()
            next.onErrorListener(readerError)
            iterator.remove()
        }
    }

    companion object
}
