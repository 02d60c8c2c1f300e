package com.evdarix.onereader.repository

/**
 * Remembers whether the page advert was already shown for the product.
 */
interface PageAdRepository {
    var didPresentPageAd: Boolean
}
