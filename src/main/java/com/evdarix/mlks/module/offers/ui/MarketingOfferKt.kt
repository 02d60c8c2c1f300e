/*
 * Renders one marketing item as a centered column: a drawable icon tinted with the primary color,
 * a full-width centered title in the primary color, then a padded subtitle in the secondary color.
 * Colors come from MarketingOfferDefaults unless the caller passes its own MarketingOfferColors,
 * and the caller's modifier applies only to the outer column. The preview builds an item from
 * drawable and string resources and shows it inside MaterialTheme.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.evdarix.mlks.R
import com.evdarix.mlks.models.KSOffersMarketingItem

@Composable
fun MarketingOffer(
    marketingItem: KSOffersMarketingItem,
    modifier: Modifier = Modifier,
    colors: MarketingOfferColors = MarketingOfferDefaults.marketingOfferColors(),
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The empty content description gives the icon no accessibility label; ColorFilter.tint
        // with its default blend mode draws the icon's shape in primaryColor instead of its own
        // colors.
        Image(
            painter = painterResource(id = marketingItem.imageRes),
            contentDescription = "",
            modifier = Modifier
                .padding(vertical = 10.dp),
            colorFilter = ColorFilter.tint(colors.primaryColor)

        )
        Text(
            text = marketingItem.titleText,
            modifier = Modifier
                .fillMaxWidth(),
            color = colors.primaryColor,
            textAlign = TextAlign.Center
        )
        // The 16dp side padding makes the subtitle narrower than the title, and the bottom 10dp
        // matches the icon's vertical padding.
        Text(
            text = marketingItem.subTitleText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 10.dp
                ),
            textAlign = TextAlign.Center,
            color = colors.secondaryColor
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun MarketingOfferPreview() {
    val marketingItem = KSOffersMarketingItem(
        imageRes = R.drawable.ic_laptop_svg,
        titleText = LocalContext.current.getString(R.string.offers_marketingItems_devices_title),
        subTitleText = LocalContext.current.getString(R.string.offers_marketingItems_devices_subtitle)
    )

    MaterialTheme {
        MarketingOffer(
            marketingItem = marketingItem
        )
    }

}
