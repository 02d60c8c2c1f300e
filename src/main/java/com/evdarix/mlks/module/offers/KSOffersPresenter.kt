/*
 * Selects purchasable subscription terms from the local Realm store and makes sure issue data
 * exists for their versions before asking the listener to fill its views. loadData queries the
 * terms and calls showOffers, which looks for the earliest stored issue that is not a preview, not
 * an add-in and not free, within one version of the first term. If none is stored and no fetch has
 * been tried, it requests issues remotely and reruns showOffers on success. Otherwise it maps each
 * term to its versions, starts fetches for versions with no stored issue, and calls fillViews.
 */
package com.evdarix.mlks.module.offers

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCTerm
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteIssuesForVersionOperation
import com.evdarix.lib.mlkc.utilities.Utils

import io.realm.Sort

internal class KSOffersPresenter(private val kcContext: KCContext, val listener: KsOffersViewListener) {

    var kcTerms: List<KCTerm>? = null

    var kcIssue: KCIssue? = null

    /**
     * Set before the remote request starts, so if the issue is still missing when showOffers
     * reruns, it goes on to build the map instead of fetching again.
     */
    var didFetchIssue = false

    /**
     * Keyed by term mid; each pass through showOffers overwrites the entries for the current
     * terms.
     */
    var versionsByKCTerm: HashMap<String, ArrayList<KCVersion>> = HashMap()

    fun loadData() {
        val list =
                Utils.getRealmInstance().where(KCTerm::class.java)
                        .equalTo("isAvailable", true)
                        .equalTo("rawStatus", KCTerm.Status.PURCHASABLE.toInt())
                        .equalTo("kind", "subscription")
                        .findAll()
                        .toList()

        kcTerms = list

        showOffers()
    }

    internal fun showOffers() {
        if (kcTerms == null || kcTerms?.isEmpty() == true) {
            listener.fillViews()
            return
        }

        // Only the first term, and the first version its set yields, drive the issue lookup; the
        // remaining terms are used only for the map below.
        val term = kcTerms?.firstOrNull() ?: return listener.fillViews()
        val versions = term.includedVersions()
        val lastVersion = versions.firstOrNull() ?: return listener.fillViews()

        kcIssue = Utils.getRealmInstance().where(KCIssue::class.java)
                .equalTo("isPreview", false)
                .equalTo("isAddIn", false)
                .equalTo("isFree", false)
                .equalTo("parentVersion.objectId", lastVersion.objectId)
                .sort("date", Sort.ASCENDING)
                .findFirst()

        // A missing issue after a fetch has already been made does not stop the flow; it continues
        // to the map and fillViews.
        if (kcIssue == null && !didFetchIssue) {
            fetchIssuesForVersion(lastVersion)
            return
        }

        kcTerms?.forEach { kcTerm ->
            versionsByKCTerm[kcTerm.mid] = collectVersionsForTerm(kcTerm)
        }

        fetchMissingIssues()

        listener.fillViews()
    }

    internal fun collectVersionsForTerm(kcTerm: KCTerm): ArrayList<KCVersion> {
        val result = ArrayList<KCVersion>()
        val allVersions = Utils.getRealmInstance().where(KCVersion::class.java).findAll()
        val allIssues = Utils.getRealmInstance().where(KCIssue::class.java).findAll()

        allVersions.map {
            // The first pass adds versions whose parent title mid is contained in rawScopeTitle;
            // the later passes match against rawScopeIssue, so a version matched by more than one
            // pass appears more than once in the list.
            if (it.parentTitle?.mid != null && kcTerm.rawScopeTitle?.contains(it.parentTitle?.mid!!) == true) {
                result.add(it)
            }
        }

        allVersions.map {
            if (kcTerm.rawScopeIssue?.contains(it.mid) == true) {
                result.add(it)
            }
        }

        allIssues.map {
            if (kcTerm.rawScopeIssue?.contains(it.mid) == true && it.parentVersion != null) {
                result.add(it.parentVersion!!)
            }
        }

        return result
    }

    internal fun fetchMissingIssues() {
        versionsByKCTerm.values.forEach { versions ->
            versions.forEach {

                val issue = Utils.getRealmInstance().where(KCIssue::class.java)
                        .equalTo("parentVersion.objectId", it.objectId)
                        .sort("date")
                        .findFirst()

                if (issue == null)
                    // Started without a listener, so its completion neither reruns showOffers nor
                    // refreshes the views.
                    KCVersion.fetchIssues(kcContext, it)
            }
        }
    }

    private fun fetchIssuesForVersion(version: KCVersion) {
        didFetchIssue = true

        KCVersion.fetchIssues(kcContext, version, object : KCBaseOperation.Listener<KCFetchRemoteIssuesForVersionOperation, KCFetchRemoteIssuesForVersionOperation.Response> {
            override fun onFailure(operation: KCFetchRemoteIssuesForVersionOperation?, error: KCBaseOperation.Error?) {
            }

            override fun onSuccess(operation: KCFetchRemoteIssuesForVersionOperation?, response: KCFetchRemoteIssuesForVersionOperation.Response?) {
                // Reruns the whole flow; didFetchIssue is already true, so this pass cannot start
                // another fetch.
                showOffers()
            }
        })
    }

}
