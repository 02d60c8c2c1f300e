package com.evdarix.onereader.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Converts dp to pixels with the system display density. */
object DimensionUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
