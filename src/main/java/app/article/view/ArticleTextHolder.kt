/*
 * Base holder for article items with text; the note and quote holders extend it. bindModel writes
 * the model's HTML content into the OrTextView with id article_native_text, or hides that view
 * when the content is blank. It then styles the view through updateModel. updateModel applies the
 * line spacing and text size multipliers when they are set, a click callback that forwards to the
 * nav toggle listener, and the display mode.
 */
package app.article.view

import models.ArticleNativeModels
import android.util.Log
import android.view.View
import androidx.core.text.HtmlCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

open class ArticleTextHolder(
    view: View
) : ArticleNativeModels.ViewHolderBase(view) {

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {

        if (model !is ArticleNativeTextModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        // isBlank also matches content made only of whitespace, so such items hide the text view
        // instead of showing empty text.
        if (model.content.isBlank()) {
            textView.hide()
        } else {
            textView.text =
                HtmlCompat.fromHtml(model.content, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
            textView.show()
        }

        updateModel(model)

        setTextSelectable(model.isArticleTextSelectable)
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {

        if (model !is ArticleNativeTextModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        textView.run {
            // A null multiplier leaves the current setting in place, which may be a value from an
            // earlier bind of this recycled view.
            model.lineSpacingMultiplier?.let { setLineSpacingMultiplier(it.toDouble()) }
            model.textSizeMultiplier?.let { setTextSizeMultiplier(it.toDouble()) }
            // The click callback is likewise replaced only when a listener exists, and that
            // listener receives null.
            model.onToggleNavListener?.let { listener -> setClickCallback { listener(null) } }
            setDisplayMode(model.displayMode)
        }
    }

    /**
     * The view is found by id, so the note and quote layouts can share this logic as long as each
     * contains article_native_text.
     */
    private val textView: OrTextView by lazy {
        itemView.findViewById(R.id.article_native_text)
    }

    /**
     * The note and quote holders call this again after their own padding work.
     */
    fun setTextSelectable(isSelectable: Boolean) {
        textView.setTextIsSelectable(isSelectable)
    }

    private companion object {
        val TAG = ArticleTextHolder::class.java.simpleName
    }
}
