/*
 * Keeps one load status, filename and error for the whole loader while holding listeners in
 * separate queues per page index. The mark methods ignore pageIndex and overwrite the shared
 * state, and the status checks ignore their argument, so every page reads the same state.
 * notifyReady and notifyError then empty only the given page's queue, passing along the shared
 * filename or error. clear resets everything to IDLE with no listeners.
 */
package pdf.loader

import delegates.ObservableDelegates.observable
import utils.QueueUtils
import com.evdarix.onereader.data.error.ReaderError
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import reader.model.ListenerBlock
import reader.model.PDFPageLoaderState

class SinglePageLoader : AdvertState {
    private var status by observable(PDFPageLoaderState.IDLE)
    private var readerError by observable<ReaderError?>(null)
    private var filename by observable<String?>(null)
    private val listenersByPage = ConcurrentHashMap<Int, ConcurrentLinkedQueue<ListenerBlock>>()

    override fun clear() = synchronized(this) {
        listenersByPage.clear()
        filename = null
        readerError = null
        status = PDFPageLoaderState.IDLE
    }

    /**
     * pageIndex is not consulted; after markReady on any page, this reads false for every index.
     */
    override fun isIdle(pageIndex: Int) = status == PDFPageLoaderState.IDLE

    /**
     * After markReady on any page, this reads true for every index.
     */
    override fun isReady(pageIndex: Int) = status == PDFPageLoaderState.READY

    override fun hasError(pageIndex: Int) = status == PDFPageLoaderState.ERROR

    override fun addListener(pageIndex: Int, listenerBlock: ListenerBlock): Unit = synchronized(this) {
        if (!listenersByPage.containsKey(pageIndex)) listenersByPage[pageIndex] = ConcurrentLinkedQueue()
        listenersByPage[pageIndex]?.add(listenerBlock)
    }

    /**
     * Ignores the filename argument and only reports whether the shared status is READY.
     */
    override fun isFileLoaded(filename: String) = status == PDFPageLoaderState.READY

    override fun markStarted(pageIndex: Int) = synchronized(this) {
        status = PDFPageLoaderState.STARTED
    }

    override fun markReady(pageIndex: Int, filename: String) = synchronized(this) {
        this.filename = filename
        status = PDFPageLoaderState.READY
    }

    override fun markError(pageIndex: Int, readerError: ReaderError) = synchronized(this) {
        this.readerError = readerError
        status = PDFPageLoaderState.ERROR
    }

    override fun notifyReady(pageIndex: Int) = synchronized(this) {
        // Listeners receive the shared filename, whichever page's markReady set it last.
        if (listenersByPage.containsKey(pageIndex)) QueueUtils.drain(
            listenersByPage.get(pageIndex),
            filename,
            ReadyNotifier(pageIndex)::notifyListeners
        )
    }

    override fun notifyError(pageIndex: Int) = synchronized(this) {
        if (listenersByPage.containsKey(pageIndex)) QueueUtils.drain(
            listenersByPage.get(pageIndex),
            readerError,
            ErrorNotifier::notifyListeners
        )
    }

    /**
     * Keeps the page index so onSuccessListener gets pageIndex - 1, e.g. index 3 gives 2, whereas
     * GroupedPageLoader subtracts one from the page number parsed out of the filename.
     */
    private class ReadyNotifier(val pageIndex: Int) {
        fun notifyListeners(listenerBlockQueue: ConcurrentLinkedQueue<ListenerBlock>, filename: String) {
            val iterator = listenerBlockQueue.iterator()
            while (iterator.hasNext()) {
                iterator.next().onSuccessListener(filename, pageIndex - 1)
                iterator.remove()
            }
        }
    }

    object ErrorNotifier {
        /**
         * Removes each entry right after its error callback, so the page's queue ends empty.
         */
        fun notifyListeners(listenerBlockQueue: ConcurrentLinkedQueue<ListenerBlock>, readerError: ReaderError) {
            val iterator = listenerBlockQueue.iterator()
            while (iterator.hasNext()) {
                iterator.next().onErrorListener(readerError)
                iterator.remove()
            }
        }
    }
}
