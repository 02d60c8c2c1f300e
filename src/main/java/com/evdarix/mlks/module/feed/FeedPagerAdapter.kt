/*
 * Builds one ViewPager page per feed, each holding a grid RecyclerView of that feed's non-disabled
 * Realm articles. Pages are rebuilt on every data change and later scrolled back to the index that
 * CustomRecyclerView saved in mapScrollPosition. The scroll is polled on the main looper until the
 * Realm results hold data.
 */
package com.evdarix.mlks.module.feed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.utils.Utils
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

class FeedPagerAdapter(private val host: Fragment, var rootActivity: KSRootActivity, val appContext: Context) : PagerAdapter() {
    companion object {
        /**
         * Shared across adapter instances: pager position to last fully visible article index,
         * written by CustomRecyclerView and read in instantiateItem.
         */
        val mapScrollPosition = SparseIntArray()
    }

    var feeds: List<KCFeed> = listOf()
        set(value) {
            // Assigning a new list redraws the pager; combined with POSITION_NONE below, every
            // existing page is recreated.
            field = value
            notifyDataSetChanged()
        }

    val columnCount: Int
        get() {
            return if (Utils.isLargeScreen(appContext)) { 2 } else 1
        }

    fun scrollToPositionWithRetry(
        scrollPosition: Int,
        results: RealmResults<KCFeedArticle>?,
        layoutManager: GridLayoutManager,
        tryMax : Int
    ) {
        // Checks every 200 ms whether results has loaded, at most tryMax times; with 6 tries that
        // is about 1.2 s, after which it gives up silently. Positions 0 and -1 (nothing fully
        // visible) never schedule a scroll.
        if (scrollPosition != -1 && scrollPosition > 0 && tryMax > 0) {
            // Retry until the Realm results are loaded
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (results != null && results.size > 0) {
                    try {
                        layoutManager.scrollToPosition(scrollPosition)
                    } catch (e: Exception) {
                        // Can't scroll to position
                    }
                } else {
                    scrollToPositionWithRetry(scrollPosition, results, layoutManager, tryMax - 1)
                }
            }, 200L)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return feeds.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // pages.
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return feeds[position].title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(appContext).inflate(AppResources.layout.feed_page_view, container, false)
        val recyclerView = view.findViewById<CustomRecyclerView>(AppResources.id.recyclerView)
        val feed = feeds[position]
        // Set before the view can save state so its scroll index lands under this page's key.
        recyclerView.feedPosition = position
        container.addView(view)

        val gridLayoutManager = GridLayoutManager(appContext, columnCount)
        recyclerView.layoutManager = gridLayoutManager

        // Get all articles from RealmDB
        var articles: RealmQuery<KCFeedArticle> = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCFeedArticle::class.java)
            .equalTo("feed.mid", feed.mid)
            .equalTo("disabled", false)

        // Either newest publication date first, or configured page then position order.
        if (rootActivity.appConfiguration.rssOrderByPublicationDate()) {
            articles = articles.sort("publicationDate", Sort.DESCENDING)
        } else {
            // Sort ascending
            articles = articles.sort("page", Sort.ASCENDING, "position", Sort.ASCENDING)
        }
        val results = articles.findAll()
        val adapter = FeedArticleAdapter(host, feed, rootActivity, results)
        recyclerView.adapter = adapter
        // The span lookup must match the adapter's item layout, so it comes from the adapter
        // rather than from columnCount.
        gridLayoutManager.spanSizeLookup = adapter.spanSizeLookup

        // Defaults to 0, which the retry treats as no scroll, for pages never saved.
        val scrollPosition = mapScrollPosition.get(position, 0)
        scrollToPositionWithRetry(scrollPosition, results, gridLayoutManager, 6)

        return view
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }
}
