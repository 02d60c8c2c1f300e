/*
 * Draws an image from a URI string with Glide, or draws a fixed drawable when the file-level
 * useGlide flag is false. The preview turns the flag off before drawing, so it shows the drawable.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.evdarix.mlks.R

/**
 * Read on each composition of Image; as a plain var rather than Compose state, changing it does
 * not by itself trigger recomposition.
 */
var useGlide = true

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun Image(
    uri: String,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit
) {
    if (useGlide) {
        GlideImage(
            model = uri,
            contentDescription = uri,
            modifier = modifier,
            contentScale = scale
        )
    } else {
        // Overload resolution by the painter parameter picks the foundation Image here, not this
        // function, and the uri stays as content description.
        Image(
            painter = painterResource(id = R.drawable.tutorial_reader_pdf),
            contentDescription = uri,
            modifier = modifier,
            contentScale = scale
        )
    }

}

@Preview(
    showBackground = true,
    widthDp = 560
)
@Composable
fun ImagePreview() {
    // Set before MaterialTheme so the Image call below takes the drawable branch.
    useGlide = false
    MaterialTheme {
        Image("test")
    }

}
