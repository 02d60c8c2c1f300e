/*
 * Renders the terms block with all three flags set to true and empty handlers for the privacy
 * policy, terms of sale and legal notice.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import com.evdarix.mlks.module.offers.model.Terms

val TermsLambda: @Composable () -> Unit = {
    Terms(
        terms = Terms(
            privacyPolicy = true,
            termsOfSale = true,
            legalNotice = true
        ),
        onPrivacyPolicy = {},
        onTermsOfSale = {},
        onLegalNotice = {},
    )
}
