/*
 * Shows kiosk titles as horizontal pages under a header made of a marketing view and a row of
 * tabs, and drags that header up and down with vertical gestures. The titles are the favorites,
 * one category's catalog titles, or every catalog title. onCreate turns the arguments or saved
 * state into a Realm query, copies its results into the detached `titles` list and picks the
 * starting page. onCreateView builds the whole view tree in code and registers a Realm change
 * listener that only sets a flag. A five-second timer started in onStart copies the results again
 * when that flag is set and refreshes the pager. Page changes and onStart post KSEvent values to
 * the root activity's `ksEvents` subject.
 */
package com.evdarix.mlks.module.kiosk

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.R
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.core.ui.loading.KSLoadingView
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.base.KSOnMarketingViewChangeListener
import com.evdarix.mlks.module.kiosk.title.KSKioskTitleFragment
import com.evdarix.mlks.module.kiosk.title.TitleViewModel
import com.evdarix.mlks.module.kiosk.title.TitleViewModelFactory
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.realm.RealmChangeListener
import io.realm.RealmResults

import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * List of titles in kiosk mode.
 */
class KSTitlePagerFragment : KSFragment(), KSOnMarketingViewChangeListener, RealmChangeListener<RealmResults<KCTitle>> {

    /**
     * The pager id is generated once, when the companion is initialised, and reused by every
     * instance; FragmentStatePagerAdapter needs the ViewPager to have an id so it can attach its
     * child fragments.
     */
    companion object {

        /* Constants */
        private val pagerViewId = View.generateViewId()

        /**
         * selectedTitle must not be null, because `!!` throws otherwise. No category key is
         * written, so onCreate loads every favorite title.
         */
        @JvmStatic
        fun newFavoriteInstance(selectedTitle: KCTitle?) = KSTitlePagerFragment().apply {
            val arguments = Bundle()
            arguments.putBoolean("IS_FAVORITE", true)
            arguments.putString(
                "TITLE_OBJECTID",
                selectedTitle!!.objectId
            )
            setArguments(arguments)
        }

        /**
         * A null category or title leaves its key out. With no category, onCreate finds no
         * category and falls back to every catalog title.
         */
        @JvmStatic
        fun newInstance(category: KCCategory?, selectedTitle: KCTitle?) =
            KSTitlePagerFragment().apply {
                val arguments = Bundle()
                category?.let { arguments.putString("CATEGORY_OBJECTID", it.objectId) }
                selectedTitle?.let { arguments.putString("TITLE_OBJECTID", it.objectId) }
                arguments.putBoolean("IS_FAVORITE", false)
                setArguments(arguments)
            }
    }

    /**
     * Assigned only in onCreate when mRootActivity exists. onCreateView returns null in the same
     * case, so observeCarousel never reads it uninitialised there.
     */
    private lateinit var viewModel: TitleViewModel
    private var mCategory: KCCategory? = null
    private var mSelectedTitleId: String? = null

    /**
     * An unmanaged copy of titleResults, read by the adapter, the tab visibility check and the
     * posted events. It is replaced by onCreate and by the onStart timer.
     */
    private var titles: List<KCTitle> = emptyList()
    private var titleResults: RealmResults<KCTitle>? = null
    /**
     * Set by onChange and cleared by the onStart timer once the new results are copied, so
     * repeated Realm changes within five seconds cause one refresh.
     */
    private var titlesChanged = false

    private var marketingContainer: LinearLayout? = null
    private var headerContainer: LinearLayout? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var marketingView: View? = null
    private var loadingView: KSLoadingView? = null

    /**
     * mWidth is the width from the last onMeasure and feeds the measure specs of the header and
     * marketing view. mScrollOffset is the header's vertical offset, always between minus the
     * marketing height and zero.
     */
    private var mWidth = 0
    private var mScrollOffset = 0

    /**
     * pendingPage is the page to show when the view is next built; it is set in onCreate and in
     * onDestroyView, and becomes -1 once applied. currentPage is the page on screen, used by
     * onStart's event.
     */
    private var pendingPage = 0
    private var currentPage = 0

