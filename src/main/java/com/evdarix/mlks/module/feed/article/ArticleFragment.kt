/*
 * Shows one stored feed article as HTML in a WebView, found in Realm by the mid from the arguments
 * or from saved state. onCreate must find the article before the view is set up; if it finds none,
 * the fragment backs out and onViewCreated skips all WebView set-up. A Realm change listener
 * reloads the page when the content changes, and onDestroy removes it and resets the feeds
 * manager's deeplink mid. Links tapped in the page open outside this WebView. The page's script
 * calls back through the "app" interface for sign-in or subscribe. atRoot records whether the
 * WebView has left the article, so the home button can bring it back.
 */
package com.evdarix.mlks.module.feed.article

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.WebActivity
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.ScreenArticleFragmentBinding
import com.evdarix.mlks.module.base.KSFragment
import io.realm.ObjectChangeSet
import io.realm.RealmObjectChangeListener

class ArticleFragment : KSFragment() {
    /**
     * Held so that clearMenu can empty the menu once the subscribe page replaces the article.
     */
    internal var optionsMenu: Menu? = null
    private var shareMenuItem: MenuItem? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * span.
     */
    private var _binding: ScreenArticleFragmentBinding? = null

    /**
     * Left uninitialized when the Realm lookup fails, which onViewCreated and onDestroy check with
     * isInitialized.
     */
    lateinit var article: KCFeedArticle

    private var articleMid: String? = null
    private var fromDeeplink: Boolean = false
    /**
     * Set to false when the subscribe page is loaded; the home button then restores the article
     * instead of going up.
     */
    var atRoot: Boolean = true

    /**
     * With shareMenuItem null, the share branch in onOptionsItemSelected can no longer match.
     */
    fun clearMenu() {
        shareMenuItem = null
        optionsMenu?.clear()
        optionsMenu = null
    }

    private val binding: ScreenArticleFragmentBinding
        get() = _binding!!

