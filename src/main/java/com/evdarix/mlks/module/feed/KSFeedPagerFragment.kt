/*
 * A fragment that shows the enabled feeds from a Realm query, sorted by position, as pages in a
 * ViewPager with matching tabs. onCreateView builds the views and gives the adapter a snapshot of
 * the query. onViewCreated then subscribes to the query's changesets, announces the first feed
 * once, and selects either the feed named in the arguments or the remembered page. Selecting a tab
 * sends an RSS_FEED event through the root activity. Page changes are stored in a companion field
 * shared by every instance.
 */
package com.evdarix.mlks.module.feed

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evdarix.lib.mlkc.dependencies.managers.IFeedsManager
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.utils.GDPRUtils
import com.evdarix.mlks.utils.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

class KSFeedPagerFragment : KSFragment(), ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    companion object {

        val TAG: String = KSFeedPagerFragment::class.java.simpleName
        const val EXTRA_SELECTED_FEED_MID = "EXTRA_SELECTED_FEED_MID"

        val REFRESH_TIMER_MAX: Long = 300000
        var REFRESH_TIMER_CURRENT: Long = 0

        /**
         * Kept in the companion, so the last page shown outlives the view and the instance;
         * onViewCreated reselects it when no mid argument is given.
         */
        var CURRENT_FEED_POSITION = 0

