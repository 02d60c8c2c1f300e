/*
 * Loads a cursor drawable, tints a mutated copy so other users of that resource keep their look,
 * and sets it as the EditText's cursor; a missing drawable or an API level below 29 sets nothing.
 */
package widgets

import android.os.Build
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Gives an EditText a cursor drawable tinted with one colour. */
object CursorTintHelper {
    fun updateCursor(editText: EditText, @DrawableRes cursorRes: Int, @ColorInt color: Int) {
        val drawable = ContextCompat.getDrawable(editText.context, cursorRes)?.mutate() ?: return
        DrawableCompat.setTint(drawable, color)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.textCursorDrawable = drawable
        }
    }
}
