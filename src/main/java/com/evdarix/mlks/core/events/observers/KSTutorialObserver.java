/*
 * Shows the tutorial once the app reports its first start, provided the configuration enables it.
 * Every other KSEvent constant has an explicit case with no action, so the switch covers the whole
 * enum. The subscription callbacks do nothing.
 */
package com.evdarix.mlks.core.events.observers;

import androidx.annotation.NonNull;

import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class KSTutorialObserver implements Observer<KSEvent> {

    @NonNull
    public final KSRootActivity rootActivity;

    /**
     * Keeps the activity reference for the observer's whole lifetime.
     */
    public KSTutorialObserver(@NonNull KSRootActivity _rootActivity) {
        rootActivity = _rootActivity;
    }

    @Override
    public void onNext(KSEvent ksEvent) {
        // APP_FIRST_START is the only tag that leads to any action here. TUTO_OPEN and the other
        // tags, all listed below, simply break, so a new enum constant needs its own case here
        // before this observer reacts to it.
        switch (ksEvent.getEvent()) {
            case APP_FIRST_START:
                // The setting is read on each first-start event rather than cached, so the value
                // current at that moment decides.
                if (rootActivity.getAppConfiguration().tutorialEnabled()) {
                    rootActivity.displayTutorial();
                }
                break;
            // These cases do nothing. They are listed so every constant is visibly handled by this
            // switch.
            case TUTO_OPEN:
            case APP_CREATE:
            case APP_N_LAUNCH:
            case APP_START:
            case APP_RESUME:
            case APP_PAUSE:
            case APP_STOP:
            case APP_ON_BACK_PRESSED:
            case KIOSK_OPEN_DRAWER:
            case KIOSK_PRESENT_CATALOG:
            case KIOSK_PRESENT_OFFERS:
            case KIOSK_PRESENT_CATEGORY:
            case KIOSK_PRESENT_KIOSK:
            case KIOSK_PRESENT_TITLE:
            case KIOSK_PRESENT_ISSUE:
            case KIOSK_PRESENT_VERSION:
            case CORE_PRESENT_LOGIN:
            case CORE_PRESENT_ACCOUNT:
            case CORE_PRESENT_SETTINGS:
            case CORE_PRESENT_ABOUT:
            case CORE_PRESENT_READER:
            case CORE_START_DOWNLOAD:
            case CORE_FAIL_DOWNLOAD:
            case CORE_PAUSE_DOWNLOAD:
            case CORE_FINISH_DOWNLOAD:
            case CORE_START_PURCHASE_ISSUE:
            case CORE_CANCEL_PURCHASE_ISSUE:
            case CORE_FAIL_PURCHASE_ISSUE:
            case CORE_FINISH_PURCHASE_ISSUE:
            case CORE_START_PURCHASE_TERM:
            case CORE_CANCEL_PURCHASE_TERM:
            case CORE_FAIL_PURCHASE_TERM:
            case CORE_FINISH_PURCHASE_TERM:
            case CORE_FINISH_LOGIN:
            case CORE_FAIL_LOGIN:
            case CORE_FINISH_LOGOUT:
            case CORE_CANCELLED_LOGIN:
            case LIBRARY_PRESENT_LOCAL:
            case LIBRARY_PRESENT_REMOTE:
            case LIBRARY_DELETE_ISSUE:
            case SETTINGS_ADD_AUTODOWNLOAD_TITLE:
            case SETTINGS_REMOVE_AUTODOWNLOAD_TITLE:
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

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
