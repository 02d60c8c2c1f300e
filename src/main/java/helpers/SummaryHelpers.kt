package helpers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import theme.DisplayModeColors

/** Tint of the rubric indicator bar. */
fun indicatorTint(mode: DisplayMode, context: Context): ColorStateList = DisplayModeColors.titleTextColor(mode, context)

/** Rubric tab background: the accent colour when selected, transparent otherwise. */
fun backgroundTint(mode: DisplayMode, context: Context): ColorStateList = ColorStateList(
    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
    intArrayOf(DisplayModeColors.titleTextColor(mode, context).defaultColor, Color.TRANSPARENT)
)

/** Rubric tab text: the background colour on the selected tab, the title colour otherwise. */
fun textColor(mode: DisplayMode, context: Context): ColorStateList = ColorStateList(
    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
    intArrayOf(
        ContextCompat.getColor(context, when (mode) {
            DisplayMode.LIGHT -> R.color.or_summary_background_light
            DisplayMode.DARK -> R.color.or_summary_background_dark
            DisplayMode.AUTO -> R.color.or_summary_background
        }),
        DisplayModeColors.titleTextColor(mode, context).defaultColor
    )
)

val Context.isConnected: Boolean
    get() = Utils.isConnected(this)
