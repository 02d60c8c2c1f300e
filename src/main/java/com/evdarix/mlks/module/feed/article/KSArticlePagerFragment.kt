/*
 * Shows the enabled articles of one feed in a swipeable pager, newest first, opening at the
 * article the caller picked and announcing each shown article as an app event. onCreate copies the
 * articles out of a Realm and sets the activity title, onCreateView builds the pager over that
 * list, and onViewCreated moves to the selected article. Every page selection goes through
 * publishArticleEvent.
 */
package com.evdarix.mlks.module.feed.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.R
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.module.base.KSFragment
import io.realm.Realm
import io.realm.Sort

/**
 * <p><b>KSArticlePagerFragment</b></p>
 * <p>
 * Fragment to handle articles pagination
 */
class KSArticlePagerFragment : KSFragment(), ViewPager.OnPageChangeListener {

    /**
     * Stays uninitialized when onCreateView returns early, hence the isInitialized checks in
     * onDestroyView.
     */
    lateinit var viewPager: ViewPager
    lateinit var adapter: ArticlePagerAdapter
    /**
     * Sorted by publicationDate descending, so index 0 is the newest and each pager position is an
     * index into this list.
     */
    lateinit var articles: List<KCFeedArticle>
    lateinit var realm: Realm

    companion object {

        val EXTRA_FEED_MID = "EXTRA_FEED_MID"
        val EXTRA_SELECTED_ARTICLE_MID = "EXTRA_SELECTED_ARTICLE_MID"

        /**
         * Create a new instance of KSArticlePagerFragment with ids parameters
         *
         * @param feedMid the feed id
         * @param selectedArticleMid selected article id in the feed
         * @return KSArticlePagerFragment instance
         */
        fun newInstance(feedMid: String, selectedArticleMid: String): KSArticlePagerFragment {
            val fragment = KSArticlePagerFragment()
            val args = Bundle()
            args.putString(EXTRA_FEED_MID, feedMid)
            args.putString(EXTRA_SELECTED_ARTICLE_MID, selectedArticleMid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        realm = Utils.getRealmInstance()

        val feedId = arguments?.getString(EXTRA_FEED_MID)

        // copyFromRealm returns unmanaged copies, so the list stays readable after realm is closed
        // in onDestroy; disabled articles are left out.
        articles = realm.copyFromRealm(
                realm.where(KCFeedArticle::class.java)
                        .equalTo("feed.mid", feedId)
                        .equalTo("disabled", false)
                        .findAll()
                        .sort("publicationDate", Sort.DESCENDING)
        )

        // set activity title
        val feed = realm.where(KCFeed::class.java).equalTo("mid", feedId).findFirst()
        // The title changes only when the feed exists and the fragment is attached.
        val appCompatActivity = activity
        if (feed != null && appCompatActivity != null) {
            appCompatActivity.title = feed.title
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // quit if Activity is null
        if (mRootActivity == null) return null

        val view = inflater.inflate(R.layout.feed_article_pager, container, false)

        viewPager = view.findViewById(R.id.pager)

        adapter = ArticlePagerAdapter(childFragmentManager, articles)
        viewPager.adapter = adapter
        // With this listener the pager reports every page the user swipes to through
        // onPageSelected.
        viewPager.addOnPageChangeListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val articleId = arguments?.getString(EXTRA_SELECTED_ARTICLE_MID)
        var selectedArticle: KCFeedArticle? = null

        if (articleId != null) {
            for (article in articles) {
                if (article.mid == articleId) {
                    selectedArticle = article
                    break
                }
            }

            if (selectedArticle != null) {
                // For example, with the selected article at index 2, setCurrentItem(2, false)
                // jumps without animation and the pager calls onPageSelected(2). At index 0 the
                // pager is already on that page and fires no selection, so onPageSelected(0) is
                // called directly. An absent or unknown id leaves page 0 shown with no event.
                val index = articles.indexOf(selectedArticle)
                if (index > 0) {
                    viewPager.setCurrentItem(articles.indexOf(selectedArticle), false)
                } else {
                    onPageSelected(0)
                }
            }
        }
    }

    /**
     * Closes the Realm opened in onCreate; the check skips it if onCreate never assigned it.
     */
    override fun onDestroy() {
        if (::realm.isInitialized) {
            realm.close()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        if (::viewPager.isInitialized && ::adapter.isInitialized) {
            viewPager.removeOnPageChangeListener(this)
            adapter.clear()
        }
        super.onDestroyView()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        publishArticleEvent(articles[position])
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Publish event KSEvent.Event.RSS_FEED_ARTICLE with the KCFeedArticle item and its KCFeed
     *
     * @param article article to send
     */
    fun publishArticleEvent(article: KCFeedArticle?) {
        // Sends only when both the article and its feed are non-null, as a two-entry map keyed
        // "KCFeedArticle" and "KCFeed" on the root activity's event stream.
        val feed = article?.feed
        if (article != null && feed != null) {
            val map = HashMap<String, Any>(2).apply {
                put("KCFeedArticle", article)
                put("KCFeed", feed)
            }
            rootActivity.getKSEvents().onNext(KSEvent(KSEvent.Event.RSS_FEED_ARTICLE, map))
        }
    }
}
