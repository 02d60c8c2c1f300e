/*
 * Binds one article row: a title normalized to sentence case, and an image picked from the
 * article's image map and loaded asynchronously through AssetsRepository. The load result reaches
 * ImageLoadListener, which is wrapped in a UiCancellableTask stored on the holder. That stored
 * task lets cancel() stop the latest load and clear Glide's request when the row is recycled.
 * Clicks on the image or the title both pass the bound article to the caller's callback.
 */
package app.article.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.parseAsHtml
import androidx.recyclerview.widget.RecyclerView
import assets.AssetsRepository
import assets.UiCancellableTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import java.util.Locale
import transform.SquaredTransformation

class ArticleViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

    val titleView by lazy { rootView.findViewById<TextView>(R.id.article_description) }
    val imageView by lazy { rootView.findViewById<ImageView>(R.id.article_image) }

    /**
     * Replaced on every bind that has an image, so cancel() only reaches the most recent task.
     */
    lateinit var uiCancellableTask: UiCancellableTask

    fun bind(
        article: IArticle,
        assetsRepository: AssetsRepository,
        isDisplaySquared: Boolean,
        articleClickListener: (IArticle) -> Unit,
    ) {
        val context = itemView.context

        // Title is shown in lower case with only its first letter capitalized.
        titleView.text = article.title
            ?.parseAsHtml()
            ?.toString()
            ?.lowercase(Locale.getDefault())
            ?.replaceFirstChar {
                // Example: "<b>HELLO World</b>" parses to "HELLO World", lowercases to "hello
                // world", then becomes "Hello world". A null title leaves the text null.
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }

        // Map.getOrElse also falls back when the key maps to null; if DEFAULT is missing too,
        // imageInfo is null.
        val imageInfo = article.images.getOrElse(ArticleImageType.MINI_SUMMARY) {
            article.images[ArticleImageType.DEFAULT]
        }

        // When neither image type exists, this block is skipped and the image view is hidden
        // instead.
        imageInfo?.let { image ->
            imageView.setImageResource(R.drawable.or_mini_summary_holder)

            // ImageLoadListener applies this crop first, then the rounded corners.
            val transformation: BitmapTransformation = if (isDisplaySquared) SquaredTransformation() else CenterCrop()
            val corners = RoundedCorners(context.resources.getDimensionPixelOffset(R.dimen.mini_summary_icon_rounded_corners))

            uiCancellableTask = UiCancellableTask(ImageLoadListener(context, transformation, corners, this))

            imageView.show()

            assetsRepository.load(
                image,
                itemView.context,
                uiCancellableTask
            )
        } ?: imageView.hide()

        val clickActionListener = View.OnClickListener { articleClickListener(article) }
        imageView.setOnClickListener(clickActionListener)
        titleView.setOnClickListener(clickActionListener)
    }

    fun cancel() {
        // The initialization check lets cancel() run even if no bind ever reached the image
        // branch.
        if (this::uiCancellableTask.isInitialized) uiCancellableTask.cancel()
        // Clearing the view drops any pending or finished Glide request, so a recycled row cannot
        // receive this article's image.
        Glide.with(itemView.context).clear(imageView)
    }
}
