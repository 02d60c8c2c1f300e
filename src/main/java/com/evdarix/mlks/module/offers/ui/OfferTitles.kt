/*
 * Shows a heading over a row of fixed-width cover cards, fitting as many cards as the row's
 * measured width allows and turning any overflow into a "+N" card. The Row reports its width
 * through onSizeChanged into remembered state. That state sets the slot count, so each width
 * change leads to a new composition with a new split between covers and the overflow card. Until
 * the first measurement the slot count is two. The three previews pass two, four and five titles
 * at a width of 320dp.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource

import com.evdarix.mlks.R

@Composable
fun OfferTitles(
    includedTitles: List<String>,
    modifier: Modifier = Modifier,
    colors: OfferTitlesColors = OfferTitlesDefaults.offerTitlesColors(),
) {
    val density = LocalDensity.current
    val widthDp = 53.dp
    // Truncated to whole pixels so the integer division below counts only slots that fit
    // completely.
    val widthPx = with(density) { widthDp.toPx().toInt() }
    // Placeholder of two slots, used until onSizeChanged on the Row reports the real width and
    // triggers recomposition.
    var measuredWidth by remember { mutableStateOf(widthPx * 2) }

    // Integer division drops any partial slot. For example, at density 2 widthPx is 106, so a
    // 640px row gives 6 slots.
    val fullCovers = measuredWidth / widthPx

    // When not all titles fit, the last slot shows a "+N" card for the remaining ones
    val hiddenTitlesCount = if (includedTitles.size > fullCovers) {
        // One slot is given up to the "+N" card, so it counts every title not drawn. With 8 titles
        // and 6 slots, 5 covers are drawn and the card reads "+3".
        includedTitles.size - (fullCovers - 1)
    } else {
        0
    }

    // Mirrors the branch above. When the titles overflow, one slot is left free for the counter
    // card. Otherwise every slot can hold a cover and no counter is drawn.
    val coversCount = if (includedTitles.size > fullCovers) {
        fullCovers - 1
    } else {
        fullCovers
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.subscription_billing_included_titles),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = colors.primaryColor,
            lineHeight = 10.sp,
            modifier = Modifier
                .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 6.dp)
                .fillMaxWidth(),
        )

        // The width reported here feeds measuredWidth, closing the loop that sizes the row from
        // its own layout. The vertical padding does not change the reported width.
        Row(
            modifier = Modifier
                .padding(vertical = 2.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .onSizeChanged { size -> measuredWidth = size.width },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // coerceAtLeast keeps take from receiving -1 when the row is narrower than one slot
            // while titles exist. take also never returns more than the list holds.
            includedTitles.take(coversCount.coerceAtLeast(0)).forEach { cover ->
                ElevatedCard(
                    modifier = Modifier
                        .width(with(density) { widthPx.toDp() })
                        .aspectRatio(0.7826087f)
                        .padding(4.dp),
                    shape = RoundedCornerShape(2.dp),
                    colors = CardDefaults.elevatedCardColors(containerColor = Color(0xFFFFFFFF)),
                    elevation = CardDefaults.elevatedCardElevation(defaultElevation = 2.dp),
                ) {
                    Image(
                        cover,
                        Modifier
                            .padding(4.dp)
                            .fillMaxSize(),
                    )
                }
            }
            if (hiddenTitlesCount > 0) {
                // Same size, shape and elevation as a cover card, so it fills the reserved last
                // slot evenly.
                ElevatedCard(
                    modifier = Modifier
                        .width(with(density) { widthPx.toDp() })
                        .aspectRatio(0.7826087f)
                        .padding(4.dp),
                    shape = RoundedCornerShape(2.dp),
                    colors = CardDefaults.elevatedCardColors(containerColor = Color(0xFFFFFFFF)),
                    elevation = CardDefaults.elevatedCardElevation(defaultElevation = 2.dp),
                ) {

                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .padding(4.dp)
                            .background(color = Color(0xFFF9FAFA))
                            .fillMaxSize(),
                    ) {
                        // Shows how many titles are left out of the row.
                        Text(
                            text = "+${hiddenTitlesCount}",
                            color = Color(0xFF5D6B79),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 15.sp,
                        )
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true, widthDp = 320)
@Composable
fun OfferTitlesViewPreview() {
    // Set before composing so the preview renders with useGlide off.
    useGlide = false
    // Two titles fit within the roughly six slots of a 320dp row once it is measured, so no
    // counter card appears.
    val includedTitles = listOf(
        "https://cdn.example/thumbnail/title/3e57a1ed-28c2-41e4-9265-8de246eae2c2/front/catalog-cover-thumbnail.jpeg",
        "https://cdn.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
    )
    MaterialTheme {
        OfferTitles(includedTitles = includedTitles, modifier = Modifier.fillMaxWidth())
    }
}

@Preview(showBackground = true, widthDp = 320)
@Composable
fun OfferTitlesViewMaxPreview() {
    useGlide = false
    // Four titles also fit once the 320dp row is measured.
    val includedTitles = listOf(
        "https://cdn.example/thumbnail/title/3e57a1ed-28c2-41e4-9265-8de246eae2c2/front/catalog-cover-thumbnail.jpeg",
        "https://cdn.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
        "https://cdn.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
        "https://cdn.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
    )
    MaterialTheme {
        OfferTitles(includedTitles = includedTitles, modifier = Modifier.fillMaxWidth())
    }
}

@Preview(showBackground = true, widthDp = 320)
@Composable
fun OfferTitlesViewExtraPreview() {
    useGlide = false
    // Five titles stay within the roughly six measured slots. Before measurement, the two-slot
    // placeholder gives one cover and a "+4" card.
    val includedTitles = listOf(
        "https://cdn.example/thumbnail/title/3e57a1ed-28c2-41e4-9265-8de246eae2c2/front/catalog-cover-thumbnail.jpeg",
        "https://cdn.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
        "https://cdn.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
        "https://cdn.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
        "https://cdn.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
    )
    MaterialTheme {
        OfferTitles(includedTitles = includedTitles, modifier = Modifier.fillMaxWidth())
    }
}