    fun loadArticle() {
        // The asset base URL lets relative references in the generated HTML load bundled asset
        // files; the safe call makes this a no-op after onDestroyView, e.g. when a Realm change
        // arrives late.
        _binding?.screenArticleFragmentWebview?.loadDataWithBaseURL("file:///android_asset/",
            mConfiguration.getArticleFeedConfiguration().getArticleHtml(rootActivity, article), "text/html", "UTF-8", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootActivity.appConfiguration.updateIdfa(rootActivity)

        setHasOptionsMenu(true)
        // Arguments are used only on first creation; after recreation the bundle from
        // onSaveInstanceState, written under the same keys, is read.
        if (savedInstanceState == null) {
            articleMid = arguments?.getString("ARTICLE_MID")
            fromDeeplink = arguments?.getBoolean("isFromDeeplink", false) ?: false
        } else {
            articleMid = savedInstanceState.getString("ARTICLE_MID")
            fromDeeplink = savedInstanceState.getBoolean("isFromDeeplink", false)
        }
        // Registers the open deeplink article with the feeds manager; onDestroy sets it back to
        // null.
        if (fromDeeplink) {
            (context?.applicationContext as? KSApplication)?.dependencies?.feedsManager?.updateDeeplinkArticleMid(articleMid)
        }
        val foundArticle = Utils.getRealmInstance().where(KCFeedArticle::class.java).equalTo("mid", articleMid).findFirst()
        // Backs out without assigning article or adding the listener, so later code must check
        // isInitialized.
        if (foundArticle == null) {
            activity?.onBackPressed()
            return
        }
        article = foundArticle!!
        article.addChangeListener(contentListener)
    }

    // Only a change to the content field reloads the page. Other field changes leave the
    // rendered page and any in-page navigation untouched. Kept so that onDestroy removes it.
    private val contentListener = RealmObjectChangeListener { _: KCFeedArticle, changeSet: ObjectChangeSet? ->
        if (changeSet?.isFieldChanged("content") == true) {
            loadArticle()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        optionsMenu = menu
        // The item gets an empty title; its generated id is what onOptionsItemSelected compares
        // against.
        shareMenuItem = menu.add("")
        shareMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        context?.let {
            val shareIcon = ContextCompat.getDrawable(it, AppResources.drawable.ic_share)
            val currentRootActivity = mRootActivity
            if (currentRootActivity != null && shareIcon != null) {
                // SRC_IN keeps the icon's shape but replaces its colour with the complement tint;
                // without a root activity the icon stays untinted.
                shareIcon.colorFilter = PorterDuffColorFilter(
                    currentRootActivity.appConfiguration.navigationTintColorComplement(), PorterDuff.Mode.SRC_IN)
            }
            shareMenuItem?.icon = shareIcon
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScreenArticleFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Guarded because onCreate may have returned before article was set.
        if (::article.isInitialized) article.removeChangeListener(contentListener)
        clearMenu()
        (context?.applicationContext as KSApplication).dependencies.feedsManager.updateDeeplinkArticleMid(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The WebView is destroyed before super and the binding is dropped last, so later
        // loadArticle calls find no view.
        binding.screenArticleFragmentWebview.destroy()
        super.onDestroyView()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            shareMenuItem != null && item.itemId == shareMenuItem!!.itemId -> {
                // Handle share icon
                rootActivity.appConfiguration.rssShareArticle(rootActivity, article)
                return false
            }
            // Away from the article, home reloads it and clears the back history so the subscribe
            // page is not reachable by going back; at the article it falls through to the
            // superclass.
            item.itemId == android.R.id.home -> {
                if (!atRoot) {
                    atRoot = true
                    binding.screenArticleFragmentWebview.clearHistory()
                    loadArticle()
                    return true
                }
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("ARTICLE_MID", articleMid)
        outState.putBoolean("isFromDeeplink", fromDeeplink)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No article was found: the fragment is already being popped.
        if (!::article.isInitialized) return
        // Falls back to "Article" when the article has no feed or the configuration gives no
        // title.
        rootActivity.title = article.feed?.let { rootActivity.appConfiguration.rssTitleForCategory(rootActivity, it) }
            ?: "Article"
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.screenArticleFragmentWebview, true)
        binding.screenArticleFragmentWebview.settings.javaScriptEnabled = true
        binding.screenArticleFragmentWebview.settings.defaultFontSize = 18
        binding.screenArticleFragmentWebview.settings.domStorageEnabled = true
        // Uses cached resources whenever present, even if stale, and the network only otherwise.
        binding.screenArticleFragmentWebview.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        binding.screenArticleFragmentWebview.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Exposes JSInterface to the page's JavaScript as the global object app.
        binding.screenArticleFragmentWebview.addJavascriptInterface(JSInterface(), "app")
        // Set before loadArticle so that navigation from the first page is already intercepted.
        binding.screenArticleFragmentWebview.webViewClient = WebClient()
        loadArticle()
    }


    inner class WebClient : WebViewClient() {
        private fun cleanUrl(url: String) = url.replace("about:/", "").replace("%22", "")

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val cleanUrl = cleanUrl(url)
            openUrl(cleanUrl)
            // Returning true stops the WebView from navigating; the link is handed to openUrl
            // instead.
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val cleanUrl = cleanUrl(request.url.toString())
            // URLs containing the player host string are neither opened nor loaded, since
            // returning true still cancels them.
            if (!cleanUrl.contains("player.vimeo")) {
                openUrl(cleanUrl)
            }
            return true
        }
    }

    private fun openUrl(url: String) {
        // The paid-link prefix, over http or https, goes to any app that handles ACTION_VIEW; all
        // other URLs open in WebActivity with the feed title, or "Article", as title.
        if (url.startsWith("https://paid.outbrain") || url.startsWith("http://paid.outbrain")) {
            rootActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            val intent = Intent(rootActivity, WebActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("TITLE", article.feed?.title ?: "Article")
            rootActivity.startActivity(intent)
        }
    }

    inner class JSInterface {
        @Suppress("unused")
        @JavascriptInterface
        fun clickConnection() {
            // JavascriptInterface methods run on a WebView background thread, so UI work is posted
            // to the main thread.
            rootActivity.runOnUiThread {
                // The account module is shown only when the configuration returns no sign-in
                // listener.
                rootActivity.appConfiguration.getArticleFeedConfiguration().onSignInClickListener(rootActivity)
                    ?.invoke() ?:
                    com.evdarix.mlks.utils.Utils.displayAccountModule(rootActivity, false)
            }
        }

        @Suppress("unused")
        @JavascriptInterface
        fun clickSubscribe() {
            rootActivity.runOnUiThread {
                rootActivity.appConfiguration.getArticleFeedConfiguration().onSignUpClickListener(rootActivity)
                    ?.invoke() ?:
                    run {
                        // Marks the WebView as away from the article and hides the share item
                        // while the subscribe page is shown.
                        atRoot = false
                        binding.screenArticleFragmentWebview.loadUrl(rootActivity.appConfiguration.rssGetSubscribeUrl())
                        clearMenu()
                    }
            }
        }
    }

    companion object {

        fun newInstance(article: KCFeedArticle): ArticleFragment {
            // Throws if the article has no mid.
            return newInstance(article.mid!!)
        }

        fun newInstance(articleId: String): ArticleFragment {
            val fragment = ArticleFragment()
            val bundle = Bundle()
            bundle.putString("ARTICLE_MID", articleId)
            // Every fragment built here gets the deeplink flag set to true, so onCreate registers
            // its mid with the feeds manager.
            bundle.putBoolean("isFromDeeplink", true)
            fragment.arguments = bundle
            return fragment
        }
    }

}
