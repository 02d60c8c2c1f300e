/*
 * Supplies CatalogViewModel instances built with the held configuration; modelClass is never
 * consulted, so every request yields a CatalogViewModel.
 */
package com.evdarix.mlks.module.kiosk.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.mlks.config.KSConfiguration

class CatalogViewModelFactory(private val configuration: KSConfiguration) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CatalogViewModel(configuration) as T
    }
}
