/*
 * Binds an ArticleModel into an article list row: title and subtitle with search highlighting, an
 * HTML rubric, optional reading time, a bookmark icon, a separator and an image that loads
 * asynchronously. bindModel sets the content and applyColors sets colours from the item's display
 * mode. recycle stops pending image work before the row is reused. The image is requested through
 * the model's loadImage callback, which hands a URL string to a listener that starts a Glide load
 * into the row. After the titles are set, a posted step limits the subtitle so that title and
 * subtitle share three lines.
 */
package app.article.holders

import adapter.ArticlesAdapter
import android.content.Context
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import image.FaceCrop
import assets.UiCancellableTask
import logging.SummaryLog
import model.ArticleModel
import theme.DisplayModeColors

class ArticleViewHolder2(val rootView: View) : ArticlesAdapter.BaseViewHolder(rootView) {
    /**
     * Each view is looked up by id on first access, and the result is reused on later binds.
     */
    private val titleView: TextView by lazy { rootView.findViewById(R.id.article_title) }
    private val subtitleView: TextView by lazy { rootView.findViewById(R.id.article_subtitle) }
    private val rubricView: TextView by lazy { rootView.findViewById(R.id.article_rubric_text_view) }
    private val readingTimeIcon: ImageView by lazy { rootView.findViewById(R.id.reading_time_image) }
    private val readingTimeText: TextView by lazy { rootView.findViewById(R.id.reading_time_text) }
    private val bookmarkImage: ImageView by lazy { rootView.findViewById(R.id.bookmark_image) }
    private val articleImage: ImageView by lazy { rootView.findViewById(R.id.article_image) }
    private val readingGroup: Group by lazy { rootView.findViewById(R.id.reading_group) }
    private val separatorView: View  by lazy { rootView.findViewById(R.id.separator)}

    /**
     * Kept so that recycle() can cancel the task of the image load this bind started, before the
     * view is reused.
     */
    private var pendingImageTask: UiCancellableTask? = null

    private fun dispatchClick(
        onClickListener: () -> Unit,
        view: View
    ) {
        onClickListener()
    }

    /**
     * Invokes the model's bookmark callback if it has one; a null callback makes the tap do
     * nothing.
     */
    private fun dispatchBookmarkClick(
        model: ArticleModel,
        view: View
    ) {
        model.onBookmarkClick?.invoke()
    }

    private fun scheduleMaxLines() {
        // Posting delays the line limit so that a layout pass for the new text can run first; here
        // this refers to the holder, and the budget is three lines.
        titleView.post { applyMaxLines(this, 3) }
    }

    /**
     * Shows the filled or empty bookmark icon by isBookmarked and wires its tap; when no drawable
     * is chosen, the icon is hidden.
     */
    private fun bindBookmark(model: ArticleModel) {
        val drawableRes = when (model.isBookmarked) {
            true -> R.drawable.ic_or_bookmark_filled
            false -> R.drawable.ic_or_bookmark_empty
            else -> null
        }

        drawableRes?.let {
            bookmarkImage.show()
            bookmarkImage.setImageResource(it)
            bookmarkImage.setOnClickListener { v -> dispatchBookmarkClick(model, v) }
        } ?: bookmarkImage.hide()
    }

    private fun bindTitles(model: ArticleModel) {
        val context =   rootView.context
        // A null title or subtitle clears the text, so a reused row shows nothing left over from
        // the previous item.
        titleView.text = model.title?.let { SearchHighlighter.highlight(it, context) }
        subtitleView.text = model.subtitle?.let { SearchHighlighter.highlight(it, context) }

        scheduleMaxLines()
    }

