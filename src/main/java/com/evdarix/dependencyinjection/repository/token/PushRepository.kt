/*
 * Registers a push token with the server in the background and records success in shared
 * preferences. sendPushToken returns at once, the background task waits on SendPushTokenUseCase,
 * and only a response whose error is null sets the SENT_TOKEN_TO_SERVER flag to true.
 */
package com.evdarix.dependencyinjection.repository.token

import android.content.SharedPreferences
import com.evdarix.domain.push.SendPushTokenUseCase
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.token.IPushRepository
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.networking.IApiConfiguration
import kotlinx.coroutines.runBlocking

class PushRepository(
    private val apiConfiguration: IApiConfiguration,
    private val kcContext: KCContext,
    private val sharedPreferences: SharedPreferences
) : IPushRepository {

    companion object {
        const val SENT_TOKEN_TO_SERVER = "sentTokenToServer"
    }

    override fun sendPushToken(sandbox: Boolean, token: String) {
        runOnBGThread {
            runBlocking {
                val response = SendPushTokenUseCase().sendToken(
                    sandbox,
                    token,
                    apiConfiguration,
                    kcContext
                )

                // A failed send leaves the flag as it was and never resets it to false, so an
                // earlier success stays recorded.
                if (response.error == null) {
                    sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply()
                }
            }
        }
    }
}
