/*
 * Runs a task on one background thread and passes its return value to a callback posted to the
 * main thread's looper.
 */
package com.evdarix.reader.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackgroundExecutor {

    /**
     * With only one thread, queued tasks run one at a time in the order they were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> execute(inBackground: () -> T,
                    inForeground: (T) -> Unit) {
        executor.execute {
            executeInBackground(inBackground, inForeground)
        }
    }

    private fun <T> executeInBackground(inBackground: () -> T,
                                        inForeground: (T) -> Unit) {
        val result = inBackground()
        mainHandler.post {
            inForeground(result)
        }
    }

    protected fun finalize() {
        if (!executor.isShutdown) {
            executor.shutdown()
        }
    }
}
