/*
 * Binds one native article image model. Glide loads the image URL into the image view, using
 * FaceCropTransformation when the model enables face crop and CenterInside otherwise. A caption is
 * built from the same image content, and a tap hands the view and the URL to the model's listener.
 */
package app.article.view

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import article.text.ImageCaptionFormatter
import com.evdarix.onereader.databinding.ArticleNativeImageBinding
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import models.ArticleNativeModels
import transformation.FaceCropTransformation

/**
 * An image of a native article with its caption; a tap opens it full screen (the click listener
 * gets the image view and the image URL).
 */
class ArticleImageHolder(view: View) : ArticleNativeModels.ViewHolderBase(view) {

    private val binding = ArticleNativeImageBinding.bind(view)

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {
        // Models of any other kind are ignored, and the views keep whatever they showed before.
        if (model !is ArticleNativeImageModel) return
        val image = model.imageContent
        Glide.with(binding.articleImage)
            .load(image.url)
            .transform(if (model.isFaceCropEnabled) FaceCropTransformation() else CenterInside())
            .into(binding.articleImage)
        val caption = ImageCaptionFormatter.buildCaption(image)
        // An empty caption hides the text view; the text is still assigned, so a hidden view holds
        // the empty string.
        if (caption.isEmpty()) binding.captionText.hide() else binding.captionText.show()
        binding.captionText.text = caption
        binding.captionText.setTextIsSelectable(model.isArticleTextSelectable)
        // The listener is read at tap time, so one set on the model after binding is still used;
        // when there is none, taps do nothing.
        binding.articleImage.setOnClickListener { model.onClickListener?.invoke(it, image.url) }
    }
}
