/*
 * Registers a device push token with the V4 API by packing the app id, the token and the sandbox
 * flag together with the device id, auth and point-of-sale ids into a "register" request. A
 * failing client call comes back as an error response instead of an exception.
 */
package com.evdarix.domain.push

import android.util.Log
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.createAuthParam
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.push.PushParams
import com.evdarix.networking.v4.model.dto.push.PushRequestParams
import java.util.UUID

class SendPushTokenUseCase {

    companion object {
        private val TAG = SendPushTokenUseCase::class.java.simpleName
    }

    @Throws
    suspend fun sendToken(
        sandbox: Boolean, token: String,
        apiConfiguration: IApiConfiguration,
        kcContext: KCContext
    ): NetworkResponseV4<String> {

        // A missing point-of-sale id or device id is sent as an empty string rather than left out.
        val mid = apiConfiguration.kioskPointOfSaleMid ?: ""
        val authParams = apiConfiguration.createAuthParam()
        val deviceId = kcContext.settings.getDeviceId(kcContext) ?: ""
        val appId = kcContext.androidContext.packageName
        val pushParams = PushParams(sandbox, appId, token)
        val pushRequestParams = PushRequestParams(deviceId, authParams, pointOfSale = mid, pushParams = pushParams)

        val requestId = UUID.randomUUID().toString()
        val requestParams = RequestParamsV4(method = "register", mRequestID = requestId, requestParams = pushRequestParams)

        // Only the client call is guarded, so errors thrown while building the parameters still
        // reach the caller; the catch logs and builds the error response from the same request id.
        return try {
            APIV4RestClient.sendPushToken(requestParams)
        } catch (t: Throwable) {
            Log.e(TAG, t.message ?: t.toString(), t)
            return NetworkResponseV4.fromError(requestId, t)
        }
    }
}
