/*
 * Shows a legal footer for offers: a full-width band holding a fixed description text and up to
 * three outlined link buttons, one for each flag set on the Terms model. Each button only forwards
 * its click to the matching callback, so any navigation stays with the caller. Two TermsColors
 * values drive the whole look: secondaryColor fills the band and the button containers, and
 * primaryColor colors all text and borders. TermsPreview stacks several flag combinations so their
 * layouts can be compared.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.evdarix.mlks.AppResources
import com.evdarix.mlks.module.offers.model.Terms

/**
 * A false flag in terms removes its button from the Column entirely rather than disabling it, so
 * the remaining buttons close up with no empty slot.
 */
@Composable
fun Terms(
    terms: Terms,
    onPrivacyPolicy: () -> Unit,
    onTermsOfSale: () -> Unit,
    onLegalNotice: () -> Unit,
    modifier: Modifier = Modifier,
    colors: TermsColors = TermsDefaults.termsColors()
) {
    // The caller's modifier is not applied here, so this Box always fills the width and paints the
    // band; a caller cannot shrink or restyle the background through modifier.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.secondaryColor)
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The caller's modifier lands on this inner Column, so it only sizes and pads the group of
        // text and buttons inside the centered Box. spacedBy puts 8dp between the description and
        // each shown button, and adds no gap for a skipped button.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The description has no bottom padding because the Column spacing already separates
            // it from the first button.
            Text(
                text = stringResource(AppResources.string.offers_autoRenewableDescription_text),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                color = colors.primaryColor,
                textAlign = TextAlign.Center
            )
            // All three buttons share the same styling: a 4dp rounded outline whose border brush
            // is swapped for solid primaryColor, on a secondaryColor container so each button
            // blends into the band. A style change made to one button needs the same change in the
            // other two.
            if (terms.privacyPolicy) {
                Button(
                    onClick = onPrivacyPolicy,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.secondaryColor,
                        contentColor = colors.primaryColor
                    ),
                    border = ButtonDefaults.outlinedButtonBorder.copy(
                        brush = SolidColor(colors.primaryColor)
                    )
                ) {
                    // This color overrides the button's contentColor, although both are set to
                    // primaryColor here.
                    Text(
                        text = stringResource(AppResources.string.offers_privacyIndicator_text),
                        color = colors.primaryColor
                    )
                }
            }
            if (terms.termsOfSale) {
                Button(
                    onClick = onTermsOfSale,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.secondaryColor,
                        contentColor = colors.primaryColor
                    ),
                    border = ButtonDefaults.outlinedButtonBorder.copy(
                        brush = SolidColor(colors.primaryColor)
                    )
                ) {
                    Text(
                        text = stringResource(AppResources.string.home_menu_terms_of_sale),
                        color = colors.primaryColor
                    )
                }
            }
            if (terms.legalNotice) {
                Button(
                    onClick = onLegalNotice,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.secondaryColor,
                        contentColor = colors.primaryColor
                    ),
                    border = ButtonDefaults.outlinedButtonBorder.copy(
                        brush = SolidColor(colors.primaryColor)
                    )
                ) {
                    Text(
                        text = stringResource(AppResources.string.home_menu_legal_notice),
                        color = colors.primaryColor
                    )
                }
            }
        }
    }
}

/**
 * The four cases set privacyPolicy only, termsOfSale only, both, then all three flags, each with
 * no-op callbacks.
 */
@Composable
fun TermsPreview() {
    MaterialTheme {
        Background {
            Column {
                Terms(terms = Terms(privacyPolicy = true), onPrivacyPolicy = {}, onTermsOfSale = {}, onLegalNotice = {})
                Terms(terms = Terms(termsOfSale = true), onPrivacyPolicy = {}, onTermsOfSale = {}, onLegalNotice = {})
                Terms(terms = Terms(privacyPolicy = true, termsOfSale = true), onPrivacyPolicy = {}, onTermsOfSale = {}, onLegalNotice = {})
                Terms(terms = Terms(privacyPolicy = true, termsOfSale = true, legalNotice = true), onPrivacyPolicy = {}, onTermsOfSale = {}, onLegalNotice = {})
            }
        }
    }
}
