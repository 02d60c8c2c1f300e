/*
 * Tracks load state for many pages at once, keyed by page index, where each ready page's filename
 * carries a page number after a '#', such as "doc.pdf#3". Callers mark a page started, ready or
 * failed, register ListenerBlocks per page, then call notifyReady or notifyError to fire and empty
 * that page's queue. Pages are grouped by the part of the filename before '#', so isFileLoaded and
 * notifyReady treat pages of the same base file as one. Mutating calls lock on the instance, while
 * the status checks read the concurrent maps without that lock.
 */
package pdf.loader

import delegates.ObservableDelegates.observable
import utils.QueueUtils
import android.util.Log
import com.evdarix.onereader.data.error.ReaderError
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import reader.model.ListenerBlock
import reader.model.PDFPageLoaderState

class GroupedPageLoader : AdvertState {

    companion object {
        val TAG = GroupedPageLoader::class.simpleName
    }

    /**
     * Pending callbacks per page; each entry is removed right after it is called, so a notified
     * queue ends empty.
     */
    private val listenersByPage = ConcurrentHashMap<Int, ConcurrentLinkedQueue<ListenerBlock>>()
    private var statusByPage = ConcurrentHashMap<Int, PDFPageLoaderState>()
    private val pageNumberByPage = ConcurrentHashMap<Int, Int>()
    /**
     * Holds only the most recent error from markError and is shared by all pages, so notifyError
     * for any page reports the failure recorded last.
     */
    private var readerError by observable<ReaderError?>(null)

    private var filenameByPage = ConcurrentHashMap<Int, String>()

    /**
     * Text before the first '#': "doc.pdf#3" gives "doc.pdf"; a name without '#' comes back whole.
     */
    private fun stripPageNumber(filename: String) = filename.split("#").first()

    /**
     * Text after the last '#' as an Int: "doc.pdf#3" gives 3; for a name without '#', toInt parses
     * the whole name and throws NumberFormatException.
     */
    private fun parsePageNumber(filename: String) = filename.split("#").last().toInt()

    override fun clear() = synchronized(this) {
        listenersByPage.clear()
        filenameByPage.clear()
        statusByPage.clear()
        readerError = null
    }

    /**
     * A page never marked counts as idle, so a fresh index reads true here.
     */
    override fun isIdle(pageIndex: Int) =
        statusByPage.containsKey(pageIndex).not() || statusByPage[pageIndex] == PDFPageLoaderState.IDLE

    override fun isReady(pageIndex: Int) =
        statusByPage.containsKey(pageIndex) && statusByPage[pageIndex] == PDFPageLoaderState.READY

    override fun hasError(pageIndex: Int) =
        statusByPage.containsKey(pageIndex) && statusByPage[pageIndex] == PDFPageLoaderState.ERROR

    override fun addListener(pageIndex: Int, listenerBlock: ListenerBlock): Unit = synchronized(this) {
        // Check and insert run under the instance lock, so two callers adding to a new page end up
        // sharing one queue.
        if (listenersByPage.containsKey(pageIndex).not()) listenersByPage[pageIndex] = ConcurrentLinkedQueue()
        listenersByPage[pageIndex]?.add(listenerBlock)
    }

    /**
     * True when any ready page has the same base name, e.g. "doc.pdf#7" matches once "doc.pdf#3"
     * is ready; only markReady fills filenameByPage.
     */
    override fun isFileLoaded(filename: String) =
        filenameByPage.any { (_, actualFilename) -> stripPageNumber(actualFilename) == stripPageNumber(filename) }

    override fun markStarted(pageIndex: Int) = synchronized(this) {
        statusByPage[pageIndex] = PDFPageLoaderState.STARTED
    }

    override fun markReady(pageIndex: Int, filename: String) = synchronized(this) {
        // Parsing comes first, so a filename without a page number throws before any map changes.
        pageNumberByPage[pageIndex] = parsePageNumber(filename)
        filenameByPage[pageIndex] = filename
        statusByPage[pageIndex] = PDFPageLoaderState.READY
    }

    /**
     * Overwrites the shared error, so the last failing page decides what every later notifyError
     * reports.
     */
    override fun markError(pageIndex: Int, readerError: ReaderError) = synchronized(this) {
        this.readerError = readerError
        statusByPage[pageIndex] = PDFPageLoaderState.ERROR
    }

    override fun notifyReady(pageIndex: Int) = synchronized(this) {
        if (listenersByPage.containsKey(pageIndex)) {
            QueueUtils.drain(
                listenersByPage.get(pageIndex),
                filenameByPage[pageIndex],
                pageNumberByPage[pageIndex]
            ) { listenerBlockQueue, singlePageFilename, pageNumber ->
                val filenameForPage =
                    filenameByPage.values.firstOrNull { stripPageNumber(it) == stripPageNumber(singlePageFilename) }
                // Swaps in the first stored filename with the same base name, taken in the map's
                // iteration order, which can belong to another page of that file.
                val singlePageFilename = if (filenameForPage == null) singlePageFilename else filenameForPage

                val iterator = listenerBlockQueue.iterator()
                while (iterator.hasNext()) {
                    // Listeners get the page number minus one, e.g. 2 for "doc.pdf#3"; removing
                    // each entry right after its call keeps it from firing again.
                    iterator.next().onSuccessListener(singlePageFilename, pageNumber - 1)
                    iterator.remove()
                }
            }

            // Logs the loaded page indices grouped by file name
            val groupByFilenames = filenameByPage.toList().groupBy { stripPageNumber(it.second) }
            // Turns {0:"a.pdf#1", 1:"a.pdf#2"} into {"a.pdf": [0, 1]}, logged as "a.pdf: [0, 1]".
            val toPageNumbersByFilename = groupByFilenames.mapValues { it.value.map { it.first } }
            toPageNumbersByFilename.forEach { (filename, pageNumbers) ->
                Log.d(TAG, "$filename: [${pageNumbers.joinToString(", ")}]")
            }
        }
    }

    override fun notifyError(pageIndex: Int) = synchronized(this) {
        if (listenersByPage.containsKey(pageIndex)) QueueUtils.drain(
            listenersByPage.get(pageIndex),
            readerError,
            GroupErrorNotifier::notifyListeners
        )
    }

    private object GroupErrorNotifier {

        /**
         * Calls each error callback and then removes that entry, leaving the queue empty for the
         * next notify.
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