    /**
     * Uses the configured category name only when both a category and the root activity exist;
     * otherwise it returns the generic kiosk string.
     */
    override fun getTitle(ctx: Context): String? {
        mCategory?.let { cat ->
            mRootActivity?.let { activity ->
                return activity.appConfiguration.categoryName(
                    cat
                )
            }
        }
        return ctx.getString(R.string.ks_kiosk_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Add listener for marketing view.
        if (mRootActivity != null) {
            // The factory receives the app configuration, so the view model is built from the same
            // configuration as the rest of the screen.
            val configuration = rootActivity.appConfiguration
            val factory = TitleViewModelFactory(configuration)
            viewModel = ViewModelProvider(this, factory).get(TitleViewModel::class.java)
            mRootActivity!!.addOnMarketingViewChangeListener(this)
        }

        val realm = Utils.getRealmInstance()

        // From "Favorites" ?
        var fromFav = false

        // Retrieve category.
        var titleSelected: KCTitle? = null
        (savedInstanceState ?: arguments)?.let {
            // Saved state takes priority over the arguments; onSaveInstanceState writes the same
            // three keys read here.
            mCategory = realm.where(KCCategory::class.java)
                .equalTo("objectId", it.getString("CATEGORY_OBJECTID", null))
                .findFirst()
            mSelectedTitleId = it.getString("TITLE_OBJECTID", null)
            titleSelected = realm.where(KCTitle::class.java)
                .equalTo("objectId", mSelectedTitleId)
                .findFirst()

            // Saved state and arguments both carry this key.
            fromFav = it.getBoolean("IS_FAVORITE", false)
            // Favorites are not sorted by position, unlike the other two queries. If it is not a
            // favorites screen and no category was found, titleResults stays null and the catalog
            // fallback below applies.
            if (fromFav)
            // Retrieve favorites.
                titleResults = realm.where(KCTitle::class.java).equalTo("mIsFavorite", true)
                    .findAll()
            else
            // Retrieve category titles.
                mCategory?.let { cat ->
                    titleResults = realm.where(KCTitle::class.java)
                        .equalTo("categories.mid", cat.mid)
                        .equalTo("inCatalog", true)
                        .findAll()
                        .sort(
                            "position"
                        )
                }
        }

        // Retrieve all titles.
        if (titleResults == null)
            // Fallback when there is neither a favorites flag nor a category: every catalog title
            // in position order.
            titleResults = realm.where(KCTitle::class.java).equalTo("inCatalog", true)
                .findAll().sort("position")
        // Copying detaches the list from Realm, so later writes do not change what the adapter
        // reads until the timer copies again.
        titles = realm.copyFromRealm(titleResults)

        // Finds the index of the selected title: if it is the third title in the list, pendingPage
        // becomes 2. If it is absent, pendingPage stays 0.
        titleSelected?.let { sel ->
            // ViewPager selected page.
            for (i in titles.indices) {
                val otherTitle = titles[i]
                if (otherTitle.objectId == sel.objectId) {
                    run {
                        pendingPage = i
                    }

                    break
                }
            }
        }
    }

    /**
     * Returns no view when there is no context or root activity, so none of the fields set below
     * exist in that case.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context: Context = context ?: return null
        if (mRootActivity == null) return null
        val configuration = mRootActivity!!.appConfiguration
        val UIContext = mRootActivity!!.applicationContext

        // A gesture detector, to scroll the marketing view.
        val detector =
            GestureDetector(mRootActivity, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(event: MotionEvent): Boolean {
                    // We need to override onDown() so that onScroll() is called.
                    return true
                }

                // Only drags that are more vertical than horizontal move the header, leaving
                // horizontal swipes to the pager. A scroll distance is the previous position minus
                // the current one, so an upward drag of 30 px moves the offset from 0 to -30. With
                // a 200 px marketing view it stops at -200, which hides the marketing view but
                // keeps the tabs at the top.
                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    KSKioskTitleFragment.setDidScrollInLastGesture(true)
                    if (Math.abs(distanceX) < Math.abs(distanceY)) {
                        mScrollOffset -= Math.round(distanceY)
                        // Clamp the new offset.
                        val lim = -measureMarketingHeight()
                        if (mScrollOffset < lim)
                            mScrollOffset = lim
                        else if (mScrollOffset > 0)
                            mScrollOffset = 0
                        // Update the containers' positions.
                        headerContainer?.y =
                            mScrollOffset.toFloat()
                        viewPager?.y =
                            (mScrollOffset + measureHeaderHeight()).toFloat()
                    }
                    return true
                }
            })

        // The custom view, containing the scrollable header and the view pager.
        val root: FrameLayout = object : FrameLayout(
            mRootActivity!!
        ) {
            // Every event passes through the detector before the children, and the result is still
            // passed to super, so the pager keeps receiving its swipes. ACTION_DOWN clears the
            // scrolled flag at the start of each gesture.
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN)
                    KSKioskTitleFragment.setDidScrollInLastGesture(
                        false
                    )
                detector.onTouchEvent(ev)
                return super.dispatchTouchEvent(ev)
            }

            // mWidth is updated before the header is measured because both measure helpers use it.
            // For a pager height, take a 1000 px screen, a 260 px header and a 200 px marketing
            // view: 1000 - 260 + 200 = 940. Scrolled fully to -200, the pager sits at y 60 and
            // still reaches the bottom at 1000.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val h = MeasureSpec.getSize(heightMeasureSpec)
                val w = MeasureSpec.getSize(widthMeasureSpec)
                if (w != mWidth) {
                    // Width has changed => reset the scroll offset.
                    mWidth = w
                    mScrollOffset = 0
                }
                // Update the positions.
                headerContainer?.y = mScrollOffset.toFloat()
                viewPager?.let {
                    it.y = (mScrollOffset + measureHeaderHeight()).toFloat()
                    // Set the view pager's height from the available height and the header.
                    it.layoutParams.height = h - measureHeaderHeight() + measureMarketingHeight()
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
        root.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        root.setBackgroundColor(configuration.themeMainBackgroundColor())


        // Header linear layout container (will contain marketing view and top bar).
        headerContainer = LinearLayout(context)
        headerContainer!!.orientation = LinearLayout.VERTICAL
        headerContainer!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        root.addView(headerContainer)


        // Marketing view linear layout container.
        marketingContainer = LinearLayout(context)
        marketingContainer!!.orientation = LinearLayout.VERTICAL
        marketingContainer!!.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        headerContainer!!.addView(marketingContainer)
        // Must run after marketingContainer is assigned, because refreshMarketingView returns
        // early while it is null.
        refreshMarketingView()


        // Tabs.
        tabLayout = CustomTabLayout(context)
        headerContainer!!.addView(tabLayout)

        // ViewPager.
        viewPager = ViewPager(context)
        viewPager!!.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewPager!!.setBackgroundColor(Color.WHITE)
        viewPager!!.id = pagerViewId
        // getCount and getItem read `titles` directly, so replacing the list must be followed by
        // notifyDataSetChanged, as the onStart timer does.
        viewPager!!.adapter =
            object : FragmentStatePagerAdapter(childFragmentManager) {

                override fun getCount(): Int = titles.size

                override fun getItem(position: Int): Fragment = KSKioskTitleFragment.newInstance(
                    titles[position]
                )

                override fun getPageTitle(position: Int): CharSequence? =
                    titles[position].name
            }
        root.addView(viewPager)

        // Add change listener to Realm query.
        titleResults?.addChangeListener(this)

        // Jump to the correct page.
        if (pendingPage > 0) {
            // Page 0 is already the default, so only a positive page is applied. It is then marked
            // used with -1 until onDestroyView stores the current item again.
            viewPager?.setCurrentItem(pendingPage, false)
            currentPage = pendingPage
            pendingPage = -1
        }

        // Link ViewPager and tab layout.
        if (tabLayout != null) {
            // The true argument makes the tabs rebuild themselves when the adapter's data changes.
            tabLayout!!.setupWithViewPager(viewPager, true)
            // Extends the tab listener so the tab indicator still follows the swipes, while also
            // recording currentPage and posting KIOSK_PRESENT_TITLE with the title under the key
            // "title".
            viewPager!!.addOnPageChangeListener(object : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentPage = position

                    if (mRootActivity != null) {
                        val bundle = HashMap<String, Any?>(1)
                        bundle["title"] = titles[position]
                        mRootActivity!!.ksEvents.onNext(
                            KSEvent(
                                KSEvent.Event.KIOSK_PRESENT_TITLE,
                                bundle
                            )
                        )
                    }
                }
            })
        }

        // Show / hide the tab layout.
        updateTabVisibility()

        // Loading view, shown while there are no titles.
        if (titles.isEmpty()) {
            // Added last, so it covers the header and the pager. It is created only when there are
            // no titles yet and is hidden by the timer once titles arrive.
            loadingView = KSLoadingView(
                mRootActivity!!
            )
            loadingView!!.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            root.addView(loadingView)
        }

        // Uses viewLifecycleOwner, so it can only be called once the view is being created, not in
        // onCreate.
        observeCarousel()
        return root
    }

    /**
     * Balances the listener registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Unregister marketing view change listener.
        if (mRootActivity != null) mRootActivity!!.removeOnMarketingViewChangeListener(this)
    }

    /**
     * Removes the listener added in onCreateView, and keeps the current page so a rebuilt view
     * returns to it.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Unregister the realm list change listener.
        titleResults?.removeChangeListener(this)

        // Remember the position.
        viewPager?.let { pendingPage = it.currentItem }
    }

    /*
     * KSOnMarketingViewChangeListener
     */
    override fun onMarketingViewChange() {
        refreshMarketingView()
    }

    /**
     * Stores the title id given at creation, not the page now shown. The favorites flag is taken
     * from the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("TITLE_OBJECTID", mSelectedTitleId)
        outState.putBoolean("IS_FAVORITE", arguments?.getBoolean("IS_FAVORITE", false) ?: false)
        mCategory?.let {
            outState.putString("CATEGORY_OBJECTID", it.objectId)
        }
    }

    /*
     * Fragment
     */
    override fun onStart() {
        // The timer emits every five seconds on the main thread and is bound until STOP, so each
        // onStart starts a new one and each onStop ends it. The titles are copied again only when
        // onChange has flagged a change.
        super.onStart()
        /**
         * Refresh the titles periodically when the Realm results have changed.
         */
        val subs = Flowable.interval(5000, 5000, TimeUnit.MILLISECONDS)
            .repeat()
            .compose(bindUntilEvent(FragmentEvent.STOP))
            .observeOn(AndroidSchedulers.mainThread())

        subs.subscribe { t: Long? ->
            if (titlesChanged) {
                // Update the title list.
                titles = Utils.getRealmInstance().copyFromRealm(
                    titleResults
                )

                // Update the ViewPager and the TabLayout.
                viewPager?.let { it.adapter!!.notifyDataSetChanged() }
                updateTabVisibility()
                hideLoadingView()
                titlesChanged = false
            }
        }

        // The ActionBar will take the name of the category displayed.
        context?.let {
            // Sets the activity title to the category name, or to the generic string when there is
            // no category.
            if (activity != null)
                activity?.title = getTitle(
                    it
                )
        }

        // Posts the category event, if there is a category, and then the event for the current
        // page. With an empty list, currentPage 0 is not below size 0, so no title event is
        // posted.
        mRootActivity?.let {
            // Post the following events:
            // - ONE for displaying the category.
            // - ONE for showing the title page.
            val events: PublishSubject<KSEvent> = mRootActivity!!.ksEvents

            // Post a category text event.
            mCategory?.let {
                val categoryHashMap = HashMap<String, Any?>(1)
                categoryHashMap["category"] = it
                events.onNext(KSEvent(KSEvent.Event.KIOSK_PRESENT_CATEGORY, categoryHashMap))
            }

            // Post a title page event.
            if (currentPage < titles.size) {
                val pageHashMap = HashMap<String, Any?>(1)
                pageHashMap["title"] = titles[currentPage]
                events.onNext(KSEvent(KSEvent.Event.KIOSK_PRESENT_TITLE, pageHashMap))
            }
        }
    }

    /*
     * RealmChangeListener<RealmResults<KCTitle>>
     */
    override fun onChange(element: RealmResults<KCTitle>?) {
        // Flag that the Title Realm has changed.
        titlesChanged = true
    }

    /*
     * Private
     */
    private fun refreshMarketingView() {
        // Does nothing until the view exists. It is called when building the view, on marketing
        // changes and on every carousel emission, and each call replaces the previous view.
        if (marketingContainer == null || mRootActivity == null) return
        val configuration = mRootActivity!!.appConfiguration

        // Remove existing view.
        if (marketingContainer!!.childCount > 0)
            marketingContainer!!.removeAllViews()

        // Retrieve view.
        marketingView =
            if (!configuration.marketingViewShowedOnlyIfNotLogged() || KCMember.getMainAuthenticatedMember() == null)
                // The marketing view is shown unless the configuration limits it to logged-out
                // users and an authenticated member exists.
                configuration.marketingViewForCategory(mRootActivity!!, mCategory)
            else null

        // Add view.
        if (marketingView != null) {
            // Remove the view from his parent.
            if (marketingView!!.parent != null && marketingView!!.parent is ViewGroup)
                (marketingView!!.parent as ViewGroup).removeView(
                    marketingView
                )

            // Ignore clicks on marketing view
            if (!marketingView!!.hasOnClickListeners())
                // A no-op listener is set only when the view has none, so a listener set by the
                // configuration is kept.
                marketingView!!.setOnClickListener { v: View? -> }

            // Update it's layout params.
            val height = configuration.marketingViewHeightForCategory(
                mRootActivity!!, mCategory)
            // The configured height may be WRAP_CONTENT, a case measureMarketingHeight handles
            // separately.
            marketingView!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )

            // Add it back to the container.
            marketingContainer!!.addView(marketingView)
        }
    }

