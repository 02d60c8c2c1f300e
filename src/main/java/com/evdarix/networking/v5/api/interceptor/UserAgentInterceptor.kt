/*
 * Sets User-Agent on each request, replacing any earlier value, to the app id, version and build,
 * then the SDK level, maker and model, for example app/1.2(34); Android/30; Maker(Model).
 */
package com.evdarix.networking.v5.api.interceptor

import com.evdarix.lib.mlkc.config.IAppInfoConfiguration
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(

    val appInfoConfiguration: IAppInfoConfiguration

) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .header("User-Agent", "${appInfoConfiguration.appIdentifier()}/${appInfoConfiguration.appVersion()}(${appInfoConfiguration.appBuildNumber()}); Android/${android.os.Build.VERSION.SDK_INT}; ${android.os.Build.MANUFACTURER}(${android.os.Build.MODEL})")
            .build()

        return chain.proceed(newRequest)
    }
}
