/*
 * Builds the bottom and drawer menus from the menu interactor, shows them on the view, and turns
 * each menu choice into a navigation call, a legal-page call or a background RxJava job. Both menu
 * lists are lateinit and are set only in initMenus, so onViewCreated must run before any other
 * method that reads them. An item counts as selectable when it belongs to the bottom menu.
 * Background jobs subscribe on the io scheduler, only log their outcome, and are added to the
 * inherited disposables.
 */
package com.evdarix.mlks.module.home

import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.config.menu.KSMenuTypeItem
import com.evdarix.mlks.module.abstracts.BasePresenter
import com.evdarix.mlks.module.home.interactors.HomeDebugInteractor
import com.evdarix.mlks.module.home.interactors.HomeMenuInteractor
import com.evdarix.mlks.module.home.interactors.HomeUserInteractor
import com.evdarix.mlks.module.home.models.HomeMenuItemModel
import io.reactivex.schedulers.Schedulers

class HomePresenter(
    view: HomeContract.View,
    val menuInteractor: HomeMenuInteractor,
    val userInteractor: HomeUserInteractor,
    val debugInteractor: HomeDebugInteractor,
    val homeNavigation: HomeContract.Navigation,
    val legalRouter: HomeContract.LegalRouter
) : BasePresenter<HomeContract.View>(view), HomeContract.Presenter {

    /**
     * Reading either list before initMenus runs throws UninitializedPropertyAccessException.
     */
    lateinit var mBottomMenu: List<HomeMenuItemModel>
    lateinit var mDrawerMenu: List<HomeMenuItemModel>

    // region Lifecycle

    override fun onViewCreated() {
        super.onViewCreated()
        // Must come before onDisplayHomeAsked, which reads both lists.
        initMenus()
        onDisplayHomeAsked()
    }

    // endregion

    // region Interface - HomeContract.Presenter

    override fun onDisplayHomeAsked() {
        onNavigationMenuClicked(menuInteractor.getHomeItem(mBottomMenu, mDrawerMenu))
    }

    override fun onDisplayNewsAsked() {
        // If neither menu has a news item, this falls back to home. It routes by type through
        // onNavigationMenuAsked, so a matching bottom item is also checked.
        menuInteractor.getNewsItem(mBottomMenu, mDrawerMenu)?.let { onNavigationMenuAsked(it.type) } ?: onDisplayHomeAsked()
    }

    override fun onDisplayFeedAsked(selectedId: String) {
        // Selectability depends on whether any bottom entry has the FEEDS type, not on a specific
        // item, and selectedId is passed through unchanged.
        val isSelectable = mBottomMenu.any { it.type == KSMenuTypeItem.FEEDS }
        homeNavigation.goToFeeds(isSelectable, selectedId)
    }

    override fun onNavigationMenuClicked(menuItemModel: HomeMenuItemModel) {
        // This relies on HomeMenuItemModel equality, so an item that is only in the drawer gives
        // false. For example, an ABOUT item clicked in the drawer calls goToAbout(false).
        val isSelectable = mBottomMenu.contains(menuItemModel)
        when (menuItemModel.type) {
            // APP, SHARING, URL and URL_IN_APP items need a non-null extra, because the !! throws
            // a NullPointerException otherwise.
            KSMenuTypeItem.APP ->
                homeNavigation.openApp(isSelectable, menuItemModel.extra!!)
            KSMenuTypeItem.ABOUT ->
                homeNavigation.goToAbout(isSelectable)
            KSMenuTypeItem.DEBUG ->
                homeNavigation.goToDebug(isSelectable)
            // The background jobs, the login branches and SHARING ignore isSelectable.
            KSMenuTypeItem.DEBUG_DELETE_LAST_ISSUE -> deleteLastIssueOfDebug()
            KSMenuTypeItem.DYNAMIC ->
                // Let the configuration manages this menu items behaviour.
                menuInteractor.configuration.onCustomNavigationClicked(menuItemModel, homeNavigation)
            KSMenuTypeItem.FEEDS ->
                homeNavigation.goToFeeds(isSelectable)
            KSMenuTypeItem.LIBRARY ->
                homeNavigation.goToLibrary(isSelectable)
            KSMenuTypeItem.KIOSK ->
                homeNavigation.goToKiosk(isSelectable)
            KSMenuTypeItem.LOGIN ->
                login()
            KSMenuTypeItem.LOGIN_GOOGLE -> loginWithGoogle()
            KSMenuTypeItem.NEWS  ->
                homeNavigation.goToNews(isSelectable)
            KSMenuTypeItem.OFFERS  ->
                homeNavigation.goToOffers(isSelectable)
            KSMenuTypeItem.PURCHASES -> restorePurchases()
            KSMenuTypeItem.SETTINGS ->
                homeNavigation.goToSettings(isSelectable)
            KSMenuTypeItem.CONSENT ->
                homeNavigation.goToConsent(isSelectable)
            KSMenuTypeItem.SHARING ->
                homeNavigation.share(menuItemModel.extra!!)
            KSMenuTypeItem.TUTORIAL ->
                homeNavigation.goToTutorial(isSelectable)
            KSMenuTypeItem.URL ->
                homeNavigation.openUrl(isSelectable, menuItemModel.extra!!)
            KSMenuTypeItem.URL_IN_APP ->
                homeNavigation.openUrlInApp(isSelectable, menuItemModel.titleResId, menuItemModel.extra!!)

            // Legal
            KSMenuTypeItem.LEGAL_NOTICE ->
                legalRouter.goToLegalNotice(isSelectable)
            KSMenuTypeItem.PRIVACY_POLICY ->
                legalRouter.goToPrivacyPolicy(isSelectable)
            KSMenuTypeItem.TERMS_OF_SALE ->
                legalRouter.goToTermsOfSale(isSelectable)
            KSMenuTypeItem.TERMS_OF_USE ->
                legalRouter.goToTermsOfUse(isSelectable)

            else -> {}
        }
    }

    /**
     * The bottom menu wins when a type appears in both lists. For example, if SETTINGS is at
     * bottom index 2, this routes that item and then the view checks index 2.
     */
    override fun onNavigationMenuAsked(menuItemType: KSMenuTypeItem) {
        // Search menu item in bottom menu list first
        var menuIndex = mBottomMenu.indexOfFirst { it.type == menuItemType }
        // If unknown the search menu item in hamburger menu list
        val menuItemModel = if (menuIndex < 0) {
            // Only reached when no bottom item has this type, and it takes the first drawer match.
            mDrawerMenu.firstOrNull { it.type == menuItemType }
        } else {
            mBottomMenu[menuIndex]
        }

        if (menuItemModel != null) {
            onNavigationMenuClicked(menuItemModel)
            // Has no effect for drawer items or for non-selectable bottom items, because
            // selectBottomMenuItem checks both conditions.
            selectBottomMenuItem(menuItemType)
        } else {
            // An unknown type only logs, and nothing is navigated or selected.
            Log.d(TAG, "onNavigationMenuAsked: menu not found for type $menuItemType")
        }
    }

    /**
     * Checks the selectable bottom item of this type, by its position (every bottom item has id 0).
     */
    fun selectBottomMenuItem(menuItemType: KSMenuTypeItem) {
        val menuIndex = mBottomMenu.indexOfFirst { it.type == menuItemType }
        // Only the first bottom item of the type is considered. If that item is not selectable,
        // the view keeps its current check.
        if (menuIndex >= 0 && mBottomMenu[menuIndex].isSelectable) {
            mView.selectBottomMenuItem(menuIndex)
        }
    }

    // endregion

    /**
     * Initializes [mBottomMenu] and [mDrawerMenu] lists and displays them in the corresponding views.
     */
    fun initMenus() {
        mBottomMenu = menuInteractor.getBottomMenu()
        mView.initBottomMenu(mBottomMenu)

        // The bottom menu is built and shown before the drawer menu.
        mDrawerMenu = menuInteractor.getDrawerMenu()
        mView.initDrawerMenu(mDrawerMenu)
    }

    /*
        Navigation
     */
    fun login() {

        // Selectable if any bottom item has the LOGIN type.
        homeNavigation.goToLogin(mBottomMenu.any { it.type == KSMenuTypeItem.LOGIN })
    }

    fun loginWithGoogle() {

        // Callbacks are not moved to the main thread and only log, so the view gets no result from
        // here.
        val disposable = userInteractor.loginWithGoogle()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { Log.d(TAG, "loginWithGoogle: completed") },
                { error -> Log.d(TAG, "loginWithGoogle: error: ${error.message}") })
        // Adding the subscription to disposables ties it to the presenter's shared subscription
        // container.
        disposables.add(disposable)
    }

    fun restorePurchases() {
        // Same pattern as loginWithGoogle: io scheduler, log-only callbacks, tracked in
        // disposables.
        disposables.add(userInteractor.restorePurchases()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { Log.d(TAG, "restorePurchases: completed") },
                { error -> Log.d(TAG, "restorePurchases: error: ${error.message}") }))
    }

    fun deleteLastIssueOfDebug() {
        // Triggered only by the DEBUG_DELETE_LAST_ISSUE menu type, with the same io scheduler and
        // log-only handling.
        disposables.add(debugInteractor.deleteLastIssueDebug()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { Log.d(TAG, "deleteLastIssueOfDebug: completed") },
                { error -> Log.d(TAG, "deleteLastIssueOfDebug: error: ${error.message}") }))
    }

}
