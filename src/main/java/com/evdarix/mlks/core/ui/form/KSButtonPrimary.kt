/*
 * Styles a text view as the app's primary button, taking colours, font, text size and padding from
 * the hosting activity's app configuration. All constructors chain into the three-argument one, so
 * the styling runs once whichever one is used.
 */
package com.evdarix.mlks.core.ui.form

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.evdarix.mlks.core.KSRootActivity

class KSButtonPrimary : AppCompatTextView {

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        // Styling is applied only when hosted by a KSRootActivity; under any other context this
        // stays an unstyled text view.
        val activity = context as? KSRootActivity
        if (activity != null) activity.appConfiguration.run {
            // Vertical padding is half the default, rounded, so a default of 15 gives 8 vertically
            // and 15 horizontally.
            val verticalPadding = Math.round(themeDefaultPadding(activity) / 2f)
            val horizontalPadding = themeDefaultPadding(activity)

            val background = PaintDrawable(themePrimaryButtonBackgroundColor(context))
            // The radius is 3dp converted to pixels, so a density of 2 gives a 6px corner.
            background.setCornerRadius( resources.displayMetrics.density * 3f)
            setBackground(background)
            setTextSize(themePrimaryButtonFontSize())
            setTypeface(themePrimaryButtonFontFace(activity))
            setTextColor(themePrimaryButtonTextColor())
            // Text wraps to at most two lines, and anything longer is cut with a trailing
            // ellipsis.
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER

            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
    }
}
