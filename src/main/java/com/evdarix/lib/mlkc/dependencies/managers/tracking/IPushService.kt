package com.evdarix.lib.mlkc.dependencies.managers.tracking

/**
 * A tracking service that also receives push messages and tokens.
 */
interface IPushService : ITrackingManager.Service {

    /**
     * @return true when the service handled the message.
     */
    fun onMessageReceived(message: Any): Boolean

    fun onNewToken(token: String)
}
