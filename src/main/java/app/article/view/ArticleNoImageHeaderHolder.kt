package app.article.view

import android.util.Log
import android.view.View
import com.evdarix.onereader.databinding.ArticleNoImageHeaderBinding
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter

class ArticleNoImageHeaderHolder(
    view: View
) : ArticleNativeAdapter.ViewHolderBase(view) {

    private val binding = ArticleNoImageHeaderBinding.bind(view)

    override fun bindModel(model: ArticleNativeAdapter.ArticleItemModel) {

        // Only header models of the NO_IMAGE_HEADER type are bound. Any other model is logged and
        // leaves the views as they were.
        if (model !is ArticleNativeHeaderModel || model.type != ArticleNativeAdapter.ArticleNativeType.NO_IMAGE_HEADER) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        binding.header.setModel(model)
        // Binding goes through updateModel for the display mode, so the first bind and later
        // updates share one path.
        updateModel(model)

        binding.root.setOnClickListener { view ->
            notifyToggleNav(model, view)
        }
    }

    override fun updateModel(model: ArticleNativeAdapter.ArticleItemModel) {

        if (model !is ArticleNativeHeaderModel || model.type != ArticleNativeAdapter.ArticleNativeType.NO_IMAGE_HEADER) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        binding.header.setDisplayMode(model.displayMode)
    }

    private companion object {
        val TAG: String = ArticleNoImageHeaderHolder::class.java.simpleName

        fun notifyToggleNav(model: ArticleNativeAdapter.ArticleItemModel, view: View) {
            // The listener always receives null, not the tapped view.
            model.onToggleNavListener?.invoke(null)
        }
    }
}
