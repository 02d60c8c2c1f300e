/*
 * Binds a half-width article header: Glide image, header view, tap-to-toggle-navigation listener
 * and an optional HTML caption. Unlike the other header holders, updateModel() does work here,
 * pushing the model's displayMode to the header view. It runs both at the end of bindModel() and
 * from unbind(), so display mode changes can be re-applied without reloading the image.
 */
package app.article.view

import models.ArticleNativeModels.ArticleItemModel as AdapterItem
import android.util.Log
import android.view.View
import androidx.core.text.HtmlCompat
import models.ArticleNativeModels
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import databinding.HalfWidthHeaderBinding
import transformation.FaceCropTransformation

class HalfWidthHeaderHolder(view: View) :
    ArticleNativeModels.ViewHolderBase(view) {

    private val binding = HalfWidthHeaderBinding.bind(view)

    override fun bind(item: AdapterItem) {
        bindModel(item as ArticleNativeModels.ArticleItemModel)
    }

    override fun unbind(item: AdapterItem) {
        updateModel(item as ArticleNativeModels.ArticleItemModel)
    }

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {
        if (model !is ArticleNativeHeaderModel
            || model.type != ArticleNativeModels.ArticleNativeType.HALF_WIDTH_HEADER
        ) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }
        Glide.with(itemView.context)
            .load(model.imageContent?.url)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .let {
                if (model.isFaceCropEnabled) {
                    it.transform(FaceCropTransformation())
                } else {
                    it.transform(CenterCrop())
                }
            }
            .into(binding.headerImage)
        binding.headerView.setModel(model)
        binding.root.setOnClickListener { view: View? ->
            model.onToggleNavListener?.invoke(null)
        }
        // A non-null caption is trimmed, parsed as legacy-mode HTML and shown; a null caption or
        // null imageContent hides the view. The let block yields Unit, so run fires only on null,
        // and an empty caption still shows the view with empty text.
        model.imageContent?.caption?.let {
            binding.captionText.show()
            binding.captionText.text = HtmlCompat.fromHtml(
                it.trim(),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        } ?: run { binding.captionText.hide() }
        updateModel(model)
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {
        // Wrong types are skipped silently here, with no log, unlike in bindModel().
        if (model is ArticleNativeHeaderModel
            && model.type == ArticleNativeModels.ArticleNativeType.HALF_WIDTH_HEADER
        ) {
            binding.headerView.applyDisplayMode(model.displayMode)
        }
    }

    companion object {
        private val TAG = HalfWidthHeaderHolder::class.java.simpleName
    }

}
