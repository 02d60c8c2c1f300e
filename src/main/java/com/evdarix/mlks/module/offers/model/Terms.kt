package com.evdarix.mlks.module.offers.model

data class Terms(
    val privacyPolicy: Boolean,
    val termsOfSale: Boolean,
    val legalNotice: Boolean,
)
