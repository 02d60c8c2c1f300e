/*
 * Keeps one PDFSinglePageLoader per page index in a shared queue and forwards every state query,
 * mark and notify call to the loader for that page. Each public method locks on the queue object.
 * getLoader creates and appends a loader on first use, so even a read such as isReady or isIdle
 * adds an entry for an unseen page.
 */
package pdf.loader

import delegates.ListDelegates.observableQueue
import com.evdarix.onereader.data.error.ReaderError
import java.util.concurrent.ConcurrentLinkedQueue
import reader.model.ListenerBlock
import reader.model.PDFSinglePageLoader

class QueuedPageLoader : AdvertState {

    private val pdfPageLoaderList by observableQueue(ConcurrentLinkedQueue<PDFSinglePageLoader>(), 6)

    override fun isReady(pageIndex: Int) = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).isReady()
    }

    override fun markStarted(pageIndex: Int) = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).startLoading()
    }

    override fun clear() = synchronized(pdfPageLoaderList) {
        pdfPageLoaderList.clear()
    }

    override fun hasError(pageIndex: Int) = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).isError()
    }

    override fun notifyError(pageIndex: Int) = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).notifyErrorListeners()
    }

    override fun notifyReady(pageIndex: Int) = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).notifySuccessListeners()
    }

    /**
     * Linear search by pageIndex; a miss creates the loader and adds it, so a page keeps getting
     * the same instance while it stays in the queue.
     */
    private fun getLoader(pageIndex: Int) =
        pdfPageLoaderList.firstOrNull { it.pageIndex == pageIndex } ?: PDFSinglePageLoader(pageIndex).apply {
            pdfPageLoaderList.add(this)
        }

    override fun addListener(pageIndex: Int, listenerBlock: ListenerBlock): Unit = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).addListener(listenerBlock)
    }

    override fun isFileLoaded(filename: String) = synchronized(pdfPageLoaderList) {
        // Matches the exact filename, '#' suffix included, and reads false when no loader has that
        // name.
        pdfPageLoaderList.firstOrNull { it.filename == filename }?.isReady() ?: false
    }

    override fun isIdle(pageIndex: Int) = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).isIdle()
    }

    override fun markReady(pageIndex: Int, filename: String) = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).onFileLoaded(filename)
    }

    override fun markError(pageIndex: Int, readerError: ReaderError) = synchronized(pdfPageLoaderList) {
        getLoader(pageIndex).fail(readerError)
    }
}
