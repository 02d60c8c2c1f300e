/*
 * Builds the bottom and drawer menus as lists of KSMenuItem, with link targets read from
 * KSConfiguration. Subclasses can replace a whole list by overriding initBottomMenu or
 * initDrawerMenu. They can also edit single items through modifyItem, which modifyEachMenuItem
 * calls on every entry. getDefaultIcon and getDefaultTitle map an item's type to a drawable or
 * string resource. Both throw for types they don't list, such as SEPARATOR.
 */
package com.evdarix.mlks.config.menu

import com.evdarix.mlks.R as AppResources
import com.evdarix.mlks.config.KSConfiguration

open class KSMenuConfiguration(val configuration: KSConfiguration) {

    /**
     * Both lists are built while the base constructor runs. Overrides of initBottomMenu,
     * initDrawerMenu and modifyItem therefore execute before any subclass property initializer, so
     * those overrides must not rely on subclass fields. The configuration URLs are also read only
     * once, at this point.
     */
    val mBottomMenu = modifyEachMenuItem(initBottomMenu())
    val mDrawerMenu = modifyEachMenuItem(initDrawerMenu())

    open fun initBottomMenu(): List<KSMenuItem> {
        // The property initializers wrap this result in modifyEachMenuItem again. Each default
        // item therefore reaches modifyItem twice, and an override that, for example, adds 5 to
        // index ends up adding 10.
        return modifyEachMenuItem(listOf(
            KSMenuItem(KSMenuTypeItem.KIOSK, 10),
            KSMenuItem(KSMenuTypeItem.LIBRARY, 20),
            KSMenuItem(KSMenuTypeItem.NEWS, 30, extra = configuration.newsUrl()),
            KSMenuItem(KSMenuTypeItem.FEEDS, 40),
            KSMenuItem(KSMenuTypeItem.URL, 50, extra = configuration.newsUrlBrowser(), isSelectable = false),
            KSMenuItem(KSMenuTypeItem.APP, 60, extra = configuration.newsApp(), isSelectable = false),
            KSMenuItem(KSMenuTypeItem.OFFERS, 70),
        ))
    }

    open fun initDrawerMenu(): List<KSMenuItem> {
        return modifyEachMenuItem(listOf(
            KSMenuItem(KSMenuTypeItem.LOGIN, 10),
            KSMenuItem(KSMenuTypeItem.LOGIN_GOOGLE, 20, extra = configuration.memberWebAuthUrl()),
            KSMenuItem(KSMenuTypeItem.PURCHASES, 30),
            KSMenuItem(KSMenuTypeItem.SETTINGS, 50),
            KSMenuItem(KSMenuTypeItem.TUTORIAL, 52),
            // SEPARATOR
            KSMenuItem(KSMenuTypeItem.SEPARATOR, 54, titleResId = -1, iconResId = -1),
            KSMenuItem(KSMenuTypeItem.ABOUT, 60),
            KSMenuItem(KSMenuTypeItem.LEGAL_NOTICE, 69, extra = configuration.legalConfiguration.legalNoticeUrl()),
            KSMenuItem(KSMenuTypeItem.TERMS_OF_USE, 70, extra = configuration.legalConfiguration.termsOfUseUrl()),
            KSMenuItem(KSMenuTypeItem.TERMS_OF_SALE, 71, extra = configuration.legalConfiguration.termsOfSaleUrl()),
            KSMenuItem(KSMenuTypeItem.PRIVACY_POLICY, 80, extra = configuration.legalConfiguration.privacyPolicyUrl()),
            KSMenuItem(KSMenuTypeItem.CONSENT, 90),
            // SEPARATOR
            KSMenuItem(KSMenuTypeItem.SEPARATOR, 999, titleResId = -1, iconResId = -1),
            KSMenuItem(KSMenuTypeItem.DEBUG, 1000),
            KSMenuItem(KSMenuTypeItem.DEBUG_DELETE_LAST_ISSUE, 1010),
        ))
    }

    /**
     * Items are changed in place through their var fields. The same list instance comes back, so
     * no copy is made and the input list reflects the edits.
     */
    fun modifyEachMenuItem(menu: List<KSMenuItem>): List<KSMenuItem> {
        menu.forEach {
            modifyItem(it)
        }
        return menu
    }

    /**
     * The default does nothing, which leaves items exactly as built.
     */
    open fun modifyItem(item: KSMenuItem) {

    }

