package com.evdarix.mlks.module.home.interactors

import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.config.menu.KSMenuItem
import com.evdarix.mlks.config.menu.KSMenuTypeItem
import com.evdarix.mlks.module.abstracts.BaseContract
import com.evdarix.mlks.module.home.models.HomeMenuItemModel

class HomeMenuInteractor(val configuration: KSConfiguration) : BaseContract.Interactor {

    fun getBottomMenu() : List<HomeMenuItemModel> {
        return getMenu(configuration.menu.mBottomMenu)
    }

    fun getDrawerMenu() : List<HomeMenuItemModel> {
        return getMenu(configuration.menu.mDrawerMenu)
    }

    /**
     * Gets home item: first item of the bottom menu, otherwise first item of the drawer menu
     * @see getBottomMenu
     * @see getDrawerMenu
     */
    fun getHomeItem(bottomMenu: List<HomeMenuItemModel>, drawerMenu: List<HomeMenuItemModel>) : HomeMenuItemModel {
        // Throws NoSuchElementException when both menus are empty.
        return if (bottomMenu.isNotEmpty()) bottomMenu.first() else drawerMenu.first()
    }

    /**
     *  Gets item for News fragment: first FEEDS or NEWS item, searched in the bottom menu, then in the drawer menu
     *  @see getBottomMenu
     *  @see getDrawerMenu
     */
    fun getNewsItem(bottomMenu: List<HomeMenuItemModel>, drawerMenu: List<HomeMenuItemModel>) : HomeMenuItemModel? {
        var defaultNewsItem: HomeMenuItemModel? = null
        val newsItem = listOf(KSMenuTypeItem.FEEDS, KSMenuTypeItem.NEWS)

        // The bottom menu wins over the drawer menu. FEEDS and NEWS rank equally, so the first
        // match in menu order is returned. Null when neither menu has one.
        defaultNewsItem = bottomMenu.find { newsItem.contains(it.type) }
        if (defaultNewsItem == null) {
            defaultNewsItem = drawerMenu.find { newsItem.contains(it.type) }
        }
        return defaultNewsItem
    }

    /**
     * Checks whether or not the menu item is enabled, based on configuration or on its extra
     * @see KSConfiguration
     * @see KSMenuItem
     */
    fun isEnabled(menuItem: KSMenuItem): Boolean {
        // The when is an expression with no else branch, so every KSMenuTypeItem must have a case
        // here.
        return when (menuItem.type) {
            KSMenuTypeItem.ABOUT -> true

            // Types that depend on extra are hidden when it is null.
            KSMenuTypeItem.APP -> {
                menuItem.extra != null
            }

            // Debug entries are always hidden, whatever the configuration says.
            KSMenuTypeItem.DEBUG -> false

            KSMenuTypeItem.DEBUG_DELETE_LAST_ISSUE -> false

            KSMenuTypeItem.DYNAMIC -> true

            KSMenuTypeItem.FEEDS -> configuration.rssEnabled()

            KSMenuTypeItem.KIOSK -> true

            KSMenuTypeItem.LEGAL_NOTICE -> menuItem.extra != null

            KSMenuTypeItem.LIBRARY -> true

            KSMenuTypeItem.LOGIN -> configuration.memberEnableAuthentication()

            // Requires member authentication to be off, while LOGIN requires it on, so LOGIN and
            // LOGIN_GOOGLE are never both enabled.
            KSMenuTypeItem.LOGIN_GOOGLE -> configuration.kioskEnableAccountSelection()
                    && configuration.kioskContainsPurchases()
                    && !configuration.memberEnableAuthentication()

            KSMenuTypeItem.NEWS -> menuItem.extra != null

            KSMenuTypeItem.OFFERS -> configuration.offersEnabled()

            KSMenuTypeItem.PRIVACY_POLICY -> menuItem.extra != null

            // Also hidden when member authentication is on, even if restore is allowed.
            KSMenuTypeItem.PURCHASES -> !configuration.memberEnableAuthentication() &&
                    configuration.kioskAllowPurchasesRestore()

            KSMenuTypeItem.CONSENT -> configuration.isConsentEnabled()

            KSMenuTypeItem.SETTINGS -> configuration.settingsPanelEnabled()

            KSMenuTypeItem.SEPARATOR -> true

            KSMenuTypeItem.SHARING -> menuItem.extra != null

            KSMenuTypeItem.TERMS_OF_SALE -> menuItem.extra != null

            KSMenuTypeItem.TERMS_OF_USE -> menuItem.extra != null

            KSMenuTypeItem.TUTORIAL -> configuration.tutorialEnabled()

            KSMenuTypeItem.URL -> menuItem.extra != null

            KSMenuTypeItem.URL_IN_APP -> menuItem.extra != null
        }
    }

    /**
     * Checks whether or not the menu item is selectable; APP and URL items never are
     * @see KSMenuItem
     */
    fun isSelectable(menuItem: KSMenuItem): Boolean {
        // Both the item's own flag and the type check must pass.
        return menuItem.isSelectable && menuItem.type !in arrayOf(KSMenuTypeItem.APP, KSMenuTypeItem.URL)
    }

    /**
     * Filters out menu items that aren't enabled, sorts them by index and maps them to models
     * @see KSMenuItem
     * @see isEnabled
     */
    fun getMenu(menuItems: List<KSMenuItem>) : List<HomeMenuItemModel> {
        // Disabled items are dropped before sorting. sortedBy is stable, so items with the same
        // index keep their configured order. A missing title or icon falls back to the
        // configuration default.
        return menuItems.filter { isEnabled(it) }.sortedBy { it.index }.map {
            HomeMenuItemModel(
                it.type,
                it.index,
                it.titleResId ?: configuration.menu.getDefaultTitle(it),
                it.iconResId ?: configuration.menu.getDefaultIcon(it),
                it.extra,
                isSelectable(it)
            )
        }
    }

}