    /**
     * Tabs are shown only for two or more titles; with one title or none they take no space in the
     * header.
     */
    private fun updateTabVisibility() {
        if (tabLayout != null)
            if (titles.size > 1)
                tabLayout?.visibility = View.VISIBLE
            else
                tabLayout?.visibility = View.GONE
    }

    /**
     * Hides the loading view only once titles exist, so an empty refresh keeps it visible.
     */
    private fun hideLoadingView() {
        if (titles.isNotEmpty() && loadingView != null) loadingView!!.visibility = View.GONE
    }

    /**
     * Measures the header at exactly mWidth with unbounded height on every call, so changes to the
     * marketing view or tabs are picked up. Returns 0 before the header exists.
     */
    private fun measureHeaderHeight(): Int {
        headerContainer?.let {
            val spec = View.MeasureSpec.makeMeasureSpec(
                mWidth,
                View.MeasureSpec.EXACTLY
            )
            it.measure(spec, View.MeasureSpec.UNSPECIFIED)
        }
        return headerContainer?.measuredHeight ?: 0
    }

    /**
     * Returns 0 without a marketing view, which pins the scroll offset at 0. A configured height
     * of 200 px measures exactly 200, while WRAP_CONTENT is measured with unbounded height.
     */
    private fun measureMarketingHeight(): Int {
        if (marketingView == null || mRootActivity == null) return 0
        val configuration = mRootActivity!!.appConfiguration
        val mwSpec = View.MeasureSpec.makeMeasureSpec(
            mWidth,
            View.MeasureSpec.EXACTLY
        )
        val mhSpec: Int
        val height =
            configuration.marketingViewHeightForCategory(mRootActivity!!.applicationContext, mCategory)
        mhSpec = if (height == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.makeMeasureSpec(
            height,
            View.MeasureSpec.EXACTLY
        )
        marketingView!!.measure(mwSpec, mhSpec)
        return marketingView!!.measuredHeight
    }

    /**
     * Does nothing when carouselLiveData is null. Otherwise each emission rebuilds the marketing
     * view for as long as the view lifecycle lasts.
     */
    private fun observeCarousel() {
        viewModel.carouselLiveData?.observe(
            viewLifecycleOwner
        ) {
            onMarketingViewChange()
        }
    }
}