        /**
         * The mid is stored in the arguments, and onViewCreated reads it back to select the
         * matching feed.
         */
        fun newInstance(selectedFeedMid: String): KSFeedPagerFragment {
            return KSFeedPagerFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_SELECTED_FEED_MID, selectedFeedMid)
                }
            }
        }

    }

    private lateinit var feedsManager: IFeedsManager

    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: FeedPagerAdapter

    private lateinit var disposables: CompositeDisposable

    lateinit var progressBar: ProgressBar
    private lateinit var tabLayout: TabLayout

    /**
     * The Realm is opened when the fragment is constructed and closed only in onDestroy, so it
     * outlives each view built in between.
     */
    var realm: Realm = Utils.getRealmInstance()
    /**
     * This is a live RealmResults, so reads of it see the current query state, and toList() is
     * used wherever a fixed snapshot is needed.
     */
    private var feeds: RealmResults<KCFeed> = realm.where(KCFeed::class.java)
        .equalTo("disabled", false)
        .sort("position", Sort.ASCENDING)
        .findAll()

    /**
     * Ensures the first feed is announced at most once per instance, even if onViewCreated runs
     * again for a new view.
     */
    private var initialFeedOpened = false

    private fun observeFeeds(initialFeeds: List<KCFeed>) {
        val observable = feeds.asChangesetObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = observable.subscribe({ changeset ->
            Log.d(
                TAG,
                "onFeedsChanged: onNext: initial:" + initialFeeds.size + " new:" + changeset.collection.size
            )
            // The views are updated only when the emitted collection does not equal the snapshot
            // taken in onViewCreated.
            if (changeset.collection != initialFeeds) {
                val newFeeds = changeset.collection
                updateTabVisibility(newFeeds)
                pagerAdapter.feeds = newFeeds
                updateProgressVisibility(newFeeds)
                // The remembered page is reselected 100 ms later, after the adapter has been
                // handed the new list.
                Handler().postDelayed({ selectPage(CURRENT_FEED_POSITION) }, 100)
            }
        }, { e ->
            Log.e(TAG, "onFeedsChanged: onError: $e")
            e.printStackTrace()
        })
        disposables.add(disposable)
    }

    /**
     * The spinner shows while no feed exists and hides once any feed is present.
     */
    private fun updateProgressVisibility(feeds: List<KCFeed>) {
        if (!feeds.isEmpty()) {
            ViewUtils.switchVisibility(progressBar, View.GONE)
        } else {
            ViewUtils.switchVisibility(progressBar, View.VISIBLE)
        }
    }

    /**
     * Negative positions are ignored. This covers the -1 that indexOfFirst returns for an unknown
     * mid. The page is set without animation, and selecting the tab also triggers onTabSelected.
     */
    private fun selectPage(position: Int) {
        if (position >= 0) {
            CURRENT_FEED_POSITION = position
            viewPager.setCurrentItem(position, false)
            val tab = tabLayout.getTabAt(position)
            tab?.select()
        }
    }

    /**
     * The lookup result has separate success, error and empty callbacks. On success the feed's
     * index is found by mid, so for feeds with mids [a, b, c] and mid b, page 1 and tab 1 are
     * selected.
     */
    private fun selectFeedById(mid: String) {
        val disposable = feedsManager.getFeedFromId(mid)
            .subscribe(
                { feed ->
                    val index = feeds.indexOfFirst { it.mid == feed.mid }
                    selectPage(index)
                },
                { e ->
                    Log.e(TAG, e.message)
                },
                {
                    Log.d(TAG, "no feed found for the selected id: $mid")
                }
            )
        disposables.add(disposable)
    }

    /**
     * A null feed sends nothing; otherwise the event carries the feed under the key "KCFeed".
     */
    private fun notifyFeedSelected(feed: KCFeed?) {
        feed?.let {
            KSEvent(KSEvent.Event.RSS_FEED, hashMapOf<String, Any>("KCFeed" to feed)).also {
                rootActivity.getKSEvents().onNext(it)
            }
        }
    }

    /**
     * Tabs are hidden for zero or one feed and shown from two onward.
     */
    private fun updateTabVisibility(feeds: List<KCFeed>) {
        if (feeds.size < 2) {
            tabLayout.visibility = View.GONE
        } else {
            tabLayout.visibility = View.VISIBLE
        }
    }

    override fun getTitle(ctx: Context): String? = ctx.getString(R.string.ks_news_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootActivity.appConfiguration.updateIdfa(rootActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a root activity, no view is created.
        mRootActivity ?: return null
        // Created here, so observeFeeds and selectFeedById only work after onCreateView; it is
        // cleared in onDestroyView.
        disposables = CompositeDisposable()
        feedsManager = (rootActivity.application as KSApplication).dependencies.feedsManager
        val rootView = inflater.inflate(R.layout.feed_pager_fragment, container, false)
        viewPager = rootView.findViewById(R.id.viewpager)
        progressBar = rootView.findViewById(R.id.progressLoading)
        tabLayout = rootView.findViewById(R.id.tablayout)

        tabLayout.addOnTabSelectedListener(this)

        ViewUtils.setIndterminateProgressColor(progressBar, ContextCompat.getColor(mRootActivity!!, R.color.theme_primary))

        pagerAdapter = FeedPagerAdapter(this, mRootActivity!!, mRootActivity!!.applicationContext)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(this)

        val initialFeeds = feeds.toList()
        updateTabVisibility(initialFeeds)
        pagerAdapter.feeds = initialFeeds
        return rootView
    }

    override fun onDestroy() {
        realm.close()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removes the GDPR view that onViewCreated added to the same parent.
        if (requireView().parent is ViewGroup) {
            GDPRUtils.removeView(requireView().parent as ViewGroup)
        }
        // Disposes the changeset and lookup subscriptions, so no callback reaches the views after
        // they are gone.
        disposables.clear()
        tabLayout.removeOnTabSelectedListener(this)
        feeds.removeAllChangeListeners()
        viewPager.removeOnPageChangeListener(this)
        super.onDestroyView()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Keeps the shared position in step with swipes as well as tab taps.
     */
    override fun onPageSelected(position: Int) {
        CURRENT_FEED_POSITION = position
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The bounds check keeps a tab position from indexing past the end of the adapter's
        // current list.
        tab?.let {
            // The first tab's selection while the view is built is skipped, as the first feed is
            // announced in onViewCreated. Once resumed, selecting it again is reported.
            if ((tab.position > 0 || isResumed) && tab.position < pagerAdapter.feeds.size) {
                notifyFeedSelected(pagerAdapter.feeds[tab.position])
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) { // don't care
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) { // don't care
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (view.parent is ViewGroup) {
            GDPRUtils.addGDPRUtils(rootActivity!!, view.parent as ViewGroup)
        }

        // This local snapshot shadows the live results for the rest of the method.
        val feeds = feeds.toList()
        updateProgressVisibility(feeds)
        observeFeeds(feeds)

        if (!initialFeedOpened && feeds.isNotEmpty()) {
            initialFeedOpened = true
            notifyFeedSelected(feeds[0])
        }

        // A mid argument takes priority over the remembered position. The position is used only if
        // it is in range: with 2 feeds, a remembered position of 3 is skipped.
        val feedId = arguments?.getString(EXTRA_SELECTED_FEED_MID)
        if (feedId != null) {
            selectFeedById(feedId)
        } else if (CURRENT_FEED_POSITION < feeds.size) {
            selectPage(CURRENT_FEED_POSITION)
        }
    }

}
