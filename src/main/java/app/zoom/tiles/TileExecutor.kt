/*
 * Runs tile rendering jobs on a thread pool whose PriorityBlockingQueue hands out the highest
 * priority number first. execute cancels any earlier job for the same tile, picks a priority from
 * the pending jobs, cancels pending jobs below it and submits a TileRunnable, which newTaskFor
 * wraps in a TileFuture carrying the tile. pendingTasks is the shared record of wanted work: a
 * running job polls check, which reports cancellation once its future has left that list.
 * cancelAll empties both lists and replaces the pool.
 */
package app.zoom.tiles

import android.util.Log
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.FutureTask
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RunnableFuture
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import pdf.render2.PdfTiledZoomRenderer.PdfTile
import pdf.render2.TileLayer.Tile

class TileExecutor {

    companion object {
        val TAG = TileExecutor::class.java.simpleName

        val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * Clamped to 2..4: 8 processors give 7, lowered to 4; 2 processors give 1, raised to 2.
         */
        val CORE_POOL_SIZE = (CPU_COUNT - 1).coerceIn(2, 4)
        val MAX_POOL_SIZE = (CPU_COUNT * 2 + 2)
        val KEEP_ALIVE_UNIT = TimeUnit.SECONDS
    }

    val threadFactory = NamedThreadFactory()
    /**
     * Shared by every pool this class creates; shutdownNow in cancelAll drains it, so the
     * replacement pool starts with it empty.
     */
    val queue = PriorityBlockingQueue<Runnable>()
    /**
     * Read only by createExecutor, so a change reaches only the pool built by the next cancelAll.
     */
    var corePoolSize = CORE_POOL_SIZE
    var maxPoolSize = MAX_POOL_SIZE
    var executor = createExecutor()

    /**
     * A task counts as cancelled as soon as its future is gone from here.
     */
    val pendingTasks = ConcurrentLinkedDeque<TileFuture>()
    val launchedTiles = ConcurrentLinkedQueue<PdfTile>()

    init {
        Log.v(TAG, "corePoolSize: $corePoolSize; maxPoolSize: $maxPoolSize")
    }

    fun cancelAll() {
        Log.v(TAG, "Cancelled: ${pendingTasks.map { it.tile }}")
        for (tileFuture in pendingTasks) {
            tileFuture.cancel(true)
        }
        pendingTasks.clear()
        launchedTiles.clear()
        // A shut-down ThreadPoolExecutor accepts no more work, hence the fresh pool.
        executor.shutdownNow()
        executor = createExecutor()
    }

    fun createExecutor(): ThreadPoolExecutor {
        return TileThreadPool(
            corePoolSize, maxPoolSize, KEEP_ALIVE_UNIT,
            queue, threadFactory
        )
    }

    fun execute(tile: Tile, task: (() -> Boolean, () -> Unit) -> Unit) {
        // Drops an earlier job for this tile so the tile is not queued twice.
        cancel2(tile)
        val pdfTile = tile as PdfTile
        val priority = computePriority(pdfTile)
        // Example: with pending jobs at priorities 2 and 3, an unrelated tile gets 4 and cancels
        // both; a tile adjacent to the priority-3 job gets 3 and cancels only the one at 2.
        for (tileFuture in tasksBelowPriority(priority)) {
            Log.v(TAG, "Cancelled: ${tileFuture.tile}; Forced")
            cancel2(tileFuture.tile)
        }
        val job = TileRunnable(priority, pdfTile) {
            Log.v(TAG, "Planned: $tile")
            // An interrupt from cancel during this pause throws and ends the run before any work
            // starts.
            Thread.sleep(200L)
            Log.v(TAG, "Launched: $tile; Remaining: ${pendingTasks.map { it.tile.tileId }.joinToString()}")
            launchedTiles.add(tile)
            var counter = 1
            // Reports the tile as cancelled once its task is no longer pending
            val check : () -> Boolean = {
                Log.v(TAG, "Check: $tile; Remaining: ${pendingTasks.map { it.tile.tileId }.joinToString()}")
                val isCancelled = pendingTasks.none { it.tile == pdfTile }
                Log.v(TAG, "Check: $tile; isCancelled: $isCancelled; ${counter++}")
                isCancelled
            }
            // Removes this tile's future from both lists, so later priority picks and cancel
            // sweeps ignore it.
            val finish: () -> Unit = {
                Log.v(TAG, "Finished: $tile; Remaining: ${pendingTasks.map { it.tile.tileId }.joinToString()}")
                cancel2(tile)
            }
            task.invoke(check, finish)
            Log.v(TAG, "Finished: $tile;")
        }
        // submit routes through TileThreadPool.newTaskFor, so the cast holds; the future joins
        // pendingTasks only after submit returns.
        val future = executor.submit(job, pdfTile) as TileFuture
        pendingTasks.add(future)
    }

