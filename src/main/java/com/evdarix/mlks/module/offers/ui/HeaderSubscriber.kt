/*
 * Shows the header for a subscribed user as one light-weight line of text chosen from a plurals
 * resource and colored by HeaderSubscriberColors.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.annotation.PluralsRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.evdarix.mlks.R

@Composable
fun HeaderSubscriber(
    @PluralsRes
    id: Int,
    count: Int,
    colors: HeaderSubscriberColors = HeaderSubscriberDefaults.headerSubscriberColors()
) {
    // count is passed twice: once to pick the plural form and once as the format argument, so the
    // shown text holds the number itself. In English, 1 picks the "one" form and 123 picks the
    // "other" form.
    Text(
        text = pluralStringResource(id = id, count = count, count),
        color = colors.mainColor,
        fontSize = 20.sp,
        lineHeight = 20.sp,
        fontWeight = FontWeight.Light
    )
}

@Preview
@Composable
fun HeaderSubscriberPreview() {
    MaterialTheme {
        HeaderSubscriber(R.plurals.subscription_billing_header_subscription_ongoing, 123)
    }
}
