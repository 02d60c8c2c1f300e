package com.evdarix.lib.mlkc.utilities

import android.os.Handler
import android.os.Looper

/**
 * Private part
 */

private fun runAction(action: () -> Unit) {
    action()
}

/**
 * Execute action and put result in callback then execute runOnUiThread(callback(result))
 *
 * @param action: Action to execute
 * @param callback: Callback for the result
 */
private fun <T> runAndCallback(action: () -> T, callback: ((Result<T>) -> Unit)?) {
    // Only Exception is caught; an Error ends the background thread without reaching callback.
    val result = try {
        Result.success(action())
    } catch (e: Exception) {
        Result.failure(e)
    }

    // With a null callback the result is dropped, failures included, without any trace.
    callback?.let { runOnUiThread { it(result) } }
}

private fun runUiAction(action: () -> Unit) {
    action.invoke()
}

/**
 * Call [action] on background thread
 *
 * @param action Action to execute on background thread
 */
fun runOnBGThread(action: () -> Unit) {
    Thread { runAction(action) }.start()
}

/**
 * Execute [action] on background thread and [completion] on UI thread
 *
 * @param action Action to execute on background thread
 * @param completion Completion block to execute on UI thread
 */
fun <T> runOnBGThread(action: () -> T, completion: ((Result<T>) -> Unit)? = null) {
    Thread { runAndCallback(action, completion) }.start()
}

/**
 * Execute [action] on UI thread
 *
 * @param action Action to execute on UI thread
 */
fun runOnUiThread(action: () -> Unit): Boolean {
    // Posts even when already on the main thread, so action never runs inline. The returned
    // Boolean is false when the message could not be queued.
    val handler = Handler(Looper.getMainLooper())

    return handler.post { runUiAction(action) }
}
