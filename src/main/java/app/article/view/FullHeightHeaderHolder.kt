/*
 * Binds a full-height article header: a checked header model drives a Glide image load into the
 * main image, the header view, a tap-to-toggle-navigation listener and an optional issue logo.
 * bind() routes to bindModel(), which ends by calling updateModel(); unbind() also calls
 * updateModel(), which here only repeats the type check.
 */
package app.article.view

import models.ArticleNativeModels.ArticleItemModel as AdapterItem
import android.util.Log
import android.view.View
import models.ArticleNativeModels
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import databinding.FullHeightHeaderBinding
import transformation.FaceCropTransformation

class FullHeightHeaderHolder(view: View) :
    ArticleNativeModels.ViewHolderBase(view) {

    private val binding = FullHeightHeaderBinding.bind(view)

    /**
     * AdapterItem is an import alias of ArticleItemModel, so this cast never fails.
     */
    override fun bind(item: AdapterItem) {
        bindModel(item as ArticleNativeModels.ArticleItemModel)
    }

    override fun unbind(item: AdapterItem) {
        updateModel(item as ArticleNativeModels.ArticleItemModel)
    }

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {
        // Any other model or header type is logged and left unbound, so the views keep whatever
        // content they already had.
        if (model !is ArticleNativeHeaderModel
            || model.type != ArticleNativeModels.ArticleNativeType.FULL_HEIGHT_HEADER
        ) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }
        // DATA caches the downloaded source on disk, so face crop and center crop can both reuse
        // it. HIGH priority favours this image over other loads.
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
            .into(binding.image)
        binding.headerView.setModel(model)
        binding.root.setOnClickListener { view: View? ->
            model.onToggleNavListener?.invoke(null)
        }
        // The run block runs only when issueLogo is null, because the Glide chain inside let
        // returns a non-null target.
        model.issueLogo?.let {
            binding.logoImage.show()
            Glide.with(itemView.context)
                .load(model.issueLogo)
                .into(binding.logoImage)
        } ?: run { binding.logoImage.hide() }
        updateModel(model)
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {
        if (model !is ArticleNativeHeaderModel
            || model.type != ArticleNativeModels.ArticleNativeType.FULL_HEIGHT_HEADER
        ) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }
    }

    companion object {
        private val TAG = FullHeightHeaderHolder::class.java.simpleName
    }

}