    override fun bindModel(model: ArticlesAdapter.Item) {
        when (model) {
            is ArticleModel -> {
                val context = itemView.context
                // setup textViews
                model.showSeparator
                    .let { separatorView.visibility = if (it) View.VISIBLE else View.GONE }
                // The rubric is HTML rendered in legacy mode; a null rubric clears the view.
                rubricView.text = model.rubric?.let { rubric ->
                    HtmlCompat.fromHtml(rubric, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                bindTitles(model)
                bindBookmark(model)
                // setup reading time
                model.readingTime?.let { text ->
                    readingTimeText.text = itemView.context.getString(
                        R.string.or_reading_time,
                        text
                    )
                    // Reading time and its icon are shown or hidden together through the group.
                    readingGroup.show()
                } ?: readingGroup.hide()
                // setup image
                model.loadImage?.let { load ->
                    articleImage.show()
                    // The big-image item type gets its own placeholder; every other type uses the
                    // default one.
                    @DrawableRes
                    val placeholder = when (model.type) {
                        ArticlesAdapter.ItemType.ARTICLE_BIG_IMAGE -> R.drawable.or_summary_big_article_holder
                        else -> R.drawable.or_summary_article_holder
                    }
                    // Setting the placeholder at once hides the previous item's image while the
                    // new load is pending.
                    articleImage.setImageResource(placeholder)
                    // Face crop or centre crop fills the frame first; the rounded corners come
                    // after it, in the order the transformations are passed to Glide.
                    val transformation = when (model.isFaceCropEnabled) {
                        true -> FaceCrop()
                        false -> CenterCrop()
                    }
                    val radius = context.resources.getDimensionPixelOffset(
                        R.dimen.mini_summary_icon_rounded_corners
                    )
                    // The listener is wrapped in a cancellable task, handed to the model's loader
                    // and stored so that recycle can cancel it.
                    UiCancellableTask(
                        ArticleImageLoadListener(
                            context,
                            placeholder,
                            transformation,
                            RoundedCorners(radius),
                            this
                        )
                    ).also { listener -> load.invoke(context, listener) }
                        .let {
                            pendingImageTask = it
                        }
                } ?: articleImage.hide()
                // add click on root view
                val clickListener = model.onClick
                // Clearing the listener for a null callback stops a reused row from firing the
                // previous item's click.
                when (clickListener) {
                    null -> itemView.setOnClickListener(null)
                    else -> itemView.setOnClickListener { v -> dispatchClick(clickListener, v) }
                }
            }
            else -> Log.e(SummaryLog.TAG, "onModelBound: model wrong type $model")
        }
    }

    /**
     * Touches only colours and tints, each taken from DisplayModeColors for the item's display
     * mode; content is left as bindModel set it.
     */
    override fun applyColors(model: ArticlesAdapter.Item) {
        val context = itemView.context
        val displayMode = model.displayMode
        // set backgounds
        separatorView.setBackgroundColor(DisplayModeColors.separatorColor(model.displayMode, context))
        // set texts color
        titleView.setTextColor(DisplayModeColors.titleTextColor(displayMode, context))
        subtitleView.setTextColor(DisplayModeColors.subtitleTextColor(displayMode, context))
        rubricView.setTextColor(DisplayModeColors.rubricTextColor(displayMode, context))
        rubricView.backgroundTintList = DisplayModeColors.rubricBackgroundTint(displayMode, context)
        // SRC_OVER draws the tint over the rubric's background drawable.
        rubricView.backgroundTintMode = PorterDuff.Mode.SRC_OVER
        // set icons color
        DisplayModeColors.readingTimeTint(displayMode, context).let { colorStateList ->
            ImageViewCompat.setImageTintList(readingTimeIcon, colorStateList)
            // The reading-time text reuses the icon's colour state list so that the two match.
            readingTimeText.setTextColor(colorStateList)
        }
        ImageViewCompat.setImageTintList(bookmarkImage, DisplayModeColors.bookmarkTint(displayMode, context))
    }

    /**
     * The stored task is cancelled and dropped first; Glide's clear then cancels any request still
     * aimed at the image view before the row shows another item.
     */
    override fun recycle() {
        super.recycle()
        pendingImageTask?.cancel()
        pendingImageTask = null
        Glide.with(itemView.context).clear(articleImage)
    }

    /**
     * Receives the image URL string on success and loads it with Glide into the holder's image
     * view, using the placeholder and transformations chosen in bindModel.
     */
    private class ArticleImageLoadListener(
        private val context: Context,
        @DrawableRes private val placeholder: Int,
        private val transformation: BitmapTransformation,
        private val corners: RoundedCorners,
        private val holder: ArticleViewHolder2
    ) : BaseListener<String> {
        override fun onSuccessListener(result: String) {
            super.onSuccessListener(result)
            Glide.with(context)
                .load(result)
                .placeholder(placeholder)
                .transform(transformation, corners)
                .into(holder.articleImage)
        }
    }

    /**
     * A one-shot listener: it removes itself on the first layout change, then limits the subtitle
     * in the same way as applyMaxLines.
     */
    private class ArticleLayoutListener(
        private val holder: ArticleViewHolder2,
        private val maxLines: Int
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            v.removeOnLayoutChangeListener(this)
            // A zero height means no line fits; returning early skips the division for an empty
            // view.
            if (holder.subtitleView.height == 0) return
            // Lines that fit the subtitle's height, e.g. 120 px / 40 px = 3; the title's lines
            // come off the budget, e.g. 3 - 2 = 1, and the smaller value, here 1, is used.
            val subtitleMaxLines = holder.subtitleView.height / holder.subtitleView.lineHeight
            val remainingLines = maxLines - holder.titleView.lineCount
            holder.subtitleView.maxLines =
                if (subtitleMaxLines > remainingLines) remainingLines else subtitleMaxLines
        }
    }

    companion object {
        // Gives the subtitle the lines the title leaves free out of maxLines, once it is laid out.
        private fun applyMaxLines(holder: ArticleViewHolder2, maxLines: Int) {
            when {
                // Measures at once only when the subtitle has a layout that is not about to
                // change; otherwise it waits for the next layout through ArticleLayoutListener.
                holder.subtitleView.isLaidOut && !holder.subtitleView.isLayoutRequested -> {
                    if (holder.subtitleView.height == 0) return
                    val subtitleMaxLines =
                        holder.subtitleView.height / holder.subtitleView.lineHeight
                    val remainingLines = maxLines - holder.titleView.lineCount
                    holder.subtitleView.maxLines =
                        if (subtitleMaxLines > remainingLines) remainingLines else subtitleMaxLines
                }
                else -> holder.subtitleView.addOnLayoutChangeListener(
                    ArticleLayoutListener(
                        holder,
                        maxLines
                    )
                )
            }
        }
    }
}
