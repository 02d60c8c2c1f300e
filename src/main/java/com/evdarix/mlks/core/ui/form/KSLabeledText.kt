/*
 * Stacks a label above a value text in a vertical layout, styled with the theme's H2 and H3
 * settings and separated by a divider. Both child views are created only when the context is a
 * KSRootActivity. Otherwise both stay null, and every setter and the centering property do
 * nothing. Callers fill the view through the setLabel and setText overloads.
 */
package com.evdarix.mlks.core.ui.form

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.evdarix.mlks.core.KSRootActivity

class KSLabeledText : LinearLayout {
    private val labelView: TextView?
    private val textView: TextView?

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attributeSet: AttributeSet?) : this(ctx, attributeSet, 0)

    constructor(ctx: Context, attributeSet: AttributeSet?, defStyle: Int) : super(ctx, attributeSet, defStyle) {
        // Both read-only views must be assigned on every path, which is why the else branch sets
        // them to null.
        if (ctx is KSRootActivity) {
            val configuration = ctx.appConfiguration
            var params: LayoutParams

            orientation = VERTICAL
            dividerDrawable = LabeledTextDividerDrawable(ctx)
            // The divider is drawn only between children, so it appears between the label and the
            // text but not above or below them.
            showDividers = SHOW_DIVIDER_MIDDLE

            params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            labelView = TextView(ctx).apply {
                textSize = configuration.themeH2FontSize()
                setTextColor(configuration.themeH2Color())
                typeface = configuration.themeH2FontFace(ctx)
                layoutParams = params
                addView(this)
            }

            // A fresh params object is used so the text's centre gravity does not also apply to
            // the label.
            params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_HORIZONTAL
            textView = TextView(ctx).apply {
                textSize = configuration.themeH3FontSize(ctx)
                setTextColor(configuration.themeH3Color())
                typeface = configuration.themeH3FontFace(ctx)
                // The value text is drawn at 80% opacity under the label.
                alpha = .8f
                layoutParams = params
                addView(this)
            }
        } else {
            labelView = null
            textView = null
        }
    }

    /**
     * Reads false when there is no label. The setter changes gravity on the existing params in
     * place, so it must request a layout for the change to show.
     */
    var isLabelCentered: Boolean
        get() = (labelView?.layoutParams as? LayoutParams)?.gravity == Gravity.CENTER_HORIZONTAL
        set(centered) {
            (labelView?.layoutParams as? LayoutParams)?.gravity = if (centered) Gravity.CENTER_HORIZONTAL else Gravity.NO_GRAVITY
            labelView?.requestLayout()
        }

    fun setLabel(@StringRes textId: Int) {
        labelView?.setText(textId)
    }

    fun setLabel(text: String?) {
        labelView?.text = text
    }

    fun setText(@StringRes textId: Int) {
        textView?.setText(textId)
    }

    fun setText(text: String?) {
        textView?.text = text
    }
}
