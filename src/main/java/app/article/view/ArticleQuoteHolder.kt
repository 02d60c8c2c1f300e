/*
 * Extends the text holder for quote items and sets the bottom spacing by looking at the next row
 * in the adapter. When a quote author row follows, the quote drops its own bottom padding, the
 * author view's bottom padding and its bottom separator, so it joins the author row. Otherwise it
 * restores the large and default margins and shows the separator again.
 */
package app.article.view

import models.ArticleNativeModels
import android.view.View
import com.evdarix.onereader.R
import com.evdarix.onereader.databinding.ArticleQuoteBinding
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

class ArticleQuoteHolder(
    view: View
) : ArticleTextHolder(view) {

    private val binding = ArticleQuoteBinding.bind(view)

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {

        super.bindModel(model)

        // The cast requires an ArticleNativeAdapter; any other adapter throws ClassCastException.
        val nativeAdapter = bindingAdapter as ArticleNativeAdapter

        // Remove bottom padding if followed with quote author
        if (bindingAdapterPosition + 1 < nativeAdapter.itemCount && nativeAdapter.getItemViewType(
                bindingAdapterPosition + 1
            ) == ArticleNativeModels.ArticleNativeType.QUOTE_AUTHOR.ordinal) {
            // Left, top and right padding are kept; only the bottom changes.
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                0
            )
            binding.author.setPadding(
                binding.author.paddingLeft,
                binding.author.paddingTop,
                binding.author.paddingRight,
                0
            )
            // The separator is hidden so no line sits between the quote and its author.
            binding.bottomSeparator.hide()
        } else {
            // Both branches set every value because the view is recycled. A holder that last
            // showed a quote followed by an author would otherwise keep zero padding and a hidden
            // separator.
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                itemView.context.resources.getDimensionPixelSize(R.dimen.large_margin)
            )
            binding.author.setPadding(
                binding.author.paddingLeft,
                binding.author.paddingTop,
                binding.author.paddingRight,
                itemView.context.resources.getDimensionPixelSize(R.dimen.default_margin)
            )
            binding.bottomSeparator.show()
        }

        setTextSelectable(model.isArticleTextSelectable)
    }

    private companion object {
        val TAG = ArticleQuoteHolder::class.java.simpleName
    }
}
