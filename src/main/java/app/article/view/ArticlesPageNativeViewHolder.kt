/*
 * Shows a page of natively rendered article components in a list and keeps the page-wide reading
 * settings pushed down into them. The constructor binds the layout once, pads the root by the
 * window insets and attaches a single adapter. bindModel then swaps in scroll and touch listeners
 * for the new page, submits its components and calls updateModel. updateModel copies the page's
 * listeners, text sizing and display mode into every component and into every item of a section
 * component, so it can also be called on its own whenever those settings change.
 */
package app.article.view

import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter
import articles.ArticleAdapter.BaseHolder
import models.PageModels.PageModel
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import databinding.ArticlesPageNativeBinding
import insets.InsetsHelper

class ArticlesPageNativeViewHolder(view: View) : BaseHolder(view) {

    companion object {
        val TAG: String = ArticlesPageNativeViewHolder::class.java.simpleName
    }

    /**
     * Nullable so the insets and layout callbacks reach the views through safe calls; it is
     * assigned only in init.
     */
    private var binding: ArticlesPageNativeBinding? = null
    /**
     * One adapter per holder, reused for every page bound to it; only its list changes.
     */
    private val adapter = ArticleNativeAdapter()
    /**
     * Kept so the next bind can remove exactly this listener, because item touch listeners are
     * removed one at a time.
     */
    private var navTouchListener: NavTouchListener? = null

    init {
        binding = ArticlesPageNativeBinding.bind(view)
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
            // Keep the first visible item in place once the layout has changed
            InsetsHelper.doOnLayoutChange(it) {
                binding?.root?.apply {
                    // Deferred with post, so the position lookup and the scroll run after the
                    // current layout pass rather than inside the callback.
                    post {
                        val layoutManager = this.layoutManager as LinearLayoutManager
                        scrollToPosition(layoutManager.findFirstVisibleItemPosition())
                    }
                }
            }
        }
        binding?.recyclerView?.adapter = adapter
    }

    override fun bindModel(model: PageModel) {
        if (model is ArticlesPageNativeModel) {
            binding?.recyclerView?.let {
                // The listeners of the page bound before are replaced, not piled up.
                it.clearOnScrollListeners()
                navTouchListener?.let(it::removeOnItemTouchListener)
                it.addOnScrollListener(ToggleNavScrollListener(model))
                navTouchListener = NavTouchListener(model).also(it::addOnItemTouchListener)
            }
            // Scrolling in the callback passed with the list makes the reset apply to the new
            // list, so each page starts at its top rather than at the offset left by the page this
            // holder showed before.
            adapter.submitList(model.components) {
                binding?.recyclerView?.scrollToPosition(0)
            }
            updateModel(model)
        } else {
            // A page of another type is only logged, and the holder keeps whatever it showed
            // before.
            Log.d(TAG, "onModelBound: model wrong type $model")
        }
    }

    /**
     * Nothing is re-bound here: each component gets the page's values and is told through
     * alertModelUpdated, when that hook is set, to refresh itself. Only one level of nesting is
     * walked, the items of a section; an empty component list does nothing.
     */
    override fun updateModel(model: PageModel) {
        if (model is ArticlesPageNativeModel) {
            model.components.forEach {
                it.onToggleNavListener = model.onToggleNavListener
                it.lineSpacingMultiplier = model.lineSpacingMultiplier
                it.textSizeMultiplier = model.textSizeMultiplier
                it.displayMode = model.displayMode
                it.onClickListener = model.onClickListener
                // Invoked after all five values are set, so the refresh sees them together.
                it.alertModelUpdated?.invoke()

                if (it is ArticleNativeSectionModel) {
                    it.items.forEach { body ->
                        body.onToggleNavListener = model.onToggleNavListener
                        body.lineSpacingMultiplier = model.lineSpacingMultiplier
                        body.textSizeMultiplier = model.textSizeMultiplier
                        body.displayMode = model.displayMode
                        body.onClickListener = model.onClickListener
                        body.alertModelUpdated?.invoke()
                    }
                }
            }
        } else {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
        }
    }
}