    open fun getDefaultIcon(menuItem: KSMenuItem): Int {
        // Several types share one drawable, for example NEWS, FEEDS, APP and URL all use the same
        // icon.
        return when (menuItem.type) {
            KSMenuTypeItem.ABOUT -> AppResources.drawable.ic_info
            KSMenuTypeItem.APP -> AppResources.drawable.ic_tap_and_play_black_24dp
            KSMenuTypeItem.DEBUG -> AppResources.drawable.ic_debug
            KSMenuTypeItem.DEBUG_DELETE_LAST_ISSUE -> AppResources.drawable.ic_debug
            KSMenuTypeItem.FEEDS -> AppResources.drawable.ic_tap_and_play_black_24dp
            KSMenuTypeItem.KIOSK -> AppResources.drawable.ic_now_widgets
            KSMenuTypeItem.LIBRARY -> AppResources.drawable.ic_file_download
            KSMenuTypeItem.LOGIN -> AppResources.drawable.ic_person
            KSMenuTypeItem.LOGIN_GOOGLE -> AppResources.drawable.ic_account_circle_black_24dp
            KSMenuTypeItem.NEWS -> AppResources.drawable.ic_tap_and_play_black_24dp
            KSMenuTypeItem.OFFERS -> AppResources.drawable.ic_offers_item
            KSMenuTypeItem.PURCHASES -> AppResources.drawable.ic_person
            KSMenuTypeItem.SETTINGS -> AppResources.drawable.ic_settings_black_24dp
            KSMenuTypeItem.CONSENT -> AppResources.drawable.ic_consent
            KSMenuTypeItem.TUTORIAL -> AppResources.drawable.ic_help_black_24dp
            KSMenuTypeItem.URL -> AppResources.drawable.ic_tap_and_play_black_24dp
            KSMenuTypeItem.LEGAL_NOTICE -> AppResources.drawable.ic_subject_24dp
            KSMenuTypeItem.PRIVACY_POLICY -> AppResources.drawable.ic_verified_user_black_24dp
            KSMenuTypeItem.TERMS_OF_SALE -> AppResources.drawable.ic_subject_24dp
            KSMenuTypeItem.TERMS_OF_USE -> AppResources.drawable.ic_subject_24dp
            else -> throw Error("No default icon for ${menuItem.type}")
        }
    }

    open fun getDefaultTitle(menuItem: KSMenuItem): Int {
        return when (menuItem.type) {
            KSMenuTypeItem.ABOUT -> AppResources.string.home_menu_about
            KSMenuTypeItem.APP -> AppResources.string.home_menu_news_app
            KSMenuTypeItem.DEBUG -> AppResources.string.home_menu_debug
            KSMenuTypeItem.DEBUG_DELETE_LAST_ISSUE -> AppResources.string.home_menu_debug_delete_last_issue
            KSMenuTypeItem.FEEDS -> AppResources.string.home_menu_feeds
            KSMenuTypeItem.KIOSK -> AppResources.string.home_menu_kiosk
            KSMenuTypeItem.LIBRARY -> AppResources.string.home_menu_library
            KSMenuTypeItem.LOGIN -> AppResources.string.home_menu_login
            KSMenuTypeItem.LOGIN_GOOGLE -> AppResources.string.home_menu_login_google
            KSMenuTypeItem.NEWS -> AppResources.string.home_menu_news
            KSMenuTypeItem.OFFERS -> AppResources.string.home_menu_offers
            KSMenuTypeItem.PURCHASES -> AppResources.string.home_menu_purchases
            KSMenuTypeItem.SETTINGS -> AppResources.string.home_menu_settings
            KSMenuTypeItem.CONSENT -> AppResources.string.home_menu_consent
            KSMenuTypeItem.TUTORIAL -> AppResources.string.home_menu_tutorial
            KSMenuTypeItem.URL -> AppResources.string.home_menu_url
            KSMenuTypeItem.LEGAL_NOTICE -> AppResources.string.home_menu_legal_notice
            KSMenuTypeItem.PRIVACY_POLICY -> AppResources.string.home_menu_privacy_policy
            KSMenuTypeItem.TERMS_OF_SALE -> AppResources.string.home_menu_terms_of_sale
            KSMenuTypeItem.TERMS_OF_USE -> AppResources.string.home_menu_terms_of_use
            else -> throw Error("No default title for ${menuItem.type}")
        }
    }
}
