/*
 * Semantics block that exposes the given measurer through the designInfoProvider property, so
 * design information can be queried from the node.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

internal class DesignInfoSetter(
    private val measurer: Measurer,
): (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantic: SemanticsPropertyReceiver) {
        semantic.designInfoProvider = measurer
    }
}
