/*
 * Converts a layout size to a height in dp and passes it to the optional callback only when it is
 * above the threshold, and it can be used directly as an (IntSize) -> Unit listener.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

internal class HeightReporter(
    private val density: Density,
    private val thresholdHeight: Float,
    private val onHeightChanged: ((Dp) -> Unit)?
): (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        reportHeight(size)
    }
    fun reportHeight(layoutSize: IntSize) {
        val size = with(density) { layoutSize.height.toDp() }
        // At density 2, 300 px becomes 150 dp, which is reported only if thresholdHeight is below
        // 150; a null callback skips the call.
        onHeightChanged?.takeIf { size.value > thresholdHeight }?.invoke(size)
    }
}
