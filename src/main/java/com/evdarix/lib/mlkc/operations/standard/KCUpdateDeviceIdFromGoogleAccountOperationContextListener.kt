/*
 * Listener for the three phases of updating the device id from a Google account. Each method
 * receives a callback that the listener must call for the notify extension functions to move on to
 * the next listener.
 */
package com.evdarix.lib.mlkc.operations.standard

import com.evdarix.lib.mlkc.context.KCContextListener

interface KCUpdateDeviceIdFromGoogleAccountOperationContextListener : KCContextListener {

    fun contextDidFailToUpdateDeviceIdFromGoogleAccount(
        operation: KCUpdateDeviceIdFromGoogleAccountOperation,
        callback: () -> Unit
    )

    fun contextDidFinishUpdatingDeviceIdFromGoogleAccount(
        operation: KCUpdateDeviceIdFromGoogleAccountOperation,
        callback: () -> Unit
    )

    fun contextWillStartUpdatingDeviceIdFromGoogleAccount(
        operation: KCUpdateDeviceIdFromGoogleAccountOperation,
        callback: () -> Unit
    )
}
