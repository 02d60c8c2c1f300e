/*
 * Binds the article header that has no image. bindModel accepts only a header model whose type is
 * NO_IMAGE_HEADER, hands it to the header view, applies its display mode through updateModel, and
 * makes a tap on the root call the model's nav toggle listener. updateModel repeats the same check
 * and reapplies only the display mode, so it can also run alone when the mode changes.
 */
package app.article.view

import models.ArticleNativeModels
import android.util.Log
import android.view.View
import com.evdarix.onereader.databinding.ArticleNoImageHeaderBinding
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel

class ArticleNoImageHeaderHolder(
    view: View
) : ArticleNativeModels.ViewHolderBase(view) {

    private val binding = ArticleNoImageHeaderBinding.bind(view)

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {

        // Any other model is logged and ignored, including a header model of a different type, so
        // the views stay untouched.
        if (model !is ArticleNativeHeaderModel || model.type != ArticleNativeModels.ArticleNativeType.NO_IMAGE_HEADER) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        binding.header.setModel(model)
        // Sharing updateModel keeps the display mode styling in one place for the first bind and
        // for later updates.
        updateModel(model)

        binding.root.setOnClickListener { view ->
            notifyToggleNav(model, view)
        }
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {

        if (model !is ArticleNativeHeaderModel || model.type != ArticleNativeModels.ArticleNativeType.NO_IMAGE_HEADER) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        binding.header.applyDisplayMode(model.displayMode)
    }

    private companion object {
        val TAG: String = ArticleNoImageHeaderHolder::class.java.simpleName

        fun notifyToggleNav(model: ArticleNativeModels.ArticleItemModel, view: View) {
            // The listener gets null; a model without a listener makes the tap do nothing.
            model.onToggleNavListener?.invoke(null)
        }
    }
}
