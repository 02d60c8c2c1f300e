/*
 * Declares the home screen's MVP contract. The View builds the bottom and drawer menus and shows
 * content, and the Presenter receives display and menu requests. The Navigation and LegalRouter
 * interfaces open destinations, and most of their calls take a fromBottomMenu flag.
 */
package com.evdarix.mlks.module.home

import androidx.fragment.app.Fragment
import com.evdarix.mlks.config.menu.KSMenuTypeItem
import com.evdarix.mlks.module.abstracts.BaseContract
import com.evdarix.mlks.module.home.models.HomeMenuItemModel

interface HomeContract {

	interface View : BaseContract.View {

		fun initBottomMenu(menusToDisplay: List<HomeMenuItemModel>)

		fun initDrawerMenu(drawerMenu: List<HomeMenuItemModel>)

		fun onDisplayNewsAsked()

		fun onDisplayFeedAsked(selectedId: String)

		fun onDisplayMenuAsked(menuItemType: KSMenuTypeItem)

		fun selectBottomMenuItem(index: Int)

	}

	interface Presenter : BaseContract.Presenter {

		fun onDisplayHomeAsked()

		fun onDisplayNewsAsked()

		fun onDisplayFeedAsked(selectedId: String)

		fun onNavigationMenuAsked(menuItemType: KSMenuTypeItem)

		/**
		 * Takes a whole menu item model, while onNavigationMenuAsked takes only its type.
		 */
		fun onNavigationMenuClicked(menuItemModel: HomeMenuItemModel)

	}

	interface Navigation : BaseContract.Navigation {

		fun goToFeeds(fromBottomMenu: Boolean)

		/**
		 * Overload of goToFeeds that also carries a selectedId.
		 */
		fun goToFeeds(fromBottomMenu: Boolean, selectedId: String)

		fun goToArticle(fromBottomMenu: Boolean, articleId: String)

		fun goToArticleWithLoading(fromBottomMenu: Boolean, articleId: String)

		fun goToTutorial(fromBottomMenu: Boolean)

		fun goToLogin(fromBottomMenu: Boolean)

		fun goToNews(fromBottomMenu: Boolean)

		fun goToDebug(fromBottomMenu: Boolean)

		fun goToConsent(fromBottomMenu: Boolean)

		fun goToLibrary(fromBottomMenu: Boolean)

		fun goToOffers(fromBottomMenu: Boolean)

		fun goToSettings(fromBottomMenu: Boolean)

		fun goToAbout(fromBottomMenu: Boolean)

		fun goToKiosk(fromBottomMenu: Boolean)

		fun openCustomFragment(fromBottomMenu: Boolean, fragment: Fragment)

		fun openUrl(fromBottomMenu: Boolean, url: String)

		fun openApp(fromBottomMenu: Boolean, packageName: String)

		/**
		 * Unlike the other routes, share takes no fromBottomMenu flag.
		 */
		fun share(message: String)

		fun openUrlInApp(fromBottomMenu: Boolean, titleResId: Int, url: String)
	}

	/**
	 * The legal pages have their own router, which extends the same base navigation, so they can
	 * be implemented apart from Navigation.
	 */
	interface LegalRouter : BaseContract.Navigation {

		fun goToTermsOfSale(fromBottomMenu: Boolean)

		fun goToTermsOfUse(fromBottomMenu: Boolean)

		fun goToLegalNotice(fromBottomMenu: Boolean)

		fun goToPrivacyPolicy(fromBottomMenu: Boolean)
	}
}
