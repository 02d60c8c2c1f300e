/*
 * Fills a compact article header from an ArticleNativeHeaderModel. setModel hands each model field
 * to a private setter, which writes it into the inflated binding and shows or hides the matching
 * view. Title, subtitle and surtitle are trimmed and parsed as legacy-mode HTML. The rubric goes
 * in as plain text, and reading time and author are merged into a single reading-time text view
 * next to a time icon. The binding is created in the constructor so every setter can rely on it,
 * and selectability is applied last, to all six text views, from the model's flag.
 */
package com.evdarix.onereader.feature.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat

import com.evdarix.onereader.AppResources
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

import databinding.ArticleHeaderHalfHeightTextsBinding

class ArticleHeaderHalfHeightTextsView : ConstraintLayout {

    /**
     * Assigned in the constructor before any setter can run; it is public, so callers can also
     * reach the child views directly.
     */
    lateinit var binding: ArticleHeaderHalfHeightTextsBinding

    /**
     * Delegates with null attributes, which lands on the overload below with defStyleAttr 0.
     */
    constructor(context: Context) : this(context, null) {
    }

    @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Passing this as parent inflates the layout's children straight into the
        // ConstraintLayout.
        binding = ArticleHeaderHalfHeightTextsBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Visibility follows the raw argument: null or empty hides the view, and any other value shows
     * it with the trimmed HTML result. A null subtitle also clears the old text.
     */
    private fun setSubtitle(subtitle: String?) {
        binding.subtitlesubtitleTextView.text = subtitle?.trim()?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        if (!subtitle.isNullOrEmpty()) {
            binding.subtitlesubtitleTextView.show()
        } else {
            binding.subtitlesubtitleTextView.hide()
        }
    }

    private fun setSurtitle(surtitle: String?) {
        binding.surtitleTextView.text = surtitle?.trim()?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        if (!surtitle.isNullOrEmpty()) {
            binding.surtitleTextView.show()
        } else {
            binding.surtitleTextView.hide()
        }
    }

    /**
     * Unlike the title setters, the rubric is shown as-is, without trimming or HTML parsing.
     */
    private fun setTag(tag: String?) {
        binding.oneReaderTagTextView.text = tag
        if (!tag.isNullOrEmpty()) {
            binding.oneReaderTagTextView.show()
        } else {
            binding.oneReaderTagTextView.hide()
        }
    }

    private fun setTextIsSelectable(textIsSelectable: Boolean) {
        binding.titleTextView.setTextIsSelectable(textIsSelectable)
        binding.surtitleTextView.setTextIsSelectable(textIsSelectable)
        binding.subtitlesubtitleTextView.setTextIsSelectable(textIsSelectable)
        binding.oneReaderTagTextView.setTextIsSelectable(textIsSelectable)
        binding.readingTimeTextView.setTextIsSelectable(textIsSelectable)
        binding.articleHeaderAuthorTextInvisible.setTextIsSelectable(textIsSelectable)
    }

    private fun setTitle(title: String?) {
        binding.titleTextView.text = title?.trim()?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        if (!title.isNullOrEmpty()) {
            binding.titleTextView.show()
        } else {
            binding.titleTextView.hide()
        }
    }

    /**
     * Picks one of three layouts: nothing, author only, or reading time with or without author. It
     * is public, so it can be called on its own as well as from setModel.
     */
    fun setReadingTimeAndAuthor(readingTime: String?, author: String?) {
        // With both values missing, the group is hidden and the old text cleared, so a reused view
        // shows nothing stale.
        if (readingTime.isNullOrEmpty() && author.isNullOrEmpty()) {
            binding.articleHeaderTimeAndAuthorGroup.hide()
            binding.readingTimeTextView.text = null
            binding.articleHeaderAuthorTextInvisible.hide()
        } else if (!author.isNullOrEmpty()) {
            if (!readingTime.isNullOrEmpty()) {
                binding.articleHeaderTimeAndAuthorGroup.show()
                binding.articleHeaderAuthorTextInvisible.show()
                // Both present, e.g. readingTime "5" and author "<b>Staff</b>": the text becomes
                // four spaces, the or_reading_time string formatted with "5", a middle dot, then
                // "Staff". The string template turns the parsed HTML into plain text, so its
                // styling is dropped.
                binding.readingTimeTextView.text =
                    "    ${
                        context.getString(
                            AppResources.string.or_reading_time,
                            readingTime
                        )
                    } \u00b7 ${HtmlCompat.fromHtml(author, HtmlCompat.FROM_HTML_MODE_LEGACY)}"
            } else {
                // Author only: the icon is hidden and the parsed author is set as styled text,
                // with no leading spaces.
                binding.articleHeaderTimeAndAuthorGroup.show()
                binding.articleHeaderAuthorTextInvisible.show()
                binding.articleHeaderTimeIcon.hide()
                binding.readingTimeTextView.text =
                    HtmlCompat.fromHtml(author, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

        } else {
            // Reading time only: the icon is shown and the text keeps the same four-space prefix
            // as the combined case.
            binding.articleHeaderAuthorTextInvisible.show()
            binding.articleHeaderTimeAndAuthorGroup.show()
            binding.articleHeaderTimeIcon.show()
            binding.readingTimeTextView.text =
                "    ${context.getString(AppResources.string.or_reading_time, readingTime)}"
        }
    }

    /**
     * Calls the setters in a fixed order. Each setter touches only its own views, except
     * setTextIsSelectable, which reaches every text view.
     */
    fun setModel(model: ArticleNativeHeaderModel) {
        setTitle(model.title)
        setSubtitle(model.subtitle)
        setSurtitle(model.surtitle)
        setTag(model.rubric)
        setReadingTimeAndAuthor(model.readingTime, model.author)
        setTextIsSelectable(model.isArticleTextSelectable)
    }

}