    /**
     * A tile with no pending future is ignored.
     */
    fun cancel2(tile: Tile) {
        val task = pendingTasks.firstOrNull { it.tile == tile } ?: return
        val launched = launchedTiles.contains(tile)
        if (!launched) {
            Log.v(TAG, "Cancelled before launched: $tile")
        } else {
            Log.v(TAG, "Cancelled: $tile")
        }
        task.cancel(true)
        pendingTasks.remove(task)
        launchedTiles.remove(tile)
    }

    // Reuses the priority of a pending task for the same or an adjacent tile, otherwise takes a new highest one
    fun computePriority(tile: PdfTile): Int {
        if (pendingTasks.isEmpty())
            return 1
        val sameTileTask = pendingTasks.firstOrNull { it.tile.tileId == tile.tileId }
        val nearTileTask = pendingTasks.firstOrNull { listOf(it.tile.tileId, it.tile.adjacentPageNumber).contains(tile.tileId) }
        // Example: with pending priorities 1 and 3, an unrelated tile gets 4.
        val priority = when {
            sameTileTask != null -> sameTileTask.runnable.priority
            nearTileTask != null -> nearTileTask.runnable.priority
            else -> 1 + pendingTasks.maxOf { it.runnable.priority }
        }
        return priority
    }

    fun tasksBelowPriority(priority: Int): List<TileFuture> {
        return pendingTasks.filter { it.runnable.priority < priority }
    }

    /**
     * The runnable must be a TileRunnable, or construction throws ClassCastException.
     */
    class TileFuture(runnable: Runnable, val tile: PdfTile) : FutureTask<Any>(runnable, null), Comparable<TileFuture> {
        val runnable = runnable as TileRunnable
        fun comparePriority(other: TileFuture): Int {
            return runnable.comparePriority(other.runnable)
        }

        override fun compareTo(other: TileFuture): Int {
            return comparePriority(other)
        }
    }

    class TileRunnable(val priority: Int, val tile: PdfTile, val task: () -> Unit) : Runnable, Comparable<TileRunnable> {
        override fun run() {
            Log.v(TAG, "Running task: $priority; ${tile.tileId}")
            task.invoke()
        }

        fun comparePriority(other: TileRunnable): Int {
            // Negated so the larger number sorts first: 5 against 3 gives -1, putting 5 at the
            // queue head.
            return -priority.compareTo(other.priority)
        }

        override fun compareTo(other: TileRunnable): Int {
            return comparePriority(other)
        }
    }

    class TileThreadPool(corePoolSize: Int, maxPoolSize: Int, unit: TimeUnit, queue: BlockingQueue<Runnable>, threadFactory: NamedThreadFactory) :
        ThreadPoolExecutor(corePoolSize, maxPoolSize, 30L, unit, queue, threadFactory) {
        public override fun <T> newTaskFor(runnable: Runnable, value: T): RunnableFuture<T> {
            // The submitted value must be the tile; a submit without a PdfTile value fails this
            // cast.
            val tile = value as PdfTile
            val future = TileFuture(runnable, tile) as RunnableFuture<T>
            return future
        }
    }

    class NamedThreadFactory : ThreadFactory {
        private var counter = AtomicInteger(1)
        override fun newThread(runnable: Runnable): Thread {
            // The count continues across pools because the factory is shared.
            return Thread(runnable, "$TAG #${counter.getAndIncrement()}")
        }
    }
}
