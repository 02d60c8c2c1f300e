/*
 * Draws the billing header for a user without a subscription: a bold title and a light subtitle
 * side by side in one row. Both texts take the single color from HeaderNotSubscriberColors, whose
 * default comes from HeaderNotSubscriberDefaults.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdarix.mlks.R

@Composable
fun HeaderNotSubscriber(
    colors: HeaderNotSubscriberColors = HeaderNotSubscriberDefaults.headerNotSubscriberColors()
) {
    // Both texts share this style. Turning off font padding removes the extra space above and
    // below the glyphs, so the 20sp line height alone sets each text's height.
    val style = TextStyle(
        platformStyle = PlatformTextStyle(
            includeFontPadding = false
        )
    )
    // alignByBaseline on each child overrides the Top alignment, so the bold and light texts stay
    // on one baseline; spacedBy puts 4dp between them.
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            modifier = Modifier
                .alignByBaseline(),
            text = stringResource(R.string.subscription_billing_header_title),
            color = colors.mainColor,
            fontSize = 20.sp,
            lineHeight = 20.sp,
            fontWeight = FontWeight.Bold,
            style = style
        )
        Text(
            modifier = Modifier
                .alignByBaseline(),
            text = stringResource(R.string.subscription_billing_header_subtitle),
            color = colors.mainColor,
            fontSize = 20.sp,
            lineHeight = 20.sp,
            fontWeight = FontWeight.Light,
            style = style
        )
    }
}

@Preview
@Composable
fun HeaderNotSubscriberPreview() {
    MaterialTheme {
        HeaderNotSubscriber()
    }
}
