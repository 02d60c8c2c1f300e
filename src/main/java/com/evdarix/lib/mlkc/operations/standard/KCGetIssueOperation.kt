/*
 * Fetches one issue from the API, stores it in Realm, and then runs follow-up operations,
 * reporting start and result to context listeners on the main thread. execute schedules the start
 * notification and sends the "issue"/"retrieve" request. A parsed response goes to storeIssue,
 * which upserts the KCIssue and its PDF release. If the issue has a product id, the chain
 * continues with retrieveProducts, and in every case it ends with compileRights, where each step's
 * failure ends the operation. finish schedules notifyResult, which chooses the failure or success
 * callback from resultError.
 */
package com.evdarix.lib.mlkc.operations.standard

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.context.KCContextListener
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation
import com.evdarix.lib.mlkc.operations.dtos.GetIssueDto
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCDate
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class KCGetIssueOperation(KCCtx: KCContext, val issueMid: String) :
    KCBaseOperation<KCGetIssueOperation, KCGetIssueOperation.Response>(KCCtx, KCBaseOperation.Worker.BACKGROUND) {


    // -----------------------------------------------------------------------------------------------------------------
    // Properties

    val gson = Gson()

    // -----------------------------------------------------------------------------------------------------------------
    // Responses

    class Response

    // -----------------------------------------------------------------------------------------------------------------
    // KCBaseOperation

    override fun execute() {

        // The start callback is moved to the main thread, and any error from that hop is dropped
        // by IgnoreStartError; it is scheduled before the mid check, so listeners get a start even
        // for an empty mid.
        Single.just(Any())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ notifyStart() }, IgnoreStartError)

        // An empty mid fails at once and no request is sent.
        if (issueMid.isEmpty()) {
            triggerFailure("Issue mid is not set")
            return
        }

        requestIssue()
    }

    override fun finish() {

        // finish hands notifyResult to the main thread so listeners are called there, and errors
        // from that hop are dropped.
        Single.just(Any())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ notifyResult() }, IgnoreFinishError)
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Core

    private fun compileRights() {

        // When raw rights are disabled the chain ends here with success and no rights operation is
        // enqueued.
        if (!mKCCtx.settings.isRawRightsEnabled()) {
            triggerSuccess(Response())
            return
        }

        // The rights operation is scoped to this issue's mid, and its outcome becomes this
        // operation's outcome.
        val compileRightsOperation = KCCompileRightsOperation(mKCCtx)
        compileRightsOperation.issueMid = issueMid
        compileRightsOperation.listener = object : KCBaseOperation.Listener<KCCompileRightsOperation, KCCompileRightsOperation.Response> {

            override fun onFailure(operation: KCCompileRightsOperation?, error: KCBaseOperation.Error?) {
                triggerFailure("Unable to compile right")
            }

            override fun onSuccess(operation: KCCompileRightsOperation?, response: KCCompileRightsOperation.Response?) {
                triggerSuccess(Response())
            }
        }

        mKCCtx.enqueueOperation(compileRightsOperation)
    }

    private fun requestIssue() {

        // The request asks only for the "x-ml-pdf" format, for this issue, with the payment
        // service provider as the single product id, and with parents included.
        val apiRequestOperation = KCAPIRequestOperation(mKCCtx, "issue", "retrieve")
        apiRequestOperation.addParam("accept_formats", listOf("x-ml-pdf"))
        apiRequestOperation.addParam("issue", issueMid)
        apiRequestOperation.addParam("with_product_ids", listOf(mKCCtx.settings.getPaymentServiceProvider()))
        apiRequestOperation.addParam("with_parents", true)
        apiRequestOperation.listener = object : KCBaseOperation.Listener<KCAPIRequestOperation, KCAPIRequestOperation.Response> {

            override fun onSuccess(operation: KCAPIRequestOperation?, response: KCAPIRequestOperation.Response?) {

                if (response != null) {
                    try {
                        // The response's string form is parsed as JSON, and a JsonSyntaxException
                        // is swallowed so control falls through to triggerFailure.
                        val getIssueDto = gson.fromJson(response.toString(), GetIssueDto::class.java)

                        // Only the first returned issue is stored, and return skips triggerFailure
                        // because storeIssue carries the chain on.
                        if (getIssueDto.value.isNotEmpty()) {
                            // Only play with first item
                            getIssueDto.value.first().let { storeIssue(it) }
                            return
                        }
                    } catch (e: JsonSyntaxException) {
                        // Continue to trigger failure
                    }
                }
                // Reached when the response is null, the value list is empty, or the JSON is
                // malformed.
                triggerFailure()
            }

            override fun onFailure(operation: KCAPIRequestOperation?, error: KCBaseOperation.Error?) {
                triggerFailure()
            }
        }

        mKCCtx.enqueueOperation(apiRequestOperation)
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Core

    private fun notifyStart() {
        mKCCtx.listeners.forEach {
            if (it is Listener) {
                it.onStartGetIssue(issueMid)
            }
        }
    }

    private fun notifyFailure() {
        mKCCtx.listeners.forEach {
            if (it is Listener) {
                it.onFailureGetIssue(issueMid)
            }
        }
    }

    private fun notifyResult() {
        // resultError is set by an earlier failure and picks which listener callback runs.
        if (resultError != null) {
            notifyFailure()
            return
        }

        notifySuccess()
    }

    private fun notifySuccess() {
        mKCCtx.listeners.forEach {
            if (it is Listener) {
                it.onSuccessGetIssue(issueMid)
            }
        }
    }


    /**
     * Fetches the single product named by the issue, continues to compileRights on success and
     * fails the operation otherwise.
     */
    private fun retrieveProducts(productId: String) {

        val operation = KCRetrieveProductsOperation(mKCCtx)
        operation.productIdentifiers = listOf(productId)
        operation.listener = object : KCBaseOperation.Listener<KCRetrieveProductsOperation, KCRetrieveProductsOperation.Response> {

            override fun onFailure(operation: KCRetrieveProductsOperation?, error: KCBaseOperation.Error?) {
                triggerFailure("Unable to retrieve product")
            }

            override fun onSuccess(operation: KCRetrieveProductsOperation?, response: KCRetrieveProductsOperation.Response?) {
                // Execute next operation
                compileRights()
            }
        }

        mKCCtx.enqueueOperation(operation)
    }


    // -----------------------------------------------------------------------------------------------------------------
    // Interfaces

    interface Listener : KCContextListener {
        /**
         * Each callback carries the issue mid: onStartGetIssue comes from execute, and exactly one
         * of the other two comes from finish.
         */
        fun onFailureGetIssue(issueMid: String)
        fun onStartGetIssue(issueMid: String)
        fun onSuccessGetIssue(issueMid: String)
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Store issue in Realm

    private fun storeIssue(issueDto: GetIssueDto.IssueDto) {

        val realm = Utils.getRealmInstance()

        // Retrieve existing object
        val existingObject = realm.where(KCIssue::class.java).equalTo("mid", issueDto.mid).findFirst()

        realm.beginTransaction()

        // Create the object if missing
        val kcIssue = existingObject
            ?: KCRealm.createWithObjectId(realm, KCIssue::class.java).also { realm.insert(it) }

        // Parameters
        kcIssue.mid = issueDto.mid
        // Year, month, day and date are overwritten with the server values each time.
        kcIssue.year = issueDto.year
        kcIssue.month = issueDto.month
        kcIssue.day = issueDto.day
        kcIssue.date = KCDate.asDate(issueDto.date)

        // An issue without product ids stores an empty productIdentifier, and with ids like ["a",
        // "b"] only "a" is kept.
        var productId: String = ""
        if (issueDto.productIds.isNotEmpty())
            productId = issueDto.productIds.first()
        kcIssue.productIdentifier = productId

        // Every issue stored here is marked as in the catalog.
        kcIssue.inCatalog = true

        // Set version
        issueDto.version?.let {
            // A parent version is linked only if a KCVersion with that mid is already in Realm,
            // and otherwise the current link is left as it is.
            val rawVersion = realm.where(KCVersion::class.java).equalTo("mid", it.mid).findFirst()
            if (rawVersion != null) {
                kcIssue.parentVersion = rawVersion
            }
        }

        // Manage release PDF
        issueDto.releases.find { it.format == "x-ml-pdf" }?.let {
            // Only the PDF release is handled, and an existing release of that format is reused,
            // otherwise a new one is created and inserted, with the parent and size refreshed
            // either way.
            var kcIssueRelease = KCIssue.getReleaseWithFormat(kcIssue, it.format)

            if (kcIssueRelease == null) {
                kcIssueRelease = KCRealm.createWithObjectId(realm, KCIssueRelease::class.java)
                kcIssueRelease.format = it.format
                realm.insert(kcIssueRelease)
            }

            kcIssueRelease.parentIssue = kcIssue
            kcIssueRelease.size = it.size
        }

        // Compute readable state
        KCIssue.computeStatus(kcIssue)

        // Close the transaction
        realm.commitTransaction()
        // The Realm is closed before the next operation in the chain is enqueued.
        realm.close()

        // A non-empty productId goes through retrieveProducts, which then calls compileRights, and
        // an empty one goes straight to compileRights.
        if (productId.isNotEmpty()) {

            retrieveProducts(productId)
            return
        }

        compileRights()
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Error ignoring

    object IgnoreFinishError : (Throwable) -> Unit {

        /**
         * Error handler for the finish notification's Single, which drops the throwable.
         */
        override fun invoke(throwable: Throwable) {
            // Nothing to do
        }
    }

    object IgnoreStartError : (Throwable) -> Unit {

        /**
         * Error handler for the start notification's Single, which drops the throwable.
         */
        override fun invoke(throwable: Throwable) {
            // Nothing to do
        }
    }
}
