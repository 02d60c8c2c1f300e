/*
 * Requests the remote title catalog for the configured payment service provider. getCatalog builds
 * the request from context settings and API configuration, and buildMaxIssueDate supplies an
 * optional start date. The request is wrapped with a fresh request ID. Any thrown failure becomes
 * an error response carrying that ID instead of propagating.
 */
package com.evdarix.domain.catalog

import android.util.Log
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.context.KCContextSettings
import com.evdarix.lib.mlkc.utilities.general.KCDate
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.createAuthParam
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.catalog.CatalogRequestParams
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import java.util.Calendar
import java.util.Date
import java.util.UUID

class FetchRemoteCatalogUseCase {

    companion object {
        private val TAG = FetchRemoteCatalogUseCase::class.java.simpleName
    }

    fun buildMaxIssueDate(setting: KCContextSettings): String? {
        val maxIssueAge = setting.maxIssueAgeFromRemoteCatalog
        // A positive age counts back that many days from now, so 30 gives the date 30 days ago
        // formatted by KCDate; zero or less yields null.
        return if (maxIssueAge > 0) {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.DAY_OF_YEAR, -maxIssueAge)
            return KCDate.toString(calendar.time)
        } else null
    }

    // region API

    suspend fun getCatalog(
        apiConfiguration: IApiConfiguration,
        kcContext: KCContext
    ): NetworkResponseV4<List<TitleV4Response>> {
        val contextSettings = kcContext.settings
        val isLazyLoading = contextSettings.isLazyLoading
        val mid = apiConfiguration.kioskPointOfSaleMid.orEmpty()
        val authParam = apiConfiguration.createAuthParam()
        // Lazy loading asks for depth "version" and leaves issuesByVersion null; otherwise depth
        // is "issue" and issuesByVersionFromRemoteCatalog is sent.
        val contentType = if (isLazyLoading) "version" else "issue"
        val issuesByVersion =
            if (isLazyLoading) null else contextSettings.issuesByVersionFromRemoteCatalog

        // A null payment service provider throws here, outside the try below, so that exception
        // reaches the caller instead of becoming an error response.
        val requestParams = CatalogRequestParams(
            productIds = listOf(
                contextSettings.getPaymentServiceProvider()!!
            ),
            issuesByVersion = issuesByVersion,
            depth = contentType,
            auth = authParam, pointOfSale = mid,
            startDate = buildMaxIssueDate(contextSettings)
        )
        // The same ID goes into the request and into any error response, so a failure can be
        // matched to its request.
        val requestId = UUID.randomUUID().toString()
        val requestParamsV4 =
            RequestParamsV4(
                mRequestID = requestId,
                requestParams = requestParams
            )
        return try {
            APIV4RestClient.getCatalog(requestParamsV4)
        } catch (t: Throwable) {
            Log.e(TAG, t.message ?: t.toString(), t)
            NetworkResponseV4.fromError(requestId, t)
        }
    }

    // endregion
}
