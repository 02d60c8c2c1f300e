/*
 * Shows a kiosk catalog as a vertical RecyclerView whose rows are a marketing header, an optional
 * favorites row and one row per Realm category ordered by position, with a floating search button
 * drawn over the list. onCreate builds the view model and runs the Realm queries, and onCreateView
 * then builds the list and its adapter, attaches change listeners that redraw the whole list, and
 * starts observing carousel data that rebuilds the marketing header. onDestroyView detaches those
 * listeners and stores the first fully visible row, so the next onCreateView scrolls back to it.
 * The column count is recomputed whenever the list is measured and passed to every category view
 * the adapter has created.
 */
package com.evdarix.mlks.module.kiosk.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.lib.mlkc.vendor.afc.WeakArrayList
import com.evdarix.mlks.R
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.core.ui.ads.KSINativeAdView
import com.evdarix.mlks.core.ui.ads.KSNativeAdViewHolder
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogCategoryView
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogFavoriteView
import com.evdarix.mlks.module.kiosk.search.SearchFragment
import io.realm.RealmChangeListener
import io.realm.RealmRecyclerViewAdapter
import io.realm.RealmResults
import kotlin.math.floor

open class KSKioskCatalogFragment : KSFragment() {

    @Retention(AnnotationRetention.SOURCE)
    annotation class ViewType

    /**
     * Holder for the marketing header row; its layout gets the marketing view added on bind and is
     * emptied again on recycle.
     */
    internal class LinearHolder(val linearLayout: LinearLayout) : RecyclerView.ViewHolder(linearLayout)

    companion object {
        @JvmField
        val TAG = KSKioskCatalogFragment::class.java.simpleName
    }

    private lateinit var viewModel: CatalogViewModel
    /**
     * Collects each category view the adapter creates, so a new column count found in onMeasure
     * can be passed to all of them.
     */
    private val categoryViews = WeakArrayList<KSKioskCatalogCategoryView>()

    var recyclerView: RecyclerView? = null
    private var marketingView: View? = null
    var rootLayout: FrameLayout? = null
    private var categories: RealmResults<KCCategory>? = null
    private var favorites: RealmResults<KCTitle>? = null
    /**
     * Written in onDestroyView and read by the next onCreateView.
     */
    private var savedScrollPosition: Int = 0
    /**
     * Starts at 2 and is only replaced by a measured count above 2.
     */
    private var columnCount = 2
    /**
     * Kept as fields so the same listener instances can be removed in onDestroyView; both simply
     * redraw every row.
     */
    private val categoriesListener = RealmChangeListener<RealmResults<KCCategory>> { recyclerView?.adapter?.notifyDataSetChanged() }
    private val favoritesListener = RealmChangeListener<RealmResults<KCTitle>> { recyclerView?.adapter?.notifyDataSetChanged() }


    override fun onCreate(pSavedInstanceState: Bundle?) {
        super.onCreate(pSavedInstanceState)
        val appConfig = rootActivity.appConfiguration
        val factory = CatalogViewModelFactory(appConfig)
        viewModel = ViewModelProvider(this, factory).get(CatalogViewModel::class.java)
        // The queries run only while a field is still null, so a fragment instance that keeps its
        // fields reuses the same live results across view recreation.
        if (categories == null || favorites == null) {
            val realm = Utils.getRealmInstance()
            // Queried whenever the fields are not yet set, including after a restore.
            categories = realm.where(KCCategory::class.java).findAll().sort("position")
            favorites = realm.where(KCTitle::class.java).equalTo("mIsFavorite", true).findAll()
        }
    }

