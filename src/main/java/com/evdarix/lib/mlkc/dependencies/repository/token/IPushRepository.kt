package com.evdarix.lib.mlkc.dependencies.repository.token

/**
 * Handles the communication with the API in order to keep the push service up-2-date.
 * The implementation should request to register a push token on the API's side.
 */
interface IPushRepository {

    /**
     * Performs an API request in order to subscribe to the push service.
     * @param [sandbox] : whether to use sandbox or production mode
     * @param [token] : string representing the push token
     */
    fun sendPushToken(sandbox: Boolean, token: String)

}
