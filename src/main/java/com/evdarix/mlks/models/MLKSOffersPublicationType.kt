package com.evdarix.mlks.models

/**
 * The kind of publication that the offers sell.
 */
enum class MLKSOffersPublicationType {
    NEWSPAPER, MAGAZINE
}