    override fun onCreateView(pInflater: LayoutInflater, pContainer: ViewGroup?, pSavedInstanceState: Bundle?): View? {
        // Without a root activity no view is built and the fragment shows nothing.
        mRootActivity ?: return null
        val context = context ?: return null
        rootLayout = FrameLayout(context)
        val appConfig = mRootActivity!!.appConfiguration
        // Runs before the adapter exists so the header row has a marketing view when it is first
        // bound.
        updateMarketingView()
        recyclerView = object : RecyclerView(context) {
            override fun onMeasure(pWidthSpec: Int, pHeightSpec: Int) {
                super.onMeasure(pWidthSpec, pHeightSpec)
                if (recyclerView == null) {
                    return
                }
                // Columns are how many whole cells fit across the list: a measured width of 1080
                // with a cell width of 300 gives 3.6, floored to 3.
                val columnCount = floor(recyclerView!!.measuredWidth / appConfig.catalogCategoryCellWidth(context).toDouble()).toInt()
                // Unchanged counts and counts of 2 or less are ignored, so once raised above 2 the
                // value never drops back; a width giving 1 column leaves the stored count as it
                // was.
                if (columnCount == this@KSKioskCatalogFragment.columnCount || columnCount <= 2) {
                    return
                }
                this@KSKioskCatalogFragment.columnCount = columnCount
                categoryViews.forEach { (it as KSKioskCatalogCategoryView).setInitialItemPrefetchItemCount(columnCount) }
            }
        }.apply { setBackgroundColor(appConfig.themeMainBackgroundColor()) }
        recyclerView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        // Restores the row saved by onDestroyView; on the first view this is row 0.
        recyclerView!!.layoutManager!!.scrollToPosition(savedScrollPosition)
        // With autoUpdate false, the change listeners added below refresh the whole list when the Realm results change.
        recyclerView!!.adapter = object : RealmRecyclerViewAdapter<KCCategory, RecyclerView.ViewHolder>(categories, false) {
            // Rows before the categories: the marketing header, plus the favorites row when there are favorites
            private fun favoriteHeaderCount(): Int {
                val favorites = favorites
                // With no favorites only the header precedes the categories, so category 0 sits at
                // adapter position 1; with favorites it sits at position 2.
                return if (favorites == null || favorites.isEmpty()) 1 else 2
            }

            // For example, 5 categories and some favorites give 2 + 5 = 7 rows.
            override fun getItemCount(): Int = favoriteHeaderCount() + super.getItemCount()

            // 0: marketing header, 1: favorites, 2: category
            override fun getItemViewType(pPosition: Int): Int {
                val favorites = favorites
                return when {
                    pPosition == 0 -> 0
                    pPosition == 1 && favorites != null && !favorites.isEmpty() -> 1
                    else -> 2
                }
            }

            override fun onBindViewHolder(pHolder: RecyclerView.ViewHolder, pPosition: Int) {
                // The header is only filled when a marketing view exists; otherwise its layout
                // stays empty.
                if (pHolder is LinearHolder && marketingView != null) {
                    val linearLayout = pHolder.linearLayout
                    marketingView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appConfig.marketingViewHeightForCatalog(context))
                    // A view can have only one parent, so the marketing view is detached from any
                    // earlier header layout before being added here.
                    if (marketingView!!.parent != null) {
                        (marketingView!!.parent as ViewGroup).removeView(marketingView)
                    }
                    linearLayout.addView(marketingView)
                } else if (pHolder is KSKioskCatalogFavoriteView.Holder && favorites != null) {
                    pHolder.favoriteView.setFavorites(favorites!!)
                    pHolder.favoriteView.setBackgroundColor(appConfig.catalogCategoryBackgroundColor(pPosition, null))
                } else if (pHolder is KSKioskCatalogCategoryView.Holder && categories != null) {
                    // Turns the adapter position into a category index: position 3 with favorites
                    // shown maps to index 1.
                    val position: Int = pPosition - favoriteHeaderCount()
                    val categories = categories!!
                    // Skips binding when the results have fewer entries than this position
                    // expects.
                    if (categories.size > position) {
                        val category = categories[position]
                        pHolder.categoryView.setCategory(category)
                        pHolder.categoryView.setBackgroundColor(appConfig.catalogCategoryBackgroundColor(pPosition, category))
                    }
                } else if (pHolder is KSNativeAdViewHolder) {
                    val adView = pHolder.view
                    if (adView is KSINativeAdView && !adView.isLoaded()) {
                        adView.load(null, null)
                    }
                }
            }

            override fun onCreateViewHolder(pParent: ViewGroup, pViewType: Int): RecyclerView.ViewHolder {
                when (pViewType) {
                    0 -> {
                        return LinearHolder(LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        })
                    }
                    1 -> {
                        val favoriteView = KSKioskCatalogFavoriteView(mRootActivity!!)
                        favoriteView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appConfig.catalogCategoryHeight(mRootActivity!!))
                        return KSKioskCatalogFavoriteView.Holder(favoriteView)
                    }
                    2 -> {
                        val categoryView = KSKioskCatalogCategoryView(mRootActivity!!)
                        categoryView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appConfig.catalogCategoryHeight(context))
                        // Registered so later column count changes from onMeasure reach this view.
                        categoryViews.add(categoryView)
                        return KSKioskCatalogCategoryView.Holder(categoryView)
                    }
                    else -> return object : RecyclerView.ViewHolder(View(context)) {}
                }
            }

            override fun onViewRecycled(pHolder: RecyclerView.ViewHolder) {
                super.onViewRecycled(pHolder)
                if (pHolder is LinearHolder) {
                    // Empties the header so the shared marketing view is free to be added to
                    // another header holder.
                    pHolder.linearLayout.removeAllViews()
                } else if (pHolder is KSKioskCatalogCategoryView.Holder) {
                    // Lets the category view reset its content before the holder is reused.
                    pHolder.categoryView.recycle()
                } else if (pHolder is KSNativeAdViewHolder) {
                    val adView = pHolder.view
                    if (adView is KSINativeAdView) {
                        adView.recycle()
                    }
                }
            }
        }
        rootLayout!!.addView(recyclerView)
        // Attached after the adapter is set, so any change redraws the new list; onDestroyView
        // removes them, which keeps each view recreation from stacking extra listeners.
        categories?.addChangeListener(categoriesListener)
        favorites?.addChangeListener(favoritesListener)
        // Inflated without attaching and then added after the list, so in the FrameLayout it is
        // drawn on top of the rows.
        val inflaterSearchButton: View = LayoutInflater.from(context).inflate(R.layout.view_catalog_search_button, rootLayout,false)
        rootLayout!!.addView(inflaterSearchButton)
        val floatingButton: View = inflaterSearchButton.findViewById<View>(R.id.floatingButton)
        floatingButton.setOnClickListener { pView ->
            val searchFragment = SearchFragment()
            // The search screen is added over the main container rather than replacing it, and the
            // back stack entry lets back return to this catalog.
            mRootActivity?.supportFragmentManager
                ?.beginTransaction()
                ?.setReorderingAllowed(false)
                ?.add(R.id.app_main_container, searchFragment, SearchFragment::class.java.name)
                ?.addToBackStack(SearchFragment::class.java.name)
                ?.commit()
            Log.e("Floating Button Click Success", "Floating Button Click Success")
        }
        observeCarousel()
        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the additions in onCreateView; the listeners only touch the view, which is about
        // to go away.
        categories?.removeChangeListener(categoriesListener)
        favorites?.removeChangeListener(favoritesListener)
        if (recyclerView != null) {
            // Saves the first completely visible row for the next onCreateView, then clears the
            // field so onMeasure and the listeners no longer use the old list.
            savedScrollPosition = (recyclerView!!.layoutManager as LinearLayoutManager?)?.findFirstCompletelyVisibleItemPosition() ?: 0
            recyclerView = null
        }
    }

    override fun onStart() {
        super.onStart()
        if (mRootActivity != null) {
            // On every start, announces that the catalog is shown on the root activity's event
            // stream and unlocks the navigation drawer.
            mRootActivity!!.getKSEvents().onNext(KSEvent(KSEvent.Event.KIOSK_PRESENT_CATALOG, null))
            mRootActivity!!.unlockNavigationDrawer()
        }
    }

    fun showSearchButton(): Boolean = true


    /**
     * The screen title comes from the kiosk title string resource.
     */
    override fun getTitle(ctx: Context): String? = ctx.getString(R.string.ks_kiosk_title)


    private fun observeCarousel() {
        // Bound to the view lifecycle so it stops with the view; each emission rebuilds the
        // marketing view and redraws every row, including the header.
        viewModel.carouselLiveData?.observe(viewLifecycleOwner, { list ->
            updateMarketingView()
            recyclerView?.adapter?.notifyDataSetChanged()
        })
    }

    private fun updateMarketingView() {
        mRootActivity?.let { activity ->
            val appConfiguration = activity.appConfiguration
            // A new marketing view is built when the configuration does not limit it to logged-out
            // users, or when no member is authenticated; otherwise the field is left as it was.
            if (!appConfiguration.marketingViewShowedOnlyIfNotLogged() || KCMember.getMainAuthenticatedMember() == null) {
                marketingView = appConfiguration.marketingViewForCatalog(activity)
            }
        }
    }
}
