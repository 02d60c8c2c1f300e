/*
 * Measures and places a constraint layout's children through a shared Measurer, and reads two
 * states around the measure step so that writes to either trigger remeasurement.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

internal class ConstraintLayoutMeasurePolicy(
    private val stateBefore: MutableState<Any?>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val revision: Int,
    private val stateAfter: MutableState<Any?>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Read only to subscribe this measure pass to the state; the value itself is unused.
        stateBefore.value
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            revision,
        )
        stateAfter.value
        // The layout takes the size the measurer computed, and placement is handed back to the
        // same measurer.
        return layout(layoutSize.width, layoutSize.height) {
            measurer.performLayout(this, measurables)
        }
    }
}
