/*
 * Fills the full article header from an ArticleNativeHeaderModel and colors it for a DisplayMode.
 * setModel passes each field to a private setter that writes the binding and toggles visibility.
 * Title, subtitle and surtitle are trimmed and parsed as legacy-mode HTML, the rubric is plain
 * text, and reading time and author share one text view beside a time icon. applyDisplayMode is
 * separate and only changes colors, so it can be called before or after setModel and again
 * whenever the mode changes. Both depend on the binding that the constructor inflates into this
 * ConstraintLayout.
 */
package com.evdarix.onereader.feature.article.view

import displaymode.DisplayModeColors

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.evdarix.onereader.AppResources
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

import databinding.ArticleHeaderTextsBinding

class ArticleHeaderTextsView : ConstraintLayout {

    /**
     * Set once in the constructor; it is public, so outside code can reach the child views.
     */
    lateinit var binding: ArticleHeaderTextsBinding

    /**
     * Forwards with null attributes to the overload below, which defaults defStyleAttr to 0.
     */
    constructor(context: Context) : this(context, null) {
    }

    @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // With this as parent, the inflated children are attached directly to the layout.
        binding = ArticleHeaderTextsBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Three outcomes: if both values are null or empty, everything is hidden; if an author is
     * present, the author-aware branches run; otherwise only the reading time is shown.
     */
    private fun setReadingTimeAndAuthor(readingTime: String?, author: String?) {
        // Clearing the text as well as hiding it keeps stale content from a previous model out of
        // a reused view.
        if (readingTime.isNullOrEmpty() && author.isNullOrEmpty()) {
            binding.articleHeaderTimeAndAuthorGroup.hide()
            binding.readingTimeTextView.text = null
            binding.articleHeaderAuthorTextInvisible.hide()
        } else if (!author.isNullOrEmpty()) {
            if (!readingTime.isNullOrEmpty()) {
                binding.articleHeaderTimeAndAuthorGroup.show()
                binding.articleHeaderAuthorTextInvisible.show()
                // For readingTime "12" and author "<i>Desk</i>", the text is four spaces,
                // or_reading_time formatted with "12", " · " and "Desk". String interpolation
                // flattens the parsed HTML, so the italics are lost.
                binding.readingTimeTextView.text =
                    "    ${
                        context.getString(
                            AppResources.string.or_reading_time,
                            readingTime
                        )
                    } \u00b7 ${HtmlCompat.fromHtml(author, HtmlCompat.FROM_HTML_MODE_LEGACY)}"
            } else {
                binding.articleHeaderTimeAndAuthorGroup.show()
                binding.articleHeaderAuthorTextInvisible.show()
                binding.articleHeaderTimeIcon.hide()
                // Here the Spanned from fromHtml is assigned directly, so the author markup keeps
                // its styling. The icon is hidden and there is no space prefix.
                binding.readingTimeTextView.text =
                    HtmlCompat.fromHtml(author, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

        } else {
            binding.articleHeaderAuthorTextInvisible.show()
            binding.articleHeaderTimeAndAuthorGroup.show()
            binding.articleHeaderTimeIcon.show()
            // Only reached with a non-empty readingTime, since the case where both values are
            // empty was caught above.
            binding.readingTimeTextView.text =
                "    ${context.getString(AppResources.string.or_reading_time, readingTime)}"
        }
    }

    /**
     * Null or empty hides the view. The text is assigned first, so a null subtitle also clears
     * what was shown before.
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
     * The rubric is displayed verbatim, unlike the HTML-parsed title fields.
     */
    private fun setTag(tag: String?) {
        binding.oneReaderTagTextView.text = tag
        if (!tag.isNullOrEmpty()) {
            binding.oneReaderTagTextView.show()
        } else {
            binding.oneReaderTagTextView.hide()
        }
    }

    /**
     * Uses the model's flag for all six text views, including the author text view.
     */
    private fun setTextIsSelectable(isSelectable: Boolean) {
        binding.titleTextView.setTextIsSelectable(isSelectable)
        binding.surtitleTextView.setTextIsSelectable(isSelectable)
        binding.subtitlesubtitleTextView.setTextIsSelectable(isSelectable)
        binding.oneReaderTagTextView.setTextIsSelectable(isSelectable)
        binding.readingTimeTextView.setTextIsSelectable(isSelectable)
        binding.articleHeaderAuthorTextInvisible.setTextIsSelectable(isSelectable)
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
     * Each DisplayModeColors call returns a color resource id, which is resolved against this
     * view's context. Nothing here changes text or visibility.
     */
    fun applyDisplayMode(displayMode: DisplayMode) {
        // One resource drives both the reading-time text color and the time icon tint, so the two
        // always match.
        val readingAndTimeColorRes = DisplayModeColors.readingTimeColor(displayMode)
        binding.oneReaderTagTextView.setTextColor(
            ContextCompat.getColor(
                context,
                DisplayModeColors.tagTextColor(displayMode)
            )
        )
        // The tag background is tinted rather than replaced, so its drawable stays and only its
        // color follows the mode.
        binding.oneReaderTagTextView.backgroundTintList =
            ContextCompat.getColorStateList(
                context,
                DisplayModeColors.tagBackgroundColor(displayMode)
            )
        binding.readingTimeTextView.setTextColor(ContextCompat.getColor(context, readingAndTimeColorRes))
        binding.articleHeaderTimeIcon.imageTintList = ContextCompat.getColorStateList(context, readingAndTimeColorRes)
        binding.subtitlesubtitleTextView.setTextColor(
            ContextCompat.getColor(
                context,
                DisplayModeColors.subtitleColor(displayMode)
            )
        )
        binding.surtitleTextView.setTextColor(
            ContextCompat.getColor(
                context,
                DisplayModeColors.surtitleColor(displayMode)
            )
        )
        binding.titleTextView.setTextColor(
            ContextCompat.getColor(
                context,
                DisplayModeColors.titleColor(displayMode)
            )
        )
    }

    /**
     * Leaves colors untouched; those come only from applyDisplayMode.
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
