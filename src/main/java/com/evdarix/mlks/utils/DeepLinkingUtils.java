/*
 * Turns a deep link URL into navigation on the root activity, and reports whether the link was
 * handled. parseDeeplink is the entry point: it parses the string, checks that the scheme is the
 * app's own, lets the app configuration claim the link first, then dispatches on the host to one
 * of the handle methods or to a menu screen. Any http or https URL not handled that way opens in
 * an external viewer. Each handler reads the path, looks content up in Realm where needed, and
 * then pushes a fragment, replaces the root fragment or starts an activity.
 */
package com.evdarix.mlks.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.dependencyinjection.DIModule;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.config.menu.KSMenuTypeItem;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.module.base.KSWebViewDialogFragment;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCategoryDetailFragment;
import com.evdarix.mlks.module.kiosk.issue.KSKioskIssueFragment;
import com.evdarix.mlks.module.library.KSLibraryFragment;
import com.evdarix.mlks.module.login.SsoLoginActivity;
import com.evdarix.mlks.module.login.SsoLogoutActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DeepLinkingUtils {

    public static final String TAG = DeepLinkingUtils.class.getSimpleName();

    /**
     * Handle deeplink to catalogs
     *
     * @param activity the root activity
     * @param uri      the uri
     * @return result of deeplink connection
     */
    public static boolean handleCatalogDeeplink(KSRootActivity activity, URI uri) {
        // Every path through this method returns true: a link whose target can't be found still
        // replaces the root with the kiosk fragment.
        if (uri.getPath() != null) {
            final String uriPath = uri.getPath();
            if (uriPath.startsWith("/title")) {
                // The title mid is the text after the first 7 characters ("/title/"), so /title/42
                // looks up mid "42"; Math.min keeps a bare "/title" from throwing and searches for
                // an empty mid instead. The first Realm match is used.
                KCTitle title = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance()
                        .where(KCTitle.class)
                        .equalTo("mid", uri.getPath().substring(Math.min(7, uriPath.length())))
                        .findFirst();
                // A title opens only in its first category, because the pager fragment needs both;
                // a title with no categories falls back to the kiosk root.
                if (title != null && title.getCategories() != null && !title.getCategories().isEmpty()) {
                    KCCategory category = title.getCategories().first();
                    Map<String, Object> kcEventParams = new HashMap<>(1);
                    kcEventParams.put("title", title.getMid());
                    // The DEEPLINK_TITLE event carrying the title mid is sent on the activity's
                    // event stream before the fragment is pushed.
                    activity.getKSEvents().onNext(new KSEvent(KSEvent.Event.DEEPLINK_TITLE, kcEventParams));
                    activity.pushFragment(KSTitlePagerFragment.newInstance(category, title));
                    return true;
                }
            } else if (uriPath.startsWith("/category")) {
                // categories
                KCCategory category = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance()
                        .where(KCCategory.class)
                        .equalTo("mid", uri.getPath().substring(Math.min(10, uriPath.length())))
                        .findFirst();
                // The category mid is the text after "/category/" (10 characters), cut with the
                // same bound as for titles; an unknown mid falls through to the kiosk root.
                if (category != null) {
                    activity.pushFragment(KSKioskCategoryDetailFragment.newInstance(category));
                    return true;
                }
            } else if (uriPath.startsWith("/issue")) {
                // issue
                KCIssue issue = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance()
                        .where(KCIssue.class)
                        .equalTo("mid", uri.getPath().substring(Math.min(7, uriPath.length())))
                        .findFirst();
                // Issues use the same 7-character cut as titles, matching "/issue/", and fall back
                // to the kiosk root when no issue has that mid.
                if (issue != null) {
                    activity.pushFragment(KSKioskIssueFragment.newInstance(issue));
                    return true;
                }
            } else if (uriPath.startsWith("/news/article/")) {
                // The prefix tested above includes its trailing slash, so this cut can't overrun.
                // The id goes to the activity without a local lookup.
                String articleId = uri.getPath().substring("/news/article/".length());
                if (articleId != null) {
                    activity.goToArticleWithLoading(false, articleId);
                    return true;
                }
            }
        }
        // If failed, just go to "catalogs"
        activity.setRootFragment(new KSKioskFragment());
        return true;
    }

    /**
     * Test if the uri has the same scheme as the app
     *
     * @param uri              the uri
     * @param appConfiguration the application configuration
     * @return true if the scheme is the deeplink prefix followed by the app identifier
     */
    public static boolean matchesAppScheme(URI uri, KSConfiguration appConfiguration) {
        // Only the link's scheme and the identifier are lowercased; the prefix is compared as
        // configured. For example, prefix "ks" with identifier "MyApp" accepts both "KSMYAPP" and
        // "ksmyapp".
        return uri.getScheme()
                .toLowerCase(Locale.ENGLISH)
                .equals(appConfiguration.deepLinksPrefix() + appConfiguration.appIdentifier().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Handle deeplink to library
     *
     * @param appConfiguration the application configuration
     * @param activity         the root activity
     * @param uri              the uri
     * @return result of deeplink connection
     */
    public static boolean handleLibraryDeeplink(KSConfiguration appConfiguration, KSRootActivity activity, URI uri) {
        // A null path gives false at once, with no navigation.
        if (uri.getPath() == null) {
            return false;
        }
        // Paths match exactly. "/editions/" or any other path opens the default library screen.
        switch (uri.getPath()) {
            // /editions and /my-purchases open the library with 0 and 1 respectively. Every
            // library route also selects the LIBRARY bottom menu item so that the menu matches the
            // screen.
            case "/editions":
                // editions
                activity.setRootFragment(KSLibraryFragment.newInstance(0));
                activity.presenter.selectBottomMenuItem(KSMenuTypeItem.LIBRARY);
                return true;
            case "/my-purchases":
                // my-purchases
                if (appConfiguration.libraryEnableMyPurchase()) {
                    activity.setRootFragment(KSLibraryFragment.newInstance(1));
                    activity.presenter.selectBottomMenuItem(KSMenuTypeItem.LIBRARY);
                    return true;
                }
                // When my purchases is disabled in the configuration, the switch breaks out and
                // the method returns false with no navigation. Unknown paths, by contrast, still
                // open the library.
                break;
            default:
                // If failed, just go to "library"
                activity.setRootFragment(new KSLibraryFragment());
                activity.presenter.selectBottomMenuItem(KSMenuTypeItem.LIBRARY);
                return true;
        }
        return false;
    }

    /**
     * Launch SSO actiivty if needed
     *
     * @param activity the root activity
     * @param uri      the uri
     * @return result of sso connection
     */
    public static boolean handleSsoDeeplink(KSRootActivity activity, URI uri) {
        final String uriPath = uri.getPath();
        Log.d(TAG, "manageSsoDeeplink: " + uri.toString());
        // Any other path, or a null one, returns false, so the caller treats the link as not
        // handled.
        if (uriPath != null) {
            // Login external based on URL
            if (uriPath.startsWith("/login_external")) {
                // "/login_external" is tested before "/login" because it also starts with "/login"
                // and would otherwise start the plain login flow. An external login starts only
                // when no member is authenticated, and it passes the raw query to the login
                // activity. With a member already signed in, the link is still reported as
                // handled.
                if (KCMember.getMainAuthenticatedMember() == null) {
                    Log.d(TAG, "manageSsoDeeplink: login_external without member and query: " + uri.getRawQuery());
                    activity.startActivity(SsoLoginActivity.Companion.newIntent(activity, uri.getRawQuery()));
                } else {
                    Log.d(TAG, "manageSsoDeeplink: no need to login_external because member is already connected");
                }
                return true;
            }
            // Login
            else if (uriPath.startsWith("/login")) {
                // The login and logout activities get the whole deep link as their intent data,
                // converted from java.net.URI to android.net.Uri through its string form.
                Intent intent = SsoLoginActivity.Companion.newIntent(activity, null).setData(Uri.parse(uri.toString()));
                activity.startActivity(intent);
                return true;
            }
            // Logout
            else if (uriPath.startsWith("/logout")) {
                Intent intent = SsoLogoutActivity.Companion.newIntent(activity).setData(Uri.parse(uri.toString()));
                activity.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Launch News deeplink if needed
     *
     * @param activity the root activity
     * @param uri      the uri
     * @return result of news connection
     */
    public static boolean handleNewsDeeplink(KSRootActivity activity, URI uri) {
        DIModule dependencies = ((KSApplication) activity.getApplication()).getDependencies();
        // Like the catalog handler, this returns true on every path: any link it can't open falls
        // back to the news screen.
        final String path = uri.getPath();
        if (path != null) {
            if (path.startsWith("/article/")) {
                String idArticle = path.substring("/article/".length());
                // Articles need the articles manager from the application's dependency module.
                // Without it, or with an empty id such as "/article/", the method logs and falls
                // back to the news screen.
                if (dependencies.getArticlesManager() == null) {
                    Log.w(TAG, "warning: deeplink: " + uri.toString() + ", can't open because no article manager dependency");
                } else {
                    if (!idArticle.isEmpty()) {
                        activity.goToArticleWithLoading(false, idArticle);
                        return true;
                    } else {
                        Log.e(TAG, "error: deeplink: " + uri.toString() + ", missing article id");
                    }
                }
            } else if (path.startsWith("/feed/")) {
                // Feeds skip the dependency check and only need a non-empty id after "/feed/".
                String idFeed = path.substring("/feed/".length());
                if (!idFeed.isEmpty()) {
                    activity.onDisplayFeedAsked(idFeed);
                    return true;
                } else {
                    Log.e(TAG, "error: deeplink: " + uri.toString() + ", missing feed id");
                }
            }
        }
        activity.onDisplayNewsAsked();
        return true;
    }

    /**
     * Parse a deeplink url and open the matching screen
     *
     * @param activity the root activity
     * @param url      the deeplink
     * @return result of connection
     */
    public static boolean parseDeeplink(@NonNull KSRootActivity activity, @Nullable String url) {
        Log.d(TAG, "parseDeeplink: for url: " + url);
        KSConfiguration appConfiguration = activity.getAppConfiguration();
        // A null or empty URL is skipped with a warning and returns false.
        if (url != null && !url.isEmpty()) {
            URI uri;
            try {
                // A malformed string, or a URI without a scheme such as a bare path, returns false
                // before any navigation.
                uri = new URI(url);
            } catch (URISyntaxException e) {
                Log.e(TAG, e.getLocalizedMessage());
                return false;
            }
            if (uri.getScheme() == null) {
                Log.e(TAG, "Scheme is not defined.");
                return false;
            }
            Log.d(TAG, "parseDeeplink: with scheme: " + uri.getScheme() + ", host: " + uri.getHost() + ", path: " + uri.getPath());
            // App-scheme handling needs a host, because the host picks the feature; a link with no
            // host goes straight to the http check.
            if (uri.getHost() != null && matchesAppScheme(uri, appConfiguration)) {
                // The app configuration gets the first chance at every app-scheme link, so it can
                // take over any of the built-in hosts below.
                if (appConfiguration.deepLink(activity, uri)) {
                    return true;
                }
                // Hosts match exactly and are case-sensitive. An unknown host leaves the switch
                // and reaches the scheme check below.
                switch (uri.getHost()) {
                    case "oauth2":
                        return handleSsoDeeplink(activity, uri);
                    case "news":
                        return handleNewsDeeplink(activity, uri);
                    case "library":
                        return handleLibraryDeeplink(appConfiguration, activity, uri);
                    // The menu hosts only open the matching menu entry through the activity and
                    // don't read the path.
                    case "my-account":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.LOGIN);
                        return true;
                    case "catalog":
                        return handleCatalogDeeplink(activity, uri);
                    // "restore" is recognised but opens nothing and returns false.
                    case "restore":
                        return false;
                    case "offers":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.OFFERS);
                        return true;
                    case "about":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.ABOUT);
                        return true;
                    case "settings":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.SETTINGS);
                        return true;
                    case "legal-notice":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.LEGAL_NOTICE);
                        return true;
                    case "tutorial":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.TUTORIAL);
                        return true;
                    case "terms-of-use":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.TERMS_OF_USE);
                        return true;
                    case "terms-of-sale":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.TERMS_OF_SALE);
                        return true;
                    case "privacy-policy":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.PRIVACY_POLICY);
                        return true;
                    case "consent":
                        activity.onDisplayMenuAsked(KSMenuTypeItem.CONSENT);
                        return true;
                    case "web-view":
                        if (uri.getPath() != null && !uri.getPath().isEmpty()) {
                            String webViewArgs = Uri.decode(Uri.decode(uri.getPath().substring(1)));
                            activity.pushFragment(KSWebViewDialogFragment.newInstance(webViewArgs, ""));
                            return true;
                        }
                        return false;
                }
            }
            // Open http(s) remote urls externally
            switch (uri.getScheme()) {
                // Only http and https schemes open externally, through an ACTION_VIEW intent; any
                // other scheme returns false.
                case "http":
                case "https":
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri.toString()));
                    activity.startActivity(intent);
                    return true;
            }
        } else {
            Log.w(TAG, "parseDeeplink: WARNING ! Url is null or empty. Skipping.");
        }
        return false;
    }
}
