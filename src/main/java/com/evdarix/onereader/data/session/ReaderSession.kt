/*
 * Bundles the repositories, settings and optional listener for one reader run, and builds its
 * assets repository on first use with a page loader chosen by release mode. Construction applies
 * the screen density to the ArticleImageType sizes once per process, and close notifies the
 * listener before closing the assets repository.
 */
package com.evdarix.onereader.data.session

import android.content.Context
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.repository.PageAdRepository
import com.evdarix.onereader.repository.ProductRepository
import assets.AssetsRepository
import assets.ReaderAssetsRepository
import pdf.loader.GroupedPageLoader
import pdf.loader.QueuedPageLoader
import pdf.loader.SinglePageLoader

class ReaderSession(context: Context,
                    val productRepository: ProductRepository,

                    val readerSettings: ReaderSettings = ReaderSettings(),

                    // Display Advertisement inside OneReader
                    val pageAdRepository: PageAdRepository? = null,

                    // Listen events fired inside OneReader
                    val readerListener: ReaderListener? = null,

                    val searchProvider: SearchProvider? = null) {


    /**
     * Setup AssetsRepository according to [ProductRepository.mode]
     */
    internal val assetsRepository: AssetsRepository by lazy {
        // This when is used as an expression, so it must cover every ReleaseMode, and adding a
        // mode means choosing a loader here.
        val p = when (productRepository.getMode()) {
            ProductRepository.ReleaseMode.SINGLE_PDF -> SinglePageLoader()
            ProductRepository.ReleaseMode.ONE_PDF_PER_PAGE -> QueuedPageLoader()
            ProductRepository.ReleaseMode.MULTI_PDF_MULTI_PAGE -> GroupedPageLoader()
        }
        ReaderAssetsRepository(context, readerSettings, productRepository, p)
    }

    init {
        val density = context.resources.displayMetrics.density
        // The flag is a process-wide companion field, so a second session skips this step instead
        // of applying density to the shared enum sizes again.
        if (!densityApplied) ArticleImageType.values().forEach { it.applyDensity(density) }
        densityApplied = true
    }

    private companion object {
        // The enum sizes are shared by the process, so the density is applied once only.
        var densityApplied = false
    }

    fun close() {
        readerListener?.onCloseButtonClickListener()
        // Reading assetsRepository here creates it if it was never used, so close can build the
        // repository just before closing it.
        assetsRepository.close()
    }
}
