/*
 * Shows an article page in a web view: bindModel loads the page's URL, and updateModel forwards
 * the reading settings to the web view. Root padding follows the window insets, as in the native
 * page. bindModel does not call updateModel, so settings reach the view only when updateModel is
 * called.
 */
package app.article.view

import articles.ArticleAdapter.BaseHolder
import models.PageModels.PageModel
import android.util.Log
import android.view.View
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import databinding.ArticlesPageWebBinding
import insets.InsetsHelper

class ArticlesPageWebViewHolder(view: View) : BaseHolder(view) {
    companion object {
        private val TAG: String = ArticlesPageWebViewHolder::class.java.simpleName
    }

    /**
     * Assigned only in init; nullable so the insets callback reads it through a safe call.
     */
    private var binding: ArticlesPageWebBinding? = null

    init {
        binding = ArticlesPageWebBinding.bind(view)
        binding?.root?.let {
            InsetsHelper.doOnApplyInsets(it) { insets ->
                binding?.root?.let { root ->
                    InsetsHelper.applyPadding(
                        root,
                        insets.left,
                        insets.right,
                        insets.top,
                        insets.bottom
                    )
                }
            }
            InsetsHelper.doOnLayoutChange(it)
        }
    }

    override fun bindModel(model: PageModel) {
        if (model is ArticlesPageWebModel) {
            binding?.webView?.loadUrl(model.url)
        } else {
            // A model of another type is only logged, and the web view keeps its current content.
            Log.d(TAG, "onModelBound: model wrong type $model")
        }
    }

    override fun updateModel(model: PageModel) {
        if (model is ArticlesPageWebModel) {
            binding?.webView?.let {
                // Each optional setting is forwarded only when present; a null one leaves the
                // value the web view already had.
                model.onToggleNavListener?.let { listener ->
                    it.setHideNavListener(listener)
                }
                // The multipliers are converted to Double for the web view's setters.
                model.lineSpacingMultiplier?.let { m ->
                    it.setLineSpacingMuliplier(m.toDouble())
                }
                model.textSizeMultiplier?.let { m ->
                    it.setTextSizeMultiplier(m.toDouble())
                }
                // Display mode has no null check and is forwarded on every update.
                it.setDisplayMode(model.displayMode)
            }
        } else {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
        }
    }
}
