/*
 * Composes a constraint layout's content, a shadow drawable with a URL image pinned to its
 * bottom-end corner, and then publishes the resulting constraints. Each composition sets
 * composedFlag, marks the composition source and rebuilds the scope's references. After the
 * composition is applied, it stores a cloned constraint set in the shared lastSet and nextSet
 * state or sends it through the channel.
 */
package com.evdarix.mlks.module.offers.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.evdarix.mlks.R
import kotlinx.coroutines.channels.Channel

internal class ConstraintLayoutContent(
    private val composedFlag: MutableState<Unit>,
    private val sourceRef: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val lastSet: MutableState<RawConstraintSet?>,
    private val nextSet: MutableState<RawConstraintSet?>,
    private val imageUrl: String,
) {
    @SuppressLint("ComposableNaming")
    @Composable
    operator fun invoke() {
        // Writing Unit into composedFlag records that this content has run; the value itself
        // carries no data.
        composedFlag.value = Unit
        // Only an Unknown source is overwritten, so a source that has already been set is kept.
        if (sourceRef.value == CompositionSource.Unknown) {
            sourceRef.value = CompositionSource.Content
        }

        // Clearing the scope first lets createRefs return a fresh pair of references on each
        // recomposition rather than building on the previous ones.
        scope.reset()
        with(scope) {
            val (issuesImage, image) = createRefs()
            val bgPainter =
                painterResource(R.drawable.ic_multiple_issues_shadow)
            // The scale changes only the drawing, so the 62 by 100 dp box appears at about 77.5 by
            // 125 dp while the constraints still use 62 by 100.
            androidx.compose.foundation.Image(
                painter = bgPainter,
                contentDescription = "",
                modifier = Modifier
                    .padding(0.dp)
                    .width(62.dp)
                    .height(100.dp)
                    .scale(1.25f)
                    .constrainAs(issuesImage) {
                        top.linkTo(parent.top, 10.dp)
                    }
            )
            // This Image takes the URL string rather than a painter, so it is a different function
            // from the foundation Image above.
            Image(
                imageUrl,
                Modifier
                    .width(50.dp)
                    .height(56.dp)
                    .padding(end = 8.dp, top = 2.dp)
                    .scale(1.25f)
                    .constrainAs(image) {
                        // Linking bottom and end to the shadow makes the image overlap the
                        // shadow's lower-right corner, with its 8 dp end padding pulling the
                        // content inward.
                        bottom.linkTo(issuesImage.bottom)
                        end.linkTo(issuesImage.end)
                    },
                ContentScale.FillBounds
            )
            // The first constraint set is stored directly; later ones are sent through the channel
            SideEffect {
                // Cloning takes a snapshot, so later changes to containerObject on a recomposition
                // do not alter a set that has already been stored or sent.
                val constraintSet = RawConstraintSet(containerObject.clone())
                // If either state is still null, both are set to the same snapshot, so neither is
                // null after this branch.
                if (lastSet.value == null || nextSet.value == null) {
                    lastSet.value = constraintSet
                    nextSet.value = lastSet.value
                } else {
                    // trySend does not suspend, and that fits the plain, non-suspending block that
                    // SideEffect runs.
                    channel.trySend(constraintSet)
                }
            }
        }
    }
}
