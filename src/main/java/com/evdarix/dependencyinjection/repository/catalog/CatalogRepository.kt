/*
 * Refreshes the locally stored catalog from the remote service and then asks for the paid products
 * it lists. refreshCatalog runs fetchCatalog on a background thread. fetchCatalog hands the titles
 * to saveCatalog, which rebuilds the Realm contents inside useTransactionAsync. The Set<String>
 * that writeCatalogToRealm returns is then passed to retrieveProducts. Title, version and issue
 * records are rebuilt in catalog order, and positions come from counters that run across the whole
 * catalog.
 */
package com.evdarix.dependencyinjection.repository.catalog

import com.evdarix.dependencyinjection.manager.KcIssueManager
import com.evdarix.dependencyinjection.manager.KcTitleManager
import com.evdarix.dependencyinjection.manager.KcVersionManager
import com.evdarix.domain.catalog.FetchRemoteCatalogUseCase
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.catalog.ICatalogRepository
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.operations.standard.KCRetrieveProductsOperation
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.lib.mlkc.utilities.useTransactionAsync
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.realm.Realm
import kotlinx.coroutines.runBlocking

internal class CatalogRepository(private val apiConfiguration: IApiConfiguration,
                                          private val kcContext: KCContext)
: ICatalogRepository {

  override fun refreshCatalog(then: () -> Unit) {
    runOnBGThread {
      // runBlocking lets the suspending fetch run to completion inside the blocking background
      // body.
      runBlocking {
        try {
          fetchCatalog()
        } catch (e: Exception) {
          // A failed fetch leaves the stored catalog untouched and stays on this thread.
          return@runBlocking
        }
        // then is called only when fetchCatalog returns without throwing, even if nothing was
        // saved. It is not tied to the completion lambda given to useTransactionAsync.
        then()
      }
    }
  }

  private suspend fun fetchCatalog() {
    val useCase = FetchRemoteCatalogUseCase()
    // A response of any other type fails this cast, and refreshCatalog treats it like any other
    // failed fetch.
    val networkResponse = useCase.getCatalog(apiConfiguration, kcContext) as NetworkResponseV4
    // A null result or null value skips saving entirely. An empty list is still saved and clears
    // the catalog.
    networkResponse.result?.let {
      val catalog = it.value as List<TitleV4Response>?
      if (catalog != null) {
        saveCatalog(catalog)
      }
    }
  }

  private fun retrieveProducts(productIds: Set<String>) {
    val operation = KCRetrieveProductsOperation(kcContext)
    operation.setProductIdentifiers(productIds)
    kcContext.enqueueOperation(operation)
  }

  private fun saveCatalog(catalog: List<TitleV4Response>) {
    val realm = Utils.getRealmInstance()
    // The second lambda receives a Set<String> and passes it straight to retrieveProducts.
    realm.useTransactionAsync(
      { writeCatalogToRealm(it, catalog) },
      { retrieveProducts(it) }
    )
  }

  // Rebuilds the catalog in Realm and returns the product identifiers of the non-free issues
  private fun writeCatalogToRealm(realm: Realm, catalog: List<TitleV4Response>): Set<String> {
    val productsToFetch = mutableSetOf<String>()
    // Versions and titles are always cleared. Issues are cleared only when this method also
    // recreates them, which is when lazy loading is off.
    KcVersionManager.removeAllVersionsFromCatalog(realm)
    KcTitleManager.removeAllTitlesFromCatalog(realm)
    if (!kcContext.settings.isLazyLoading) {
      KcIssueManager.removeAllIssuesFromCatalog(realm)
    }
    // These counters are not reset per title, so positions are global. For example, if the first
    // title has two versions (0 and 1), the next title's first version gets 2.
    var versionCount = 0
    var issueCount = 0
    var previewCount = 0
    catalog.forEachIndexed { index, titleV4Response ->
      val realmTitle = KcTitleManager.createOrUpdateRealmTitle(realm, titleV4Response, index)
      titleV4Response.versions?.forEach {
        val realmVersion = KcVersionManager.createOrUpdateRealmVersion(realm, it, versionCount++, realmTitle)
        if (!kcContext.settings.isLazyLoading) {
          it.issues?.forEach { issueV4Response ->
            val realmIssue = KcIssueManager.getOrCreateRealmIssue(realm, issueV4Response.mid, null, true, false, false)
            KcIssueManager.updateRealmIssue(realmIssue, issueV4Response, issueCount++, realmVersion)
            // The issue and preview counters are passed through the release, preview and add-in
            // helpers in this order. The values returned by the add-in step become the counters
            // for the next issue.
            val releaseAdjustment = KcIssueManager.updateReleasesForIssue(realm, realmIssue, issueV4Response, previewCount)!!
            val previewAdjustments = KcIssueManager.updatePreviewForIssue(realm, realmIssue, issueV4Response, issueCount, releaseAdjustment)
            val addInAdjustments = KcIssueManager.updateAddInsForIssue(realm, realmIssue, issueV4Response, previewAdjustments.first!!, previewAdjustments.second!!)
            issueCount = addInAdjustments.first!!
            previewCount = addInAdjustments.second!!
            // Only paid issues with a product identifier are queued, and the set drops duplicate
            // identifiers.
            realmIssue.productIdentifier?.let { pdt ->
              if (!realmIssue.isFree) { productsToFetch.add(pdt) }
            }
            // Status is computed last, after releases, previews and add-ins have all been written.
            KCIssue.computeStatus(realmIssue)
          }
        }
      }
    }
    return productsToFetch
  }
}
