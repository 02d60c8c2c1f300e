/*
 * Carries an app event from whoever raises it to the Observer<KSEvent> classes that react to it:
 * an enum tag names what happened, and an optional map holds its details. Each observer switches
 * on the tag and reads only the map keys it expects for that tag, such as "release" or "page".
 * Neither the class nor the observers check that those keys are present, so the code that raises
 * an event must put the right values into the map.
 */
package com.evdarix.mlks.core.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class KSEvent {

    /**
     * Never null by contract, because every observer switches on it straight away.
     */
    public final Event event;
    /**
     * Declared as a raw Map, so getInfos hands it back with an unchecked conversion. It may be
     * null for events that carry no details.
     */
    public final Map infos;

    /**
     * Keeps both references exactly as given; a caller that later changes the map also changes
     * what observers read.
     */
    public KSEvent(@NonNull Event event, @Nullable Map<String, Object> infos) {
        this.event = event;
        this.infos = infos;
    }

    public Event getEvent() {
        return event;
    }

    public Map<String, Object> getInfos() {
        return infos;
    }

    /**
     * The comments group the constants by area. A constant with no case in an observer's switch
     * makes that observer do nothing, so a new constant only takes effect where a case is added
     * for it.
     */
    public enum Event {

        // APPLICATION
        APP_FIRST_START,
        APP_CREATE,
        APP_N_LAUNCH,
        APP_START,
        APP_RESUME,
        APP_PAUSE,
        APP_STOP,
        APP_ON_BACK_PRESSED,

        // KIOSK UI
        KIOSK_PRESENT_CATALOG,
        KIOSK_PRESENT_OFFERS,
        KIOSK_PRESENT_CATEGORY,
        KIOSK_PRESENT_KIOSK,
        KIOSK_PRESENT_TITLE,
        KIOSK_PRESENT_ISSUE,
        KIOSK_PRESENT_VERSION,
        KIOSK_OPEN_DRAWER,

        // CORE UI
        CORE_PRESENT_LOGIN,
        CORE_PRESENT_ACCOUNT,
        CORE_PRESENT_SETTINGS,
        CORE_PRESENT_ABOUT,
        CORE_PRESENT_READER,

        // CORE DOWNLOADS, PURCHASES AND LOGIN
        CORE_START_DOWNLOAD,
        CORE_FAIL_DOWNLOAD,
        CORE_PAUSE_DOWNLOAD,
        CORE_FINISH_DOWNLOAD,
        CORE_START_PURCHASE_ISSUE,
        CORE_CANCEL_PURCHASE_ISSUE,
        CORE_FAIL_PURCHASE_ISSUE,
        CORE_FINISH_PURCHASE_ISSUE,
        CORE_START_PURCHASE_TERM,
        CORE_CANCEL_PURCHASE_TERM,
        CORE_FAIL_PURCHASE_TERM,
        CORE_FINISH_PURCHASE_TERM,
        CORE_FINISH_LOGIN,
        CORE_FAIL_LOGIN,
        CORE_FINISH_LOGOUT,
        CORE_CANCELLED_LOGIN,

        // LIBRARY
        LIBRARY_PRESENT_LOCAL,
        LIBRARY_PRESENT_REMOTE,
        LIBRARY_DELETE_ISSUE,

        // SETTINGS
        SETTINGS_ADD_AUTODOWNLOAD_TITLE,
        SETTINGS_REMOVE_AUTODOWNLOAD_TITLE,

        // READER
        READER_OPEN,
        READER_CLOSE,
        READER_MOVE_TO_PAGE,
        READER_READ_PAGE,
        READER_OPEN_ARTICLE,
        READER_CLOSE_ARTICLE,
        READER_SWIPE_ARTICLE,
        READER_OPEN_SLIDESHOW,
        READER_OPEN_VIDEO,
        READER_OPEN_LINK,
        READER_OPEN_HTML5,

        // UI BINDING
        CATALOG_ON_CLICK_TITLE,
        CATALOG_ON_CLICK_CATEGORY_DETAIL,
        CATEGORY_DETAIL_ON_CLICK_TITLE,
        CATALOG_ON_CLICK_FAVORITE,
        TITLE_ON_CLICK_FRONT_ISSUE_VIEW,
        TITLE_ON_CLICK_OTHER_ISSUE,
        TITLE_ON_CLICK_PREVIEW,
        TITLE_ON_CLICK_SUMMARY,
        SEARCH_TITLE_ON_CLICK_TITLE,
        DEEPLINK_TITLE,
        RSS_FEED,
        RSS_FEED_ARTICLE,
        TUTO_OPEN,
        ArticleReaderSettingUpdated,
        ArticleShared,
        TTS_STARTED,
    }
}
