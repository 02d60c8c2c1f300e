/*
 * Turns selected events into timestamped stat tuples and buffers them in pendingStats. The buffer
 * is flushed to the application's stats repository on a five-minute timer that starts in
 * onSubscribe, and also at once on APP_STOP. A flush only happens when the device is connected and
 * the buffer holds stats. The analyticsEnabled flag comes from the stored preference and the
 * consent setting, and it is sent along with every batch. pendingStats is shared between event
 * delivery and the timer, so additions and the copy-and-clear step both lock on the list.
 */
package com.evdarix.mlks.core.events.observers;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager;
import com.evdarix.lib.mlkc.dependencies.repository.stats.StatsTags;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class KSStatsObserver implements Observer<KSEvent> {

    public static final String TAG = "KSStatsObserver";

    /**
     * Used both for the connectivity check and to reach the KSApplication dependencies.
     */
    public final KSRootActivity rootActivity;
    /**
     * The 'Z' is a literal character. The time itself is in UTC and has
     * minute precision, so 14:05 renders as "...T14:05Z".
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ENGLISH);
    {
        // The instance initializer runs before the constructor body, so the zone is already set
        // before any addStat call.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * A stat added at the same moment as a flush lands either in the batch being sent or in the
     * fresh buffer, because both the add and the copy-and-clear lock on this list.
     */
    public final ArrayList<StatsTags<Object, Object, Object, Object>> pendingStats = new ArrayList<>();
    /**
     * Becomes true in onSubscribe and false in onError or onComplete.
     */
    public boolean running = false;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays false until the preference stream emits, and for good if the application context is
     * not a KSApplication.
     */
    public boolean analyticsEnabled = false;

    /**
     * Subscribes to the ANALYTICS_ENABLED preference, with false as its default. The subscription
     * goes into disposables, so onComplete ends it along with the timer.
     */
    public KSStatsObserver(@NonNull KSRootActivity _rootActivity) {
        rootActivity = _rootActivity;
        if (rootActivity.getApplicationContext() instanceof KSApplication) {
            final KSApplication application = (KSApplication) rootActivity.getApplicationContext();
            final KSConfiguration appConfiguration = application.getAppConfiguration();
            disposables.add(
                    application.getDependencies().getPreferencesManager()
                            .observe(PreferencesManager.KEY.ANALYTICS_ENABLED, false)
                            .map(enabled -> computeAnalyticsEnabled(appConfiguration, enabled))
                            .subscribe(
                                    this::onAnalyticsEnabledChanged,
                                    KSStatsObserver::logConsentError
                            )
            );
        }
    }

    // Analytics are always enabled when consent management is disabled
    public static Boolean computeAnalyticsEnabled(final KSConfiguration configuration, final Boolean storedValue) {
        // Unboxes storedValue, so a null value throws. Examples: stored false with consent enabled
        // gives false; stored false with consent disabled gives true; stored true always gives
        // true.
        return storedValue || !configuration.isConsentEnabled();
    }

    public static void logConsentError(final Throwable error) {
        Log.e(TAG, "manageConsents: analytics: error: " + error.getMessage());
    }

    public final void onAnalyticsEnabledChanged(final Boolean isEnabled) {
        Log.d(TAG, "manageConsents: analytics: next: " + isEnabled);
        analyticsEnabled = isEnabled;
    }

    public final boolean isRunning() { return running; }

    public final void onTick(Long aLong) {
        sendPendingStats();
    }

    /**
     * Stats stay buffered for the next tick when the device is offline or the context is not a
     * KSApplication. The copy is taken and the buffer cleared under the lock, so sendStats runs
     * without holding it.
     */
    public final void sendPendingStats() {
        if (!pendingStats.isEmpty() && Utils.isConnected(rootActivity)) {
            if (rootActivity.getApplicationContext() instanceof KSApplication) {
                final ArrayList<StatsTags<Object, Object, Object, Object>> pendingStatsCopy;
                synchronized (pendingStats) {
                    pendingStatsCopy = (ArrayList<StatsTags<Object, Object, Object, Object>>)pendingStats.clone();
                    pendingStats.clear();
                }
                ((KSApplication)rootActivity.getApplicationContext()).getDependencies().getStatsRepository().sendStats(pendingStatsCopy, analyticsEnabled);
            }
        }
    }

    public final void addStat(Object entityType, Object entityID, Object eventType, Object eventValue) {
        // Minute precision in UTC: an event at 14:05:59 UTC gets a tag ending in "T14:05Z".
        String eventTag = dateFormat.format(new Date());
        StatsTags<Object, Object, Object, Object> tuple = new StatsTags<>(eventTag, entityType, entityID, eventType, eventValue);
        synchronized (pendingStats) {
            pendingStats.add(tuple);
        }
    }

    /**
     * The interval's first tick comes five minutes after subscription and then every five minutes
     * after that. Each tick calls sendPendingStats.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        running = true;
        disposables.add(
                Flowable.interval(5, 5, TimeUnit.MINUTES)
                        .repeatUntil(this::isRunning)
                        .subscribe(this::onTick)
        );
    }

    @Override
    public void onNext(KSEvent ksEvent) {
        Object issue, tmp;
        KCIssueRelease issueRelease;

        switch (ksEvent.getEvent()) {
            case READER_SWIPE_ARTICLE:
            case READER_OPEN_HTML5:
            case CATALOG_ON_CLICK_CATEGORY_DETAIL:
            case CATEGORY_DETAIL_ON_CLICK_TITLE:
            case CATALOG_ON_CLICK_FAVORITE:
            case DEEPLINK_TITLE:
            case TITLE_ON_CLICK_PREVIEW:
            case ArticleReaderSettingUpdated:
            case ArticleShared:
            case TTS_STARTED:
                break;

            case READER_CLOSE:
                break;

            case READER_OPEN_ARTICLE:
                issue = ((KCIssueRelease) ksEvent.getInfos().get("release")).getParentIssue();
                if (issue != null) {
                    tmp = ksEvent.getInfos().get("article");
                    // The article detail is itself a map, and its "mid" value becomes the event
                    // type.
                    addStat("READER_READ_ARTICLE", ((KCIssue) issue).getMid(), (String) ((Map<?, ?>) tmp).get("mid"), null);
                }
                break;

            case READER_OPEN_LINK:
                issue = ((KCIssueRelease) ksEvent.getInfos().get("release")).getParentIssue();
                if (issue != null) {
                    tmp = ksEvent.getInfos().get("link");
                    addStat("READER_OPEN_LINK", ((KCIssue) issue).getMid(), (String) tmp, null);
                }
                break;

            case READER_OPEN_SLIDESHOW:
                issue = ((KCIssueRelease) ksEvent.getInfos().get("release")).getParentIssue();
                if (issue != null) {
                    tmp = ksEvent.getInfos().get("slideshow");
                    addStat("READER_OPEN_SLIDESHOW", ((KCIssue) issue).getMid(), (String) tmp, null);
                }
                break;

            case READER_MOVE_TO_PAGE:
                issue = ((KCIssueRelease) ksEvent.getInfos().get("release")).getParentIssue();
                if (issue != null) {
                    tmp = ksEvent.getInfos().get("page");
                    // The "page" value must be a boxed Integer; a page of 12 is recorded as the
                    // string "12".
                    addStat("READER_READ_PAGE", ((KCIssue) issue).getMid(), String.valueOf((int) tmp), null);
                }
                break;

            case CORE_PRESENT_READER:
                issueRelease = (KCIssueRelease) ksEvent.getInfos().get("release");
                issue = issueRelease.getParentIssue();
                if (issue != null) {
                    // The release format becomes the event type, so openings can be told apart by
                    // format.
                    addStat("APP_START_READER", ((KCIssue) issue).getMid(), issueRelease.getFormat(), null);
                }
                break;

            case READER_OPEN_VIDEO:
                issue = ((KCIssueRelease) ksEvent.getInfos().get("release")).getParentIssue();
                if (issue != null) {
                    tmp = ksEvent.getInfos().get("video");
                    addStat("READER_OPEN_VIDEO", ((KCIssue) issue).getMid(), (String) tmp, null);
                }
                break;

            case APP_FIRST_START:
                addStat("APP_FIRST_START", null, null, null);
                break;

            case APP_START:
                addStat("APP_START", null, null, null);
                break;

            case APP_STOP:
                // Flushes at once instead of waiting for the next tick. The connectivity and empty
                // checks still apply.
                sendPendingStats();
                break;

            case RSS_FEED_ARTICLE:
                KCFeedArticle feedArticle = (KCFeedArticle)ksEvent.getInfos().get("KCFeedArticle");
                // Feed article events without a KCFeedArticle record nothing.
                if (feedArticle == null) {
                    break;
                }
                // Codes for the parts the article has: video "1", audio "2", content "3". An
                // article with video and text gives ["1","3"], and one with none of them gives an
                // empty array.
                List<Object> feedContents = new ArrayList<>();
                if (feedArticle.getVideoUrl() != null) {
                    feedContents.add("1");
                }
                if (feedArticle.getAudioUrl() != null) {
                    feedContents.add("2");
                }
                if (feedArticle.getContent() != null) {
                    feedContents.add("3");
                }
                addStat("FEED_READ_ARTICLE", feedArticle.getMid(), feedContents.toArray(new String[0]), null);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Only clears the flag; the timer and the preference subscription stay in disposables.
        running = false;
    }

    @Override
    public void onComplete() {
        // Disposes both the timer and the preference subscription, so nothing is flushed after
        // completion.
        disposables.clear();
        running = false;
    }
}
