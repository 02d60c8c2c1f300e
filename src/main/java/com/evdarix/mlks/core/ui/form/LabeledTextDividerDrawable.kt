package com.evdarix.mlks.core.ui.form

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/**
 * The gap between KSLabeledText's label and text: a transparent divider 4 dp high.
 */
class LabeledTextDividerDrawable(private val ctx: Context) : ColorDrawable(Color.TRANSPARENT) {

    override fun getIntrinsicHeight(): Int = Math.round(ctx.resources.displayMetrics.density * 4f)
}
