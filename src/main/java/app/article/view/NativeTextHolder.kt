/*
 * Binds a plain text article block to a drop-cap view. bindModel() sets the content, then
 * updateModel() applies the reading settings, then text selectability is set. unbind() calls
 * updateModel() again, which re-applies spacing, size, nav listener and display mode without
 * resetting the text.
 */
package app.article.view

import models.ArticleNativeModels.ArticleItemModel as AdapterItem
import android.util.Log
import android.view.View
import models.ArticleNativeModels
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import databinding.NativeTextBinding

class NativeTextHolder(view: View) :
    ArticleNativeModels.ViewHolderBase(view) {

    private val binding = NativeTextBinding.bind(view)

    override fun bind(item: AdapterItem) {
        bindModel(item as ArticleNativeModels.ArticleItemModel)
    }

    override fun unbind(item: AdapterItem) {
        updateModel(item as ArticleNativeModels.ArticleItemModel)
    }

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {
        if (model !is ArticleNativeTextModel) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }
        binding.dropCapView.setText(model.content)
        updateModel(model)
        // Selectability is set after updateModel() and only on bind, not on unbind.
        setTextSelectable(model.isArticleTextSelectable)
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {
        if (model !is ArticleNativeTextModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }
        // Each multiplier is applied only when non-null; a null leaves whatever value the view
        // already had.
        model.lineSpacingMultiplier?.let {
            binding.dropCapView.setLineSpacingMultiplier(it.toDouble())
        }
        model.textSizeMultiplier?.let {
            binding.dropCapView.setTextSizeMultiplier(it.toDouble())
        }
        // The hide-nav click listener is set only when the model has a listener, and the click
        // passes null to it.
        model.onToggleNavListener?.let { listener ->
            binding.dropCapView.setHideNavClickListener {
                listener.invoke(null)
            }
        }
        binding.dropCapView.setDisplayMode(model.displayMode)
    }

    private fun setTextSelectable(isTextSelectable: Boolean) {
        binding.dropCapView.setTextIsSelectable(isTextSelectable)
    }

    companion object {
        private val TAG = NativeTextHolder::class.java.simpleName
    }

}
