package app.graphics

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * A drawable can be drawn when it holds a bitmap that is not recycled.
 */
object BitmapValidator {
    fun isValid(drawable: Drawable?, context: Context): Boolean {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return false
        return !bitmap.isRecycled
    }
}
