package facecrop

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.article.holders.ArticleViewHolder
import assets.AssetsRepository
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle

/**
 * The mini summary under the flat plan: one cell per article (image and title). Null items are
 * empty placeholder cells shown while the articles load. With face crop on, images are squared.
 */
class FaceCropAdapter(
    private val assetsRepository: AssetsRepository,
    private val isFaceCropEnabled: Boolean,
    private val onArticleClicked: (IArticle) -> Unit
) : ListAdapter<IArticle?, ArticleViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mini_summary_item, parent, false))

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        holder.cancel()
        getItem(position)?.let { holder.bind(it, assetsRepository, isFaceCropEnabled, onArticleClicked) }
    }

    override fun onViewRecycled(holder: ArticleViewHolder) {
        super.onViewRecycled(holder)
        holder.cancel()
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<IArticle?>() {
            override fun areItemsTheSame(oldItem: IArticle, newItem: IArticle) = oldItem.id == newItem.id

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: IArticle, newItem: IArticle) = oldItem == newItem
        }
    }
}
