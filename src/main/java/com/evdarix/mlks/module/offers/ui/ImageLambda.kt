/*
 * Holds a composable that loads one fixed cover image by URI at a set size.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Height is fixed at 560dp, so the ratio gives a width of 560 × 0.7070707 ≈ 396dp; padding comes
 * first in the chain, so the 2dp sits outside that size.
 */
val ImageLambda: @Composable () -> Unit = {
    Image(
        uri = "https://static.publisher.example/thumbnail/issue/0a28475b-5030-4b8c-97db-02e08c9801cd/front/catalog-cover-thumbnail.jpeg",
        modifier = Modifier
            .padding(2.dp)
            .height(560.dp)
            .aspectRatio(ratio = 0.7070707f, matchHeightConstraintsFirst = true)
    )
}
