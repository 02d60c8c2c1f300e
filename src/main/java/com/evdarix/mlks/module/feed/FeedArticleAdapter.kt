/*
 * Binds a feed's Realm article results to rows and refreshes them automatically when the results
 * change. The view type chooses the double or the simple row layout. Binding fills the texts, the
 * paid banner, the video icon and the picture, and a tap pushes KSArticlePagerFragment with the
 * feed and article mids. Glide loads are tied to the host fragment and cleared when a row is
 * recycled.
 */
package com.evdarix.mlks.module.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.module.feed.article.KSArticlePagerFragment
import io.realm.RealmRecyclerViewAdapter
import io.realm.RealmResults

/**
 * The articles of one feed page. Highlighted rows (those FeedArticleSpanSizeLookup spans over the
 * whole width) use feed_item_article_double, the others feed_item_article_simple. A tap opens the
 * feed's article pager on that article.
 */
class FeedArticleAdapter(
    private val host: Fragment,
    private val feed: KCFeed,
    private val rootActivity: KSRootActivity,
    articles: RealmResults<KCFeedArticle>
) : RealmRecyclerViewAdapter<KCFeedArticle, FeedArticleViewHolder>(articles, true) {

    val spanSizeLookup = FeedArticleSpanSizeLookup(rootActivity)

    /**
     * Every fifth position from 0 takes the double layout: positions 0, 5 and 10 do, while 1 to 4
     * do not.
     */
    override fun getItemViewType(position: Int): Int = if (position % 5 == 0) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedArticleViewHolder {
        val layout = if (viewType == 1) AppResources.layout.feed_item_article_double else AppResources.layout.feed_item_article_simple
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return FeedArticleViewHolder(rootActivity.appConfiguration, view)
    }

    override fun onBindViewHolder(holder: FeedArticleViewHolder, position: Int) {
        // getItem gives null when the results are no longer valid, and the row then keeps what it
        // showed before.
        val article = getItem(position) ?: return
        val configuration = rootActivity.appConfiguration
        holder.textTitle.text = article.title
        holder.textSurtitle.text = configuration.rssExtractArticleSurtitre(article)
        holder.textDate.text = configuration.rssItemAuthorAndDateText(rootActivity, article)
        // textDescription2 and playIcon are nullable, so rows whose layout lacks them skip those
        // fields.
        holder.textDescription2?.text = article.abs
        holder.banner.visibility = if (article.isFree) View.GONE else View.VISIBLE
        holder.playIcon?.visibility = if (article.videoUrl != null) View.VISIBLE else View.GONE
        if (article.rawImageUrl != null) {
            holder.picture.visibility = View.VISIBLE
            Glide.with(host).load(article.rawImageUrl).into(holder.picture)
        } else {
            holder.picture.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            rootActivity.pushFragment(KSArticlePagerFragment.newInstance(feed.mid, article.mid))
        }
    }

    override fun onViewRecycled(holder: FeedArticleViewHolder) {
        super.onViewRecycled(holder)
        // Removing the listener and the Glide request stops a reused row from opening the old
        // article or receiving its late image.
        holder.itemView.setOnClickListener(null)
        Glide.with(host).clear(holder.picture)
    }
}
