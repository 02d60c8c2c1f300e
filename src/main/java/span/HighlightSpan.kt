/*
 * A span that paints its text in one colour and fake bold. The colour is resolved once, when the
 * span is made, and text is only kept, not used for drawing.
 */
package span

import android.content.Context
import android.text.TextPaint
import android.text.style.CharacterStyle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Colours a searched word found in a title. */
class HighlightSpan(context: Context, @ColorRes colorRes: Int, val text: String) : CharacterStyle() {
    private val color = ContextCompat.getColor(context, colorRes)

    override fun updateDrawState(tp: TextPaint) {
        tp.color = color
        tp.isFakeBoldText = true
    }
}
