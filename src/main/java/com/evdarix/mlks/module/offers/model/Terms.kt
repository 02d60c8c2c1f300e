/*
 * Three flags for privacy policy, terms of sale and legal notice, all false by default.
 */
package com.evdarix.mlks.module.offers.model

data class Terms(
    val privacyPolicy: Boolean = false,
    val termsOfSale: Boolean = false,
    val legalNotice: Boolean = false,
)
