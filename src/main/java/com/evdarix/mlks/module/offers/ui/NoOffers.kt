/*
 * Shows a centered line of text saying there are no offers, tinted by a NoOffersColors value that
 * defaults to NoOffersDefaults. The preview renders it with every default inside MaterialTheme.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.evdarix.mlks.R

@Composable
fun NoOffers(
    modifier: Modifier = Modifier,
    colors: NoOffersColors = NoOffersDefaults.noOffersColors()
) {
    // Column wraps its content unless the modifier sizes it, so the centering only shows when the
    // caller gives it larger bounds.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Line height equals the 12sp font size, so a long translation that wraps stacks its lines
        // tightly.
        Text(
            text = stringResource(R.string.subscription_billing_no_offers),
            color = colors.primaryColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            lineHeight = 12.sp,
        )
    }
}

@Preview
@Composable
fun NoOffersPreview() {
    MaterialTheme {
        NoOffers()
    }
}
