/*
 * Sends a batch of usage statistics to the V4 API as an "add_hits" request. Each StatsTags entry
 * becomes a map of time and up to four tags with null values dropped. These maps are combined with
 * device, app and auth details read from the Android context and the API configuration. The member
 * id is attached only when analytics is enabled, and a failed client call is logged and returned
 * as an error response that carries the request id.
 */
package com.evdarix.domain.stats

import android.os.Build
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.stats.StatsTags
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.createAuthParam
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.stats.StatsRequestParams
import java.util.UUID

class SendStatsUseCase {

    companion object {
        private val TAG = SendStatsUseCase::class.java.simpleName
    }

    /**
     * Keeps only non-null entries: a tag with time and tag1 set and tag2 to tag4 null yields a
     * two-key map.
     */
    private fun removeNullValues(map: Map<String, Any?>): Map<String, Any?> {
        return map.filterValues { it != null }
    }

    @Throws
    suspend fun sendStats(
        statsTagsList: List<StatsTags<*, *, *, *>>, analyticsEnabled: Boolean,
        apiConfiguration: IApiConfiguration,
        kcContext: KCContext
    ): NetworkResponseV4<List<Boolean>> {
        val androidContext = kcContext.androidContext
        val packageName = androidContext.packageName
        val manager = androidContext.packageManager
        // If the package lookup fails, the app name and version fall back to empty strings below.
        val packageInfo = try {
            manager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            null
        }

        // Null either when analytics is off or when there is no authenticated main member.
        val mid = if (analyticsEnabled) KCMember.getMainAuthenticatedMember()?.getMid() else null
        // One map per StatsTags entry, in the order of the input list.
        val tagsList = statsTagsList.map {
            removeNullValues(
                mapOf(
                    "time" to it.time,
                    "tag1" to it.tag1,
                    "tag2" to it.tag2,
                    "tag3" to it.tag3,
                    "tag4" to it.tag4
                )
            )
        }

        val kioskPointOfSaleMid = apiConfiguration.kioskPointOfSaleMid ?: ""
        val authParams = apiConfiguration.createAuthParam()
        val deviceId = kcContext.settings.getDeviceId(kcContext) ?: ""
        val deviceModel = Build.MODEL
        // For example, a release value of 13 gives "Android 13".
        val deviceOSVersion = String.format("Android %s", Build.VERSION.RELEASE)
        // The label is read through the application's label resource id.
        val appName = packageInfo?.applicationInfo?.let { androidContext.getString(it.labelRes) } ?: ""
        val appVersionName = packageInfo?.versionName ?: ""
        val statsRequestParams = StatsRequestParams(
            pointOfSale = kioskPointOfSaleMid,
            auth = authParams,
            deviceId = deviceId,
            deviceModel = deviceModel,
            deviceSystem = deviceOSVersion,
            appId = packageName,
            appName = appName,
            appVersion = appVersionName,
            memberId = mid,
            tags = tagsList
        )

        val requestId = UUID.randomUUID().toString()
        val requestParams = RequestParamsV4(method = "add_hits", mRequestID = requestId, requestParams = statsRequestParams)
        return try {
            APIV4RestClient.sendStats(requestParams)
        } catch (t: Throwable) {
            Log.e(TAG, t.message ?: t.toString(), t)
            return NetworkResponseV4.fromError(requestId, t)
        }
    }
}
