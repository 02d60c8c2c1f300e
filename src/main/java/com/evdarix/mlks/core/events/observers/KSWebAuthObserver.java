/*
 * Manages the authentication web view around the app lifecycle. On APP_START it shows the view
 * when there is no authenticated member with raw info. If that member's parsed expireDate is in
 * the past, it logs them out and shows the view from the logout callback. On APP_STOP it dismisses
 * any view held in WebAuthUtils.sAuthWebView. That static reference is shared with
 * canDisplayAuthWebView, which keeps a visible non-dialog view from being stacked on. Other tags
 * do nothing.
 */
package com.evdarix.mlks.core.events.observers;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.utilities.general.KCDate;
import com.evdarix.lib.mlkc.utilities.general.KCJSON;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.utils.WebAuthUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.Map;

import kotlin.Result;
import kotlin.Unit;

public final class KSWebAuthObserver implements Observer<KSEvent> {

    public static final String TAG = "KSWebAuthObserver";
    /**
     * Serves as the host that is passed to displayAuthWebView and asked about the reader state.
     */
    public final KSRootActivity rootActivity;

    public KSWebAuthObserver(@NonNull KSRootActivity _rootActivity) {
        rootActivity = _rootActivity;
    }

    /**
     * Gives false only when a view is held, is not a dialog, and is visible. Examples: no view
     * gives true; a visible dialog gives true; a hidden full view gives true.
     */
    public final boolean canDisplayAuthWebView() {
        return (WebAuthUtils.sAuthWebView.get() != null && (
                WebAuthUtils.sAuthWebView.get().isDialog() || !WebAuthUtils.sAuthWebView.get().isVisible()
        )) || (WebAuthUtils.sAuthWebView.get() == null);
    }

