package com.evdarix.lib.mlkc.dependencies.repository.catalog

/**
 * Handles all api requests to retrieve the Catalog data.
 * The implementation of this repository is intended to place a request and to store the result.
 */
interface ICatalogRepository {

    /**
     * Refresh the catalog from API.
     * Must place a request to refresh the catalog, and then store the result.
     * To retrieve the local catalog, use [IStoreImplementation]'s getter
     * @param then : a closure called when the refresh is complete
     */
    fun refreshCatalog(then: () -> Unit)

}
