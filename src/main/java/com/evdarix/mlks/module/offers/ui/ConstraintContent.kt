/*
 * Lays out two images in a ConstraintLayout scope: a fixed drawable pinned to the parent's top,
 * and an image built from the given string, pinned to the first one's bottom-end corner. Each
 * composition writes resetState, rebuilds the scope's references, and calls onSideEffect after
 * composition only when the helper hash changed.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.evdarix.mlks.AppResources

@Composable
internal fun ConstraintContent(
    resetState: MutableState<Any?>,
    scope: ConstraintLayoutScope,
    onSideEffect: () -> Unit,
    imageUrl: String,
) {
    // Written on every composition, so anything that reads resetState is invalidated.
    resetState.value = Unit
    val helpersHash = scope.helpersHashCode
    scope.reset()
    with(scope) {
        val (photo, badge) = createRefs()
        val imgObject = painterResource(id = AppResources.drawable.ic_multiple_issues_shadow)
        Image(
            painter = imgObject,
            contentDescription = "",
            modifier = Modifier
                .padding(0.dp)
                .width(62.dp)
                .height(100.dp)
                .scale(1.25f)
                .constrainAs(photo) {
                    top.linkTo(parent.top)
                }
        )
        // Padding comes after the fixed size, so the badge's content area is 42 by 56 minus 2,
        // that is 42 by 54 dp, and the scale only enlarges drawing, not layout size.
        val imageModifier = Modifier
            .width(50.dp)
            .height(56.dp)
            .padding(top = 2.dp, end = 8.dp)
            .scale(1.25f).constrainAs(badge) {
                bottom.linkTo(photo.bottom)
                end.linkTo(photo.end)
            }
        Image(imageUrl, imageModifier, ContentScale.FillBounds)
        // Helpers changed during composition: let the caller react after it is applied
        if (helpersHash != helpersHashCode) {
            SideEffect(onSideEffect)
        }
    }
}