    @Override
    public void onNext(KSEvent ksEvent) {
        switch (ksEvent.getEvent()) {

            // APPLICATION
            case TUTO_OPEN:
            case APP_FIRST_START:
                break;

            case APP_CREATE:
            case APP_N_LAUNCH:
                break;

            case APP_START:
                // The APP_START that follows a just-finished reader activity skips every check
                // below.
                if (rootActivity.isReaderActivityJustFinished()) {
                    break;
                }
                KCMember member = KCMember.getMainAuthenticatedMember();
                // A member without raw info is treated the same as no member: the auth view is
                // offered straight away.
                if ((member == null) || (member.getRawInfo() == null)) {
                    if (canDisplayAuthWebView()) {
                        WebAuthUtils.displayAuthWebView(rootActivity, false);
                    }
                    break;
                }
                Map<String, Object> map = null;
                // Malformed member JSON is only logged; the map stays null, and the null check
                // after the catch ends the handling.
                try {
                    map = (Map<String, Object>) KCJSON.fromJSON(member.getRawInfo());
                } catch (MalformedJsonException | JsonSyntaxException ex) {
                    Log.e(TAG, ex.getMessage());
                }
                if (map == null) {
                    break;
                }
                // An expired membership is logged out, then the auth web view may be shown again
                Date expireDate = KCDate.asDate((String) map.get("expireDate"));
                if ((expireDate != null) && expireDate.before(new Date())) {
                    // Without a KSApplication context no logout happens, and so the auth view is
                    // not shown either.
                    if (rootActivity.getApplicationContext() instanceof KSApplication) {
                        ((KSApplication) rootActivity.getApplicationContext()).getDependencies().getMemberRepository().logout(
                                this::onLogoutFinished
                        );
                    }
                }
                break;

            case APP_RESUME:
            case APP_PAUSE:
            case APP_ON_BACK_PRESSED:
                break;

            case APP_STOP:
                // dismissAllowingStateLoss can dismiss even after the activity state has been
                // saved, which may already be true during stop.
                if (WebAuthUtils.sAuthWebView.get() != null) {
                    WebAuthUtils.sAuthWebView.get().dismissAllowingStateLoss();
                }
                break;

            // KIOSK UI
            case KIOSK_PRESENT_CATALOG:
            case KIOSK_PRESENT_OFFERS:
            case KIOSK_PRESENT_CATEGORY:
            case KIOSK_PRESENT_TITLE:
            case KIOSK_PRESENT_KIOSK:
            case KIOSK_PRESENT_VERSION:
            case KIOSK_OPEN_DRAWER:
                break;

            // CORE UI
            case CORE_PRESENT_LOGIN:
            case CORE_PRESENT_ACCOUNT:
            case CORE_PRESENT_SETTINGS:
            case CORE_PRESENT_ABOUT:
            case CORE_PRESENT_READER:
                break;

            // CORE DOWNLOAD
            case CORE_START_DOWNLOAD:
            case CORE_FAIL_DOWNLOAD:
            case CORE_PAUSE_DOWNLOAD:
            case CORE_FINISH_DOWNLOAD:
                break;

            // CORE PURCHASES
            case CORE_START_PURCHASE_ISSUE:
            case CORE_CANCEL_PURCHASE_ISSUE:
            case CORE_FAIL_PURCHASE_ISSUE:
            case CORE_FINISH_PURCHASE_ISSUE:
                break;

            case CORE_START_PURCHASE_TERM:
            case CORE_CANCEL_PURCHASE_TERM:
            case CORE_FAIL_PURCHASE_TERM:
            case CORE_FINISH_PURCHASE_TERM:
                break;

            case CORE_FINISH_LOGIN:
                break;

            case CORE_FAIL_LOGIN:
            case CORE_CANCELLED_LOGIN:
                break;

            case CORE_FINISH_LOGOUT:
                break;

            // SETTINGS
            case SETTINGS_ADD_AUTODOWNLOAD_TITLE:
            case SETTINGS_REMOVE_AUTODOWNLOAD_TITLE:
                break;

            // LIBRARY
            case LIBRARY_PRESENT_LOCAL:
            case LIBRARY_PRESENT_REMOTE:
            case LIBRARY_DELETE_ISSUE:
                break;

            // READER
            case READER_OPEN:
            case READER_CLOSE:
            case READER_MOVE_TO_PAGE:
            case READER_READ_PAGE:
            case READER_OPEN_ARTICLE:
            case READER_CLOSE_ARTICLE:
            case READER_SWIPE_ARTICLE:
            case READER_OPEN_SLIDESHOW:
            case READER_OPEN_VIDEO:
            case READER_OPEN_LINK:
            case READER_OPEN_HTML5:
                break;

            // UI BINDING
            case CATALOG_ON_CLICK_TITLE:
            case CATALOG_ON_CLICK_CATEGORY_DETAIL:
            case CATEGORY_DETAIL_ON_CLICK_TITLE:
            case CATALOG_ON_CLICK_FAVORITE:
            case TITLE_ON_CLICK_FRONT_ISSUE_VIEW:
            case TITLE_ON_CLICK_OTHER_ISSUE:
            case TITLE_ON_CLICK_PREVIEW:
            case TITLE_ON_CLICK_SUMMARY:
            case SEARCH_TITLE_ON_CLICK_TITLE:
            case DEEPLINK_TITLE:
            case RSS_FEED:
            case RSS_FEED_ARTICLE:
            case ArticleReaderSettingUpdated:
            case ArticleShared:
            case TTS_STARTED:
                break;
        }
    }

    /**
     * The logout result is ignored, so the view is offered after a success and after a failure
     * alike. The method returns Unit so that the logout call can take it as a Kotlin function.
     */
    public final Unit onLogoutFinished(final Result<? extends Object> result) {
        if (canDisplayAuthWebView()) {
            WebAuthUtils.displayAuthWebView(rootActivity, false);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onSubscribe(Disposable subscription) {
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onComplete() {
    }
}
