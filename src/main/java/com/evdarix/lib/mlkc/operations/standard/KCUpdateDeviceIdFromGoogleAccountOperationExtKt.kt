/*
 * Notifies listeners of the device-id update one at a time, each listener passing control to the
 * next by calling its callback. finalCallback runs after the last listener calls back. The three
 * functions share the same recursion and differ only in the listener method they call.
 */
@file:JvmName("KCUpdateDeviceIdFromGoogleAccountOperationExtKt")

package com.evdarix.lib.mlkc.operations.standard

fun KCUpdateDeviceIdFromGoogleAccountOperation.notifyDidFail(
    listeners: List<KCUpdateDeviceIdFromGoogleAccountOperationContextListener>,
    index: Int = 0,
    finalCallback: () -> Unit
) {

    // At or past the end, which includes an empty list, finalCallback runs at once; with two
    // listeners the order is listener 0, listener 1, then finalCallback.
    if (listeners.count() <= index) {
        finalCallback()
        return
    }

    // If a listener never calls callback, later listeners and finalCallback never run, and calling
    // it twice repeats the rest of the chain.
    val callback = {
        notifyDidFail(listeners, index + 1, finalCallback)
    }

    listeners[index].contextDidFailToUpdateDeviceIdFromGoogleAccount(this, callback)
}

fun KCUpdateDeviceIdFromGoogleAccountOperation.notifyDidFinish(
    listeners: List<KCUpdateDeviceIdFromGoogleAccountOperationContextListener>,
    index: Int = 0,
    finalCallback: () -> Unit
) {

    // Same end check and recursion as notifyDidFail, for the finish phase.
    if (listeners.count() <= index) {
        finalCallback()
        return
    }

    val callback = {
        notifyDidFinish(listeners, index + 1, finalCallback)
    }

    listeners[index].contextDidFinishUpdatingDeviceIdFromGoogleAccount(this, callback)
}

fun KCUpdateDeviceIdFromGoogleAccountOperation.notifyWillStart(
    listeners: List<KCUpdateDeviceIdFromGoogleAccountOperationContextListener>,
    index: Int = 0,
    finalCallback: () -> Unit
) {

    // Same end check and recursion as notifyDidFail, for the start phase.
    if (listeners.count() <= index) {
        finalCallback()
        return
    }

    val callback = {
        notifyWillStart(listeners, index + 1, finalCallback)
    }

    listeners[index].contextWillStartUpdatingDeviceIdFromGoogleAccount(this, callback)
}
