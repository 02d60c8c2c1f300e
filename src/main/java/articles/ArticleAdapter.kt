/*
 * Turns each PageModel's pageType into a view type and a holder, giving NATIVE, WEB, ADVERT and
 * LOADING pages each their own layout. On every bind, the model's alertModelUpdated callback is
 * pointed at that holder's updateModel, so a model can push changes to whichever holder last bound
 * it. onModelBound runs before bindModel. DIFF compares by identity, so a list update keeps rows
 * only for the very same model objects.
 */
package articles

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.view.AdPageHolder
import app.article.view.ArticlesPageNativeViewHolder
import app.article.view.ArticlesPageWebViewHolder
import com.evdarix.onereader.R
import models.PageModels.PageModel
import models.PageModels.PageType

/**
 * The article pager's adapter: one page per article, native, web, advert or loading. A page model
 * that changes (reading settings) tells its holder through alertModelUpdated.
 */
class ArticleAdapter : ListAdapter<PageModel, ArticleAdapter.BaseHolder>(DIFF) {

    /**
     * Only bindModel must be implemented; the other hooks do nothing unless a holder overrides
     * them.
     */
    abstract class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun onModelBound(model: PageModel) {}
        abstract fun bindModel(model: PageModel)
        open fun updateModel(model: PageModel) {}
        open fun render() {}
        open fun onRecycled() {}
    }

    /** The page shown while a native article loads: a progress bar. */
    private class LoadingHolder(view: View) : BaseHolder(view) {
        override fun bindModel(model: PageModel) {}
    }

    override fun getItemViewType(position: Int) = getItem(position).pageType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (PageType.values()[viewType]) {
            PageType.NATIVE -> ArticlesPageNativeViewHolder(inflater.inflate(R.layout.articles_page_native, parent, false))
            PageType.WEB -> ArticlesPageWebViewHolder(inflater.inflate(R.layout.articles_page_web, parent, false))
            // The advert holder receives the parent cast to RecyclerView, so this adapter expects
            // to be set directly on a RecyclerView.
            PageType.ADVERT -> AdPageHolder(parent as RecyclerView, inflater.inflate(R.layout.articles_page_ad, parent, false))
            PageType.LOADING -> LoadingHolder(inflater.inflate(R.layout.articles_page_loading, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val model = getItem(position)
        // Each bind replaces the callback, so after a model is bound to another holder, only that
        // latest holder is told about updates.
        model.alertModelUpdated = { holder.updateModel(model) }
        holder.onModelBound(model)
        holder.bindModel(model)
    }

    override fun onViewRecycled(holder: BaseHolder) {
        // The base call runs first, and the holder's own cleanup comes after it.
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<PageModel>() {
            // Identity, not equality: an equal but new PageModel instance counts as a different
            // item, so it is removed and inserted rather than rebound in place.
            override fun areItemsTheSame(oldItem: PageModel, newItem: PageModel) = oldItem === newItem

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: PageModel, newItem: PageModel) = oldItem == newItem
        }
    }
}
