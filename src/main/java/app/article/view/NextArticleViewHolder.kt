/*
 * Renders a tappable item with a title, an optional cover image and a reading time, or an
 * advertisement variant of it. bindModel wires one click listener to every visible part, then
 * fills either the advertisement layout, with a fixed title and no image or reading time, or the
 * article layout with cover image, HTML title and reading time. Both branches call updateModel,
 * which sets the display mode on the text views and tints the icons and separator from colour
 * resources chosen by that mode. updateModel can also be called alone when only the mode changes.
 */
package app.article.view

import models.ArticleNativeModels
import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ViewHolderBase
import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import databinding.NextArticleBinding
import transformation.FaceCropTransformation

open class NextArticleViewHolder(view: View) : ViewHolderBase(view) {

    companion object {
        private val TAG: String = NextArticleViewHolder::class.java.simpleName
    }

    /**
     * Bound once per holder and reused for every later model, so each branch below shows or hides
     * the parts it uses.
     */
    private val binding = NextArticleBinding.bind(view)

    override fun bindModel(model: ArticleItemModel) {
        if (model is NextArticleModel) {
            // Every part reports the next button as the clicked view, whichever one was tapped, so
            // the receiver gets the same view and model from all six.
            val listener = View.OnClickListener {
                model.onClickListener?.invoke(binding.nextButton, model)
            }
            binding.container.setOnClickListener(listener)
            binding.articleTitle.setOnClickListener(listener)
            binding.coverImage.setOnClickListener(listener)
            binding.nextButton.setOnClickListener(listener)
            binding.next.setOnClickListener(listener)
            binding.readingTime.setOnClickListener(listener)
            val isAdvertisement = model.isAdvertisement
            // The flag is nullable; null counts as not an advertisement and takes the article
            // layout.
            if (isAdvertisement == true) {
                binding.next.hide()
                binding.articleTitle.show()
                binding.readingTimeGroup.hide()
                binding.coverImage.hide()
                // Shows a fixed string resource, not the model's title.
                binding.articleTitle.text =
                    binding.root.context.getString(R.string.or_next_advertisement)
                updateModel(model)
            } else {
                binding.next.show()
                // The corner radius comes from a dimension resource converted to whole pixels, and
                // it is used in both image branches.
                val roundedCorners = RoundedCorners(
                    itemView.context.resources.getDimensionPixelOffset(
                        R.dimen.mini_summary_icon_rounded_corners
                    )
                )
                // Exactly one of cover image and separator is shown: an image hides the separator,
                // and no image shows the separator instead.
                model.imageContent?.let {
                    (if (model.isFaceCropEnabled == true) {
                        Glide.with(binding.coverImage)
                            .load(it.url)
                            .transform(
                                FaceCropTransformation(),
                                roundedCorners
                            )

                    } else {
                        Glide.with(binding.coverImage)
                            .load(it.url)
                            .transform(roundedCorners)
                    })
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(binding.coverImage)
                    binding.nextSeparator.hide()
                    binding.coverImage.show()
                } ?: run {
                    binding.coverImage.hide()
                    binding.nextSeparator.show()
                }
                updateModel(model)
                // A missing title hides the title view instead of leaving old text from an earlier
                // bind.
                model.title?.let {
                    binding.articleTitle.show()
                    // The title is parsed as HTML, so markup in it becomes styled text rather than
                    // showing as tags.
                    binding.articleTitle.text =
                        HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
                } ?: run {
                    binding.articleTitle.hide()
                }
                model.readingTime?.let {
                    binding.readingTimeGroup.show()
                    // The reading time is substituted into a format string resource; a null value
                    // hides the whole reading-time group.
                    binding.readingTime.text = itemView.context.getString(R.string.or_reading_time, it)
                } ?: run {
                    binding.readingTimeGroup.hide()
                }
            }
        } else {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
        }
    }

    /**
     * Only colours and display mode change here; texts, images and visibility stay as bindModel
     * set them.
     */
    override fun updateModel(model: ArticleItemModel) {
        if (model is NextArticleModel) {
            binding.articleTitle.setDisplayMode(model.displayMode)
            binding.readingTime.setDisplayMode(model.displayMode)
            binding.next.setDisplayMode(model.displayMode)

            // Declared without values; Kotlin requires each to be assigned on every branch of the
            // when below, which is why the when has an else.
            val readingTimeColor: ColorStateList?
            val nextArticleTitleColor: Int
            val nextArticleSeparatorColor: Int

            // LIGHT and DARK each pick their own resources; any other display mode value falls
            // back to the plain resources.
            when (model.displayMode) {
                DisplayMode.LIGHT -> {
                    // getColorStateList can return null, hence the nullable type; a null tint
                    // clears the icon's tint.
                    readingTimeColor = ContextCompat.getColorStateList(
                        itemView.context,
                        R.color.or_next_article_reading_time_color_light
                    )
                    nextArticleTitleColor = ContextCompat.getColor(
                        itemView.context,
                        R.color.or_article_next_article_title_light
                    )
                    nextArticleSeparatorColor = ContextCompat.getColor(
                        itemView.context,
                        R.color.or_article_next_article_separator_light
                    )
                }
                DisplayMode.DARK -> {
                    readingTimeColor = ContextCompat.getColorStateList(
                        itemView.context,
                        R.color.or_next_article_reading_time_color_dark
                    )
                    nextArticleTitleColor = ContextCompat.getColor(
                        itemView.context,
                        R.color.or_article_next_article_title_dark
                    )
                    nextArticleSeparatorColor = ContextCompat.getColor(
                        itemView.context,
                        R.color.or_article_next_article_separator_dark
                    )
                }
                else -> {
                    readingTimeColor = ContextCompat.getColorStateList(
                        itemView.context,
                        R.color.or_next_article_reading_time_color
                    )
                    nextArticleTitleColor = ContextCompat.getColor(
                        itemView.context,
                        R.color.or_article_next_article_title
                    )
                    nextArticleSeparatorColor = ContextCompat.getColor(
                        itemView.context,
                        R.color.or_article_next_article_separator
                    )
                }
            }

            binding.readingTimeIcon.imageTintList = readingTimeColor
            binding.nextSeparator.setBackgroundColor(nextArticleSeparatorColor)
            // The title colour, a single colour, is wrapped into a state list to tint the next
            // button; the title text itself is styled through setDisplayMode above.
            binding.nextButton.imageTintList = ColorStateList.valueOf(nextArticleTitleColor)
        } else {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
        }
    }
}
