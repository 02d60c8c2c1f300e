/*
 * Styles a text view as an outlined button from the app configuration of the hosting
 * KSRootActivity. It sets the padding, a tinted outline and text colour, the font and size,
 * centred text, and at most two lines with an ellipsis.
 */
package com.evdarix.mlks.core.ui.form

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.evdarix.mlks.core.KSRootActivity

/**
 * The secondary button: the primary button's shape, outlined in the theme's tint colour.
 */
open class KSButtonDefault : AppCompatTextView {

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        // With any other context the constructor sets nothing, and the view keeps the plain text
        // view defaults.
        val activity = context as? KSRootActivity
        if (activity != null) activity.appConfiguration.run {
            // Vertical padding is half the horizontal padding, rounded: a default of 15 px gives 8
            // px vertically and 15 px horizontally.
            val verticalPadding = Math.round(themeDefaultPadding(activity) / 2f)
            val horizontalPadding = themeDefaultPadding(activity)
            val tint = themeMainTintColor(activity)

            val background = GradientDrawable()
            // Corners of 3 dp and a 1 dp stroke: at density 2.625 that gives 7.875 px corners and
            // a 3 px line.
            background.cornerRadius = resources.displayMetrics.density * 3f
            background.setStroke(Math.round(resources.displayMetrics.density), tint)
            setBackground(background)
            setTextSize(themePrimaryButtonFontSize())
            setTypeface(themePrimaryButtonFontFace(activity))
            setTextColor(tint)
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER

            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
    }
}
