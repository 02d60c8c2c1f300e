/*
 * Hosts the root screen of the kiosk app and ties the application's shared context, configuration
 * and event subject to one activity lifecycle. On creation it configures the kiosk context,
 * including the purchase backend and the current-activity getter, and subscribes event observers.
 * It then builds the toolbar, drawer and bottom bar and hands control to HomePresenter. Callbacks
 * from kiosk operations (rights, remote issues, device id, purchases, reading, downloads) become
 * KSEvent objects pushed onto the application-wide PublishSubject. Navigation requests from the
 * presenter end in showFragment, which either replaces the root fragment or pushes onto the back
 * stack. The activity registers itself with the kiosk context and RemoteV4Repository in onCreate
 * and removes itself in onDestroy.
 */
package com.evdarix.mlks.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.evdarix.dependencyinjection.manager.KcTitleManager;
import com.evdarix.dependencyinjection.manager.KcVersionManager;
import com.evdarix.dependencyinjection.repository.remoteV4.RemoteV4Repository;
import com.evdarix.lib.mlkc.KC;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.dependencies.managers.tracking.ITrackingManager;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.operations.base.KCOperation;
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus;
import com.evdarix.lib.mlkc.operations.standard.KCCompileRightsOperation;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteCategoriesOperation;
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteIssuesForVersionOperation;
import com.evdarix.lib.mlkc.operations.standard.KCPrepareIssueReleaseForReadingOperation;
import com.evdarix.lib.mlkc.operations.standard.KCPurchaseProductOperation;
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.KCGooglePlayPurchaseBackend;
import com.evdarix.mlks.R;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.config.menu.KSMenuItem;
import com.evdarix.mlks.config.menu.KSMenuTypeItem;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.events.observers.KSDebugObserver;
import com.evdarix.mlks.core.events.observers.KSStatsObserver;
import com.evdarix.mlks.core.events.observers.KSTutorialObserver;
import com.evdarix.mlks.core.events.observers.KSWebAuthObserver;
import com.evdarix.mlks.core.ui.search.KSSearchFragment;
import com.evdarix.mlks.core.utilities.NotificationPermissionUtils;
import com.evdarix.mlks.core.utilities.model.KSIssue;
import com.evdarix.mlks.core.utilities.model.KSSetting;
import com.evdarix.mlks.module.about.KSAboutFragment;
import com.evdarix.mlks.module.base.KSDialogFragment;
import com.evdarix.mlks.module.base.KSModuleInterface;
import com.evdarix.mlks.module.base.KSOnMarketingViewChangeListener;
import com.evdarix.mlks.module.base.KSWebViewDialogFragment;
import com.evdarix.mlks.module.debug.DebugActivity;
import com.evdarix.mlks.module.feed.KSFeedPagerFragment;
import com.evdarix.mlks.module.feed.article.ArticleFragment;
import com.evdarix.mlks.module.feed.articleLoader.ArticleLoaderFragment;
import com.evdarix.mlks.module.gdpr.GDPRSettingFragment;
import com.evdarix.mlks.module.home.HomeContract;
import com.evdarix.mlks.module.home.HomePresenter;
import com.evdarix.mlks.module.home.interactors.HomeDebugInteractor;
import com.evdarix.mlks.module.home.interactors.HomeMenuInteractor;
import com.evdarix.mlks.module.home.interactors.HomeUserInteractor;
import com.evdarix.mlks.module.home.models.HomeMenuItemModel;
import com.evdarix.mlks.module.home.routers.HomeLegalRouter;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.evdarix.mlks.module.library.KSLibraryFragment;
import com.evdarix.mlks.module.news.KSNewsFragment;
import com.evdarix.mlks.module.offers.KSOffersFragment;
import com.evdarix.mlks.module.settings.KSSettingsFragment;
import com.evdarix.mlks.module.tutorial.TutorialsFragment;
import com.evdarix.mlks.reader.ReaderManager;
import com.evdarix.mlks.utils.DeepLinkingUtils;
import com.evdarix.mlks.utils.GlideUtils;
import com.evdarix.mlks.utils.KCUtils;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.evdarix.mlks.utils.StorageUtils;
import com.evdarix.mlks.utils.Utils;
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract, so a concrete subclass is what gets launched. It implements the seven operation
 * ContextListeners listed so that the kiosk context, which this activity joins in onCreate, can
 * call back into it. It also implements the presenter's View and Navigation contracts and listens
 * to RemoteV4Repository requests.
 */
@SuppressLint("Registered")
@AndroidEntryPoint
public abstract class KSRootActivity extends InjectableRootActivityBase implements KCFetchRemoteCategoriesOperation.ContextListener,
        KCCompileRightsOperation.ContextListener,
        KCFetchRemoteIssuesForVersionOperation.ContextListener,
        KCUpdateDeviceIdFromGoogleAccountOperation.ContextListener,
        KCPurchaseProductOperation.ContextListener,
        KCPrepareIssueReleaseForReadingOperation.ContextListener,
        KCDownloadIssueReleaseOperation.ContextListener, HomeContract.View, HomeContract.Navigation, RemoteV4Repository.APIRequestListener {

    public static final String SEARCH_FRAGMENT_TAG = "SEARCH_FRAGMENT_TAG";

    /**
     * Created in onCreate only when the layout has a drawer_layout view, and set back to null in
     * onDestroy.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Looked up once in onCreate and may be null when the layout lacks the view, so the
     * storage-error snackbar and the lock and unlock methods check it first.
     */
    public DrawerLayout drawerLayout;

    /**
     * Canonical name of KSRootActivity itself rather than of the runtime class, so every subclass
     * logs under this same tag.
     */
    public final static String LOG_TAG = KSRootActivity.class.getCanonicalName();
    /**
     * Passed to KCUtils.fromKSConfigAndSp through withCarouselSourceUrls before onCreate adds the
     * catalog and category marketing URLs to it. Being a set, it holds each distinct URL once.
     */
    public final Set<String> carouselSourceUrls = new HashSet<>();
    /** Completed in onDestroy, which ends this activity's subscriptions to the events. */
    public final CompletableSubject destroyed = CompletableSubject.create();
    /**
     * Found in onCreate. setSupportActionBar runs only when it is non-null, but the search button
     * and navigation-icon steps later in onCreate use it directly.
     */
    public Toolbar mToolbar;

    /**
     * Its items come from initBottomMenu. Its visibility is switched by showFragment (shown for
     * roots, hidden for pushed screens), by onBackPressed, and by the lock and unlock methods.
     */
    public BottomNavigationView bottomNavigation;

    /**
     * Created only when title or article search is enabled in the configuration, and null
     * otherwise.
     */
    public AppCompatImageButton mSearchButton;

    /**
     * Backed by a HashSet, so registering the same listener twice keeps one entry and it is
     * notified once.
     */
    public final Set<KSOnMarketingViewChangeListener> marketingViewChangeListeners = new HashSet<>();

    /**
     * Public so other code can set it. onResume clears it after the resume event has been emitted,
     * and isReaderActivityJustFinished reads it.
     */
    public boolean readerJustFinished = false;

    /**
     * True from onResume until onPause, and read through isForeground.
     */
    public boolean foreground = false;

    /**
     * Null until some other code assigns it. While it is null, setMenuItemReviewVisible does
     * nothing.
     */
    public MenuItem reviewMenuItem;

    /**
     * Taken from the application's dependencies in onCreate. Every later lifecycle callback calls
     * it, so it has to be set before any of them runs.
     */
    public ITrackingManager trackingManager;

    /**
     * Built near the end of onCreate. Deep-link handling, lifecycle callbacks and the
     * display-asked callbacks all forward to it.
     */
    public HomePresenter presenter;

    /**
     * Neither the start nor the failure of rights compilation needs handling here. Only the finish
     * callback acts.
     */
    @Override
    public void contextDidFailCompilingRights(@NonNull KCCompileRightsOperation operation) {
    }

    @Override
    public void contextWillStartCompilingRights(@NonNull KCCompileRightsOperation operation) {
    }

    /**
     * Once rights are compiled, the latest issue of each auto-download title is requested again.
     */
    @Override
    public void contextDidFinishCompilingRights(@NonNull KCCompileRightsOperation operation) {
        autoDownloadLatestIssues();
    }

    /**
     * The category fetch callbacks are accepted but do nothing.
     */
    @Override
    public void contextDidFailToFetchRemoteCategories(@NonNull KCFetchRemoteCategoriesOperation pOperation) {
    }

    @Override
    public void contextDidFinishFetchingRemoteCategories(@NonNull KCFetchRemoteCategoriesOperation pOperation) {
    }

    @Override
    public void contextWillStartFetchingRemoteCategories(@NonNull KCFetchRemoteCategoriesOperation pOperation) {
    }

    /**
     * Walks the titles picked for auto-download and requests a download of each title's latest
     * issue. With lazy loading on, a title is skipped when its user version is unknown, or when
     * its catalog fetch is older than twice the auto-refresh interval. For example, with an
     * interval of 60000 ms, a fetch 130000 ms old is skipped and one 100000 ms old proceeds. This
     * is invoked after rights compile, after remote issues for a version arrive, and after a
     * successful compiled-rights request when raw rights are off.
     */
    public final void autoDownloadLatestIssues() {
        for (KCTitle title : KcTitleManager.INSTANCE.getTitlesForAutoDownload(getKCContext(), getAppConfiguration().settingsShowAutoDownloadLastIssueTitlePicker())) {
            if (getAppConfiguration().kioskEnableLazyLoading()) {
                KCVersion version = KcVersionManager.INSTANCE.getUserVersion(KSRootActivity.this, title);
                // Without a user version there is no last fetch time to compare against, so only
                // this title is skipped and the loop goes on.
                if (version == null) {
                    com.evdarix.lib.mlkc.utilities.logger.Log.e(LOG_TAG, "autoDownloadIfNeeded() : Can't check last fetchTime. Skipping...");
                    continue;
                }
                long current = new Date().getTime();
                // deltaDebug feeds only the log message below. The condition recomputes the same
                // difference, in milliseconds, since it comes from Date.getTime.
                long deltaDebug = current - KCVersion.getLastFetchTime(getKCContext(), version);
                // The comparison is strictly greater than, so a delta exactly equal to twice the
                // interval still proceeds to the download.
                if (current - KCVersion.getLastFetchTime(getKCContext(), version) > 2L * getAppConfiguration().kioskAutoRefreshTimeInterval()) { // Catalog is expired
                    com.evdarix.lib.mlkc.utilities.logger.Log.v(LOG_TAG, "autoDownloadIfNeeded() : " + version.getName() + "("+ version.getMid() + "). Catalog is expired : " + deltaDebug/1000 + "s");
                    continue;
                }
            }

            // getLastIssue may return null, in which case nothing is requested for this title.
            KCIssue issue = KSIssue.getLastIssue(KSRootActivity.this, title);
            if (issue != null) {
                KSActionsUtils.downloadIssueIfNeeded(KSRootActivity.this, issue, true);
            }
        }
    }

    @Override
    public void contextWillStartFetchingRemoteIssuesForVersion(@NonNull KCFetchRemoteIssuesForVersionOperation operation) {
        Log.i(LOG_TAG, "start: KCFetchRemoteIssuesForVersionOperation");
    }

    /**
     * A fresh issue list for a version may bring a newer latest issue, so auto-download runs
     * again. A failure only logs.
     */
    @Override
    public void contextDidFinishFetchingRemoteIssuesForVersion(@NonNull KCFetchRemoteIssuesForVersionOperation operation) {
        Log.i(LOG_TAG, "finish: KCFetchRemoteIssuesForVersionOperation");
        autoDownloadLatestIssues();
    }

    @Override
    public void contextDidFailToFetchRemoteIssuesForVersion(@NonNull KCFetchRemoteIssuesForVersionOperation pOperation) {
        Log.i(LOG_TAG, "fail: KCFetchRemoteIssuesForVersionOperation");
    }

    /**
     * Shows the synchronized-account message with every %s replaced by the response's accountName,
     * or by an empty string when there is no response. pDidSelectListener runs when the user
     * presses the dialog's positive button.
     */
    @Override
    public void contextDidFinishUpdatingDeviceIdFromGoogleAccount(@NonNull KCUpdateDeviceIdFromGoogleAccountOperation operation, @NonNull Function0<Unit> pDidSelectListener) {
        showMessage(getAppConfiguration().kioskTitle(this), getString(R.string.ks_purchases_device_google_account_synchronized).replace("%s", operation.getResponse() != null ? operation.getResponse().accountName : ""), (dialog, which) -> invokeFunctionOnConfirm(pDidSelectListener, dialog, which));
    }

    /**
     * Invokes pDidFailListener immediately, as soon as the update starts, with no dialog and no
     * result yet.
     */
    @Override
    public void contextWillStartUpdatingDeviceIdFromGoogleAccount(@NonNull KCUpdateDeviceIdFromGoogleAccountOperation operation, @NonNull Function0<Unit> pDidFailListener) {
        pDidFailListener.invoke();
    }

    /**
     * Shows the not-synchronized message. pDidFailListener runs only once the positive button has
     * dismissed the dialog.
     */
    @Override
    public void contextDidFailToUpdateDeviceIdFromGoogleAccount(@NonNull KCUpdateDeviceIdFromGoogleAccountOperation operation, @NonNull Function0<Unit> pDidFailListener) {
        showMessage(getAppConfiguration().kioskTitle(this), getString(R.string.ks_purchases_device_google_account_not_synchronized), (dialog, which) -> invokeFunctionOnClick(pDidFailListener, dialog, which));
    }

    /**
     * The lambdas above call these two adapters, which discard the dialog and the button index and
     * just invoke the Kotlin callback.
     */
    public static void invokeFunctionOnConfirm(@NonNull Function0<Unit> pDidSelectListener, DialogInterface dialog, int which) {
        pDidSelectListener.invoke();
    }
    public static void invokeFunctionOnClick(@NonNull Function0<Unit> pDidSelectListener, DialogInterface dialog, int which) {
        pDidSelectListener.invoke();
    }


    /**
     * Looks up the product in Realm by objectId, checking the issue id before the term id, and
     * emits a start-purchase event carrying that object and the request context. If neither id is
     * set, no event is sent. findFirst returns null for an unknown id, so the map can hold a null
     * issue or term.
     */
    @Override
    public void contextWillStartPurchasingProduct(@NonNull KCPurchaseProductOperation pOperation, @NonNull RequestContext pRequestCtx) {
        if (pOperation.getIssueObjectId() != null) {
            KCIssue pIssue = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCIssue.class).equalTo("objectId", pOperation.getIssueObjectId()).findFirst();
            Map<String, Object> mapParams = new HashMap(2);
            mapParams.put("issue", pIssue);
            mapParams.put("requestCtx", pRequestCtx);
            getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_START_PURCHASE_ISSUE, mapParams));
        }
        else if (pOperation.getTermObjectId() != null) {
            KCTerm pTerm = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCTerm.class).equalTo("objectId", pOperation.getTermObjectId()).findFirst();
            Map<String, Object> mapParams = new HashMap(2);
            mapParams.put("term", pTerm);
            mapParams.put("requestCtx", pRequestCtx);
            getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_START_PURCHASE_TERM, mapParams));
        }
    }

    /**
     * Uses the same issue-then-term lookup as the start callback, but the finish events carry only
     * the issue or the term, without the request context.
     */
    @Override
    public void contextDidFinishPurchasingProduct(@NonNull KCPurchaseProductOperation pOperation, int pStatusCode, @NonNull RequestContext pRequestCtx) {
        if (pOperation.getIssueObjectId() != null) {
            KCIssue pIssue = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCIssue.class).equalTo("objectId", pOperation.getIssueObjectId()).findFirst();
            Map<String, Object> mapParams = new HashMap(1);
            mapParams.put("issue", pIssue);
            getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FINISH_PURCHASE_ISSUE, mapParams));
        }
        else if (pOperation.getTermObjectId() != null) {
            KCTerm pTerm = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCTerm.class).equalTo("objectId", pOperation.getTermObjectId()).findFirst();
            Map<String, Object> mapParams = new HashMap(1);
            mapParams.put("term", pTerm);
            getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FINISH_PURCHASE_TERM, mapParams));
        }
    }

    /**
     * Picks a toast by pStatusCode, then emits the issue or term failure event like the other
     * purchase callbacks. Codes 0 and 1 share the generic failure text, and 2 and 3 each have
     * their own. Any other code only logs a warning, yet the failure event is still sent.
     */
    @Override
    public void contextDidFailToPurchaseProduct(@NonNull KCPurchaseProductOperation pOperation, int pStatusCode, @NonNull RequestContext pRequestCtx) {
        switch (pStatusCode) {
            case 0:
            case 1:
                Toast.makeText(this, R.string.ks_core_popup_purchase_failure, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, R.string.ks_core_popup_purchase_already, Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(this, R.string.ks_core_popup_purchase_not_found, Toast.LENGTH_LONG).show();
                break;
            default:
                Log.w(LOG_TAG, "Unknow purchase statusCode");
        }
        if (pOperation.getIssueObjectId() != null) {
            KCIssue pIssue = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCIssue.class).equalTo("objectId", pOperation.getIssueObjectId()).findFirst();
            Map<String, Object> mapParams = new HashMap(1);
            mapParams.put("issue", pIssue);
            getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FAIL_PURCHASE_ISSUE, mapParams));
        }
        else if (pOperation.getTermObjectId() != null) {
            KCTerm pTerm = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCTerm.class).equalTo("objectId", pOperation.getTermObjectId()).findFirst();
            Map<String, Object> mapParams = new HashMap(1);
            mapParams.put("term", pTerm);
            getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FAIL_PURCHASE_TERM, mapParams));
        }
    }

    @Override
    public void contextWillStartPreparingForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation pOperation, KCIssue pIssue, KCIssueRelease pRelease, @NonNull RequestContext pRequestCtx) {

    }

    /**
     * Opens the reader only when both issue and release exist and the release has a content path;
     * every other case only logs. CORE_PRESENT_READER is emitted before ReaderManager.openReader
     * is called. The nullable image view is passed through unchanged.
     */
    @Override
    public void contextDidFinishPreparingForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation pOperation, KCIssue pIssue, KCIssueRelease pRelease, @NonNull RequestContext pRequestCtx, @Nullable ImageView pImageView) {
        if (pRelease != null && pIssue != null) {
            if (pRelease.getContentPath() != null) {
                Map<String, Object> mapParams = new HashMap<>(1);
                mapParams.put("release", pRelease);
                getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_PRESENT_READER, mapParams));
                ReaderManager.Companion.openReader(getAppConfiguration(), this, pIssue, pRelease, getKSEvents(), pImageView, pRequestCtx);
            }
            else {
                Log.e(LOG_TAG, "Unable to open PDFReader because release content path is null.");
            }
        }
        else {
            Log.e(LOG_TAG, "Unable to open PDFReader because release or issue is null.");
        }
    }

    /**
     * Asks the user to delete the release from the database only when it has a content path the
     * process cannot read, for example a file that no longer exists, since File.canRead is false
     * then. Other failures are not handled here.
     */
    @Override
    public void contextDidFailToPrepareForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation pOperation, KCIssue pIssue, KCIssueRelease pRelease, @NonNull RequestContext pRequestCtx) {
        if (pRelease != null && pRelease.getContentPath() != null && !new File(pRelease.getContentPath()).canRead()) {
            StorageUtils.askUserToDeleteReleaseFromDB(this, pRelease);
        }
    }

    /**
     * Emits the start-download event with the release, the request context and isAutoDownload,
     * which is true only when the trigger source equals 3. Then, for a non-add-in issue with the
     * AUTO_DOWNLOAD_ADDINS_TITLE setting on, it queues the most relevant variant of each add-in.
     */
    @Override
    public void contextWillStartDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation pOperation, KCIssue pIssue, KCIssueRelease pRelease, @NonNull RequestContext pRequestCtx) {
        Map<String, Object> mapParams = new HashMap(3);
        mapParams.put("release", pRelease);
        mapParams.put("isAutoDownload", pRequestCtx.getTriggerSource() == 3);
        mapParams.put("requestCtx", pRequestCtx);
        getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_START_DOWNLOAD, mapParams));
        Log.i(LOG_TAG, "start: KCDowloadIssueReleaseOperation");
        // The setting defaults to false when unset. An issue flagged as an add-in never enters
        // this loop; only a regular issue does.
        if (pIssue != null && !pIssue.getIsAddIn() && KSSetting.getBoolean(getKCContext(), "AUTO_DOWNLOAD_ADDINS_TITLE", false)) {
            for (KCIssue addin : KCIssue.getAddIns(pIssue)) {
                KSActionsUtils.downloadIssueIfNeeded(this, KSIssue.getMostRelevantAddin(getKCContext(), addin), true);
            }
        }
    }

    /**
     * Progress is not turned into events. Finish and pause below each emit an event carrying only
     * the release.
     */
    @Override
    public void contextDidProgressDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation pOperation, KCIssue pIssue, KCIssueRelease pRelease, long pTotalBytesReceived, long pTotalBytesExpected, @NonNull RequestContext pRequestCtx) {
    }

    @Override
    public void contextDidFinishDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation pOperation, KCIssue pIssue, KCIssueRelease pRelease, @NonNull RequestContext pRequestCtx) {
        Map<String, Object> mapParams = new HashMap(1);
        mapParams.put("release", pRelease);
        getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FINISH_DOWNLOAD, mapParams));
    }

    @Override
    public void contextDidPauseDownloadingIssueRelease(@NonNull KCDownloadIssueReleaseOperation pOperation, KCIssue pIssue, KCIssueRelease pRelease, @NonNull RequestContext pRequestCtx) {
        Map<String, Object> mapParams = new HashMap(1);
        mapParams.put("release", pRelease);
        getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_PAUSE_DOWNLOAD, mapParams));
    }

    /**
     * Always emits the failure event first. Then, when the operation has a result error, its code
     * selects the feedback: -42303 and 42 show toasts, 43 shows a snackbar on the drawer layout
     * (skipped when there is none), and any other code shows nothing.
     */
    @Override
    public void contextDidFailToDownloadIssueRelease(@NonNull KCDownloadIssueReleaseOperation pOperation, KCIssue pIssue, KCIssueRelease pRelease, @NonNull RequestContext pRequestCtx) {
        Map<String, Object> mapParams = new HashMap();
        mapParams.put("release", pRelease);
        getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FAIL_DOWNLOAD, mapParams));
        if (pOperation.getResultError() != null) {
            switch (pOperation.getResultError().code) {
                case -42303:
                    Toast.makeText(this, getString(R.string.ks_core_popup_max_download_for_issue_text), Toast.LENGTH_LONG).show();
                    break;
                case 43:
                    if (drawerLayout != null) {
                        Snackbar snackbar = Snackbar.make(drawerLayout, R.string.ks_core_error_external_storage_not_mounted, Snackbar.LENGTH_LONG);
                        int backgroundColor = getAppConfiguration().snackbarCustomBackgroundColor(getApplicationContext());
                        // A configured colour of -1 leaves the snackbar's default background in
                        // place.
                        if (backgroundColor != -1) {
                            snackbar.getView().setBackgroundColor(backgroundColor);
                        }
                        snackbar.show();
                    }
                    break;
                case 42:
                    Toast.makeText(this, getString(R.string.ks_core_toast_no_free_space), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The order matters. The application's rootActivity and the repository listener are set first.
     * The kiosk context is configured and told about this activity before the event observers
     * subscribe. The layout is inflated before any view lookup. The tracking manager and presenter
     * come last, so onViewCreated, the login-or-deep-link choice, the tracking hook and APP_CREATE
     * all run on a fully built screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((KSApplication)this.getApplication()).rootActivity = this;

        // The repository is a singleton that keeps this listener, which is how
        // onRequestChangeListener hears compiled-rights results. onDestroy removes it again.
        RemoteV4Repository.INSTANCE.getListeners().add(this);

        // ask permission for notifications to work properly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only on Android 13 (TIRAMISU) and later, where posting notifications needs a runtime
            // permission.
            NotificationPermissionUtils.Companion.requestPermission(this);
        }

        // Set locale, depends of language variable
        Utils.setLanguage(getBaseContext(), getAppConfiguration().supportedLanguages());

        // Kiosk creation and KCContext injection
        final KC kiosk = getKC();
        final KCContext kioskContext = kiosk.context();

        // Application level dependencies injection
        getAppConfiguration().setContext(getApplicationContext());

        // Purchase backend initialisation
        String pLicensePublicKey = getAppConfiguration().licensePublicKey();

        // A null or empty key leaves the context without a purchase backend and only logs an
        // error, so purchases have no backend in that case.
        if (pLicensePublicKey != null && pLicensePublicKey.length() > 0) {
            kioskContext.setPurchaseBackend(new KCGooglePlayPurchaseBackend(kioskContext, this, pLicensePublicKey));
        }
        else {
            Log.e(LOG_TAG, "Application license public key is missing. Can't initialize purchase backend.");
        }

        // The getter always returns this root activity, even while another activity is in front.
        kioskContext.setCurrentActivityGetter(new KCContext.CurrentActivityGetter() {
            @Override
            public Activity getCurrentActivity() {
                return KSRootActivity.this;
            }
        });

        // Kiosk dependencies injection and initialization
        KCUtils.loadConfig(kioskContext, KCUtils.fromKSConfigAndSp(kioskContext, getApplicationContext(), getAppConfiguration()).withCarouselSourceUrls(carouselSourceUrls));

        // Runs after loadConfig has configured the context. From the next line on, this activity
        // receives operation callbacks until onDestroy removes it.
        kioskContext.onRootActivityCreate(this);
        kioskContext.addListener(this);

        // Each getter is called twice, once for the null test and once for the add. The category
        // URL is requested with a null category.
        if (getAppConfiguration().marketingCarouselViewSourceUrlForCatalog() != null) {
            carouselSourceUrls.add(getAppConfiguration().marketingCarouselViewSourceUrlForCatalog());
        }
        if (getAppConfiguration().marketingCarouselViewSourceUrlForCategory(null) != null) {
            carouselSourceUrls.add(getAppConfiguration().marketingCarouselViewSourceUrlForCategory(null));
        }

        // The subject belongs to the application and outlives this activity, so each activity's
        // observers see its events only until onDestroy, which completes them.
        Observable<KSEvent> ksEvents = getKSEvents().takeUntil(destroyed.toObservable());
        // The web-auth observer subscribes only when a member web-auth URL is configured. The
        // debug, stats and tutorial observers always subscribe.
        if (getAppConfiguration().memberWebAuthUrl() != null) {
            ksEvents.subscribe(new KSWebAuthObserver(this));
        }
        ksEvents.subscribe(new KSDebugObserver());
        ksEvents.subscribe(new KSStatsObserver(this));
        ksEvents.subscribe(new KSTutorialObserver(this));
        // Analytics needs both the enable flag and a non-null tagging-plan observer from the
        // configuration.
        if (getAppConfiguration().enableAnalytics()) {
            Observer<KSEvent> observer = getAppConfiguration().analyticsTaggingPlan(this);
            // if tagging plan exists subscribe to KSEvent PublishSubject
            if (observer != null) {
                ksEvents.subscribe(observer);
            }
        }

        // Every findViewById below depends on this layout.
        setContentView(R.layout.activity_kiosk);

        // Adapt status bar color
        Window window = getWindow();
        window.setStatusBarColor(getAppConfiguration().themeStatusBarColor(this.getApplicationContext()));

        /* Init Bottom navigation
        --------------------------------------------------------------- */
        bottomNavigation = findViewById(R.id.home_bottom_navigation_menu);

        // toolbar customisation
        mToolbar = findViewById(R.id.toolbar);

        // The background colour comes from navigationTintColor and the title colour from its
        // complement, both from the configuration.
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(getAppConfiguration().navigationTintColor(getApplicationContext()));
            mToolbar.setTitleTextColor(getAppConfiguration().navigationTintColorComplement());
            setSupportActionBar(mToolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        // The up arrow is enabled here. After each back-stack change, updateDrawerIndicator
        // decides whether the drawer icon or this back arrow shows.
        actionBar.setDisplayHomeAsUpEnabled(true); //Show back button

        // Remove AppBar elevation
        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        appBarLayout.setElevation(0);

        // The search button is built with the application context and the toolbar
        // navigation-button style, tinted with the navigation complement colour and pinned to the
        // toolbar's end. Each tap pushes a new KSSearchFragment.
        if (getAppConfiguration().searchTitleEnabled() || getAppConfiguration().searchArticleEnabled()) {
            mSearchButton = new AppCompatImageButton(this.getApplicationContext(), null, androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
            mSearchButton.setImageResource(R.drawable.ic_search_white);
            mSearchButton.setColorFilter(getAppConfiguration().navigationTintColorComplement(), PorterDuff.Mode.SRC_IN);
            mSearchButton.setPadding(0, 0, (int)getResources().getDimension(R.dimen.search_button_padding_right), 0);
            mToolbar.addView( mSearchButton, new Toolbar.LayoutParams(Gravity.END));
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushFragment(new KSSearchFragment());
                }
            });
        }

        /* Init drawer navigation
        --------------------------------------------------------------- */
        drawerLayout = findViewById(R.id.drawer_layout);

        // Drawer wiring, including the toggle, is skipped entirely when the layout has no
        // drawer_layout.
        if (drawerLayout != null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.ks_navigation_drawer_open, R.string.ks_navigation_drawer_close);

            drawerLayout.addDrawerListener(drawerToggle);
            // This listener is added alongside the toggle. It hides the soft keyboard when the
            // drawer opens and when it closes, and emits KIOSK_OPEN_DRAWER on open.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    closeKeyboard(drawerView);
                    // Custom event on opening drawer menu
                    KSRootActivity.this.getKSEvents().onNext(new KSEvent(KSEvent.Event.KIOSK_OPEN_DRAWER, null));
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    closeKeyboard(drawerView);
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });

            // syncState aligns the indicator with the drawer's current open state once the
            // listeners are attached.
            drawerToggle.syncState();

            // This tinted arrow is what the toggle shows when setDrawerIndicatorEnabled(false) is
            // applied for pushed screens.
            Drawable backIcon =  Utils.getDrawable(this, R.drawable.ic_arrow_back, getAppConfiguration().navigationTintColorComplement()); // Back icon
            drawerToggle.setHomeAsUpIndicator(backIcon);
        }

        // Tints whatever icon the toolbar currently shows, and alpha 255 makes it fully opaque.
        Drawable navigationIcon = mToolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(getAppConfiguration().navigationTintColorComplement(), PorterDuff.Mode.SRC_IN);
            navigationIcon.setAlpha(255);
        }

        // Unlike the toolbar, which takes its colours from the configuration, the drawer takes its
        // colours from colour resources.
        NavigationView navigationView = findViewById(R.id.nav_view_left);

        // Customise drawer color
        navigationView.setBackgroundColor(getResources().getColor(R.color.navigation_tint_color, getTheme()));

        // One state spec (enabled) maps to the complement colour. The same list is used for item
        // text and item icons.
        int[][] states = new int[][] {new int[] {android.R.attr.state_enabled}};
        int[] colors = new int[] { getColor(R.color.navigation_tint_color_complement) };
        ColorStateList textColorList = new ColorStateList(states, colors);
        navigationView.setItemTextColor(textColorList);
        navigationView.setItemIconTintList(textColorList);

        /* Drawer indicator follows the back stack
        --------------------------------------------------------------- */
        getSupportFragmentManager().addOnBackStackChangedListener(() -> updateDrawerIndicator());

        trackingManager = ((KSApplication) getApplication()).mDependencies.getTrackingManager();

        final HomeMenuInteractor menuInteractor = new HomeMenuInteractor(getAppConfiguration());
        final HomeUserInteractor userInteractor = new HomeUserInteractor(getAppConfiguration(), getApplicationContext(), kioskContext);
        final HomeDebugInteractor debugInteractor = new HomeDebugInteractor(kioskContext);
        final HomeLegalRouter legalRouter = new HomeLegalRouter(this, getAppConfiguration().getLegalConfiguration());

        // This activity is passed twice, once as the view and once as the navigation, alongside
        // the three interactors and the legal router.
        presenter = new HomePresenter(this, menuInteractor, userInteractor, debugInteractor, this, legalRouter);

        // Called once, right after the presenter is constructed and before any routing.
        presenter.onViewCreated();

        // When login is forced and no member is authenticated, the login module opens as root and
        // the launch intent's deep link is not checked in this call.
        final boolean forceLogin = getAppConfiguration().memberForceLogin()
                && KCMember.getMainAuthenticatedMember() == null;
        if (forceLogin) {
            goToLogin(true);
        } else {
            checkDeepLink(getIntent());
        }

        // Notify tracking manager about activity creation
        trackingManager.onCreate(this, getKSEvents().map(KSRootActivity::toObject));

        // Notify application creation event
        getKSEvents().onNext(new KSEvent(KSEvent.Event.APP_CREATE, null));

        // Runs on every onCreate, so each time the activity is recreated the launch count goes up
        // again.
        recordAppLaunch();
    }

    /**
     * Identity mapping that widens KSEvent to Object to match the stream type the tracking manager
     * takes.
     */
    public static Object toObject(final KSEvent event) {
        return event;
    }

    /**
     * True only when the intent carries a data URI and DeepLinkingUtils accepts its string form.
     */
    public final boolean handleDataDeeplink(final Intent intent) {
        final Uri data = intent.getData();
        return data != null && DeepLinkingUtils.parseDeeplink(this, data.toString());
    }

    /**
     * False when the extra is absent or null; otherwise the result of parsing that URL.
     */
    public final boolean handleExtraDeeplink(final Intent intent) {
        if (!intent.hasExtra("EXTRA_DEEP_LINK")) {
            return false;
        }

        final String url = intent.getStringExtra("EXTRA_DEEP_LINK");
        if (url == null) {
            return false;
        }

        return DeepLinkingUtils.parseDeeplink(this, url);
    }

    /**
     * Tries the sources in order and stops at the first that handles the intent.
     * handleExtraDeeplink runs inside the third condition, so an EXTRA_DEEP_LINK is parsed before
     * the shortcut test and, if that parse succeeds, the shortcut branch is skipped. The shortcut
     * branch needs ACTION_VIEW and EXTRA_SHORTCUT_SCREEN equal to EXTRA_SHORTCUT_MY_EDITIONS. It
     * then makes the library the root and selects its bottom item.
     */
    public final void checkDeepLink(final Intent intent) {
        // first try to handle deeplinks as if they were dynamic links,
        // then try regular deeplink,
        // otherwise handle EXTRA_DEEP_LINK and shortcut intents

        if (getAppConfiguration()
                .getFirebaseDLConfiguration()
                .FirebaseDLShouldHandleIntent(this, intent)) {

            Log.d(LOG_TAG, "deepLinkCheck: firebase dynamic deeplink");
        } else if (handleDataDeeplink(intent)) {
            Log.d(LOG_TAG, "deepLinkCheck: app deeplink");
        } else if (!handleExtraDeeplink(intent)
                && null != intent.getAction()
                && intent.getAction().equals(Intent.ACTION_VIEW)
                && intent.getStringExtra("EXTRA_SHORTCUT_SCREEN") != null
                && intent.getStringExtra("EXTRA_SHORTCUT_SCREEN").equals("EXTRA_SHORTCUT_MY_EDITIONS")) {

            Log.d(LOG_TAG, "deepLinkCheck: my edition");
            // only if it's a shortcut intent and we were asked to show my editions
            setRootFragment(KSLibraryFragment.newInstance(0));
            presenter.selectBottomMenuItem(KSMenuTypeItem.LIBRARY);
        }
    }

    /**
     * Only a RETRIEVE_COMPILED_RIGHTS request that SUCCEEDED triggers auto-download, and only when
     * raw rights are disabled. Every other operation or status is ignored.
     */
    @Override
    public void onRequestChangeListener(@NotNull KCOperation operation,
                                        @NotNull KcOperationStatus operationStatus,
                                        @org.jetbrains.annotations.Nullable NetworkResponseV4<?> response,
                                        @org.jetbrains.annotations.Nullable Throwable throwable) {

        if (operation == KCOperation.RETRIEVE_COMPILED_RIGHTS
                && operationStatus == KcOperationStatus.SUCCEEDED
                && getAppConfiguration().kioskEnableRawRights() == false) {
            autoDownloadLatestIssues();
        }
    }

    /**
     * Teardown reverses onCreate: it leaves the repository, tells the tracking manager, completes
     * destroyed so the takeUntil from onCreate ends every observer subscription, then detaches
     * from the kiosk context and notifies the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RemoteV4Repository.INSTANCE.getListeners().remove(this);

        // Notify tracking manager about activity destruction
        trackingManager.onDestroy(this);
        destroyed.onComplete();

        getKC().context().removeListener(this);

        // Kiosk dependencies cleaning
        final KC k = getKC();
        k.context().onRootActivityDestroy();
        // With the toggle null, the null-checked configuration and options handlers ignore any
        // late calls.
        drawerToggle = null;
        presenter.onViewDestroyed();
    }

    /**
     * Nullable because the layout may have no toolbar view.
     */
    @Nullable
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * This getter, like the three that follow, reads through the application object and casts it
     * to KSApplication, so each throws ClassCastException under any other Application class.
     */
    @NonNull
    public KC getKC() {
        return ((KSApplication)getApplication()).getKC();
    }

    @NonNull
    public KCContext getKCContext() {
        return getKC().context();
    }

    @NonNull
    public KSConfiguration getAppConfiguration() {
        return ((KSApplication)getApplication()).getAppConfiguration();
    }

    /**
     * The application owns this subject, so every subscriber on it receives what this activity
     * emits. It is shared, not per-activity.
     */
    @NonNull
    public PublishSubject<KSEvent> getKSEvents() {
        return ((KSApplication)getApplication()).mKSEvents;
    }

    /**
     * A missing connection only produces a warning toast. APP_START is emitted either way, before
     * the presenter's onViewStarted.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Notify tracking manager about activity view start
        trackingManager.onStart(this);

        // Verify network connection and show message
        if (Utils.isConnected(this) == false) {
            Toast.makeText(this, getString(R.string.ks_core_popup_no_network_connection_text), Toast.LENGTH_LONG).show();
        }

        getKSEvents().onNext(new KSEvent(KSEvent.Event.APP_START, null));
        presenter.onViewStarted();
    }

    /**
     * Starts the refresh repository, which onStop stops again, and marks the activity as in the
     * foreground. APP_FIRST_START is emitted ahead of APP_RESUME.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((KSApplication) getApplicationContext()).mDependencies.getRefreshRepository().start();

        // Notify tracking manager about activity view resume
        trackingManager.onResume(this);
        foreground = true;

        // Notify application first start event
        if (KSSetting.getBoolean(getKCContext(), "IS_FIRST_LAUNCH", true)) {
            // The setting defaults to true when unset, so the first resume emits the event and
            // then stores false, and later resumes skip it.
            getKSEvents().onNext(new KSEvent(KSEvent.Event.APP_FIRST_START, null));
            KSSetting.setBoolean(this, "IS_FIRST_LAUNCH", false);
        }

        // Notify application resume event
        getKSEvents().onNext(new KSEvent(KSEvent.Event.APP_RESUME, null));

        readerJustFinished = false;

        presenter.onViewResumed();
    }

    /**
     * foreground turns false before APP_PAUSE is emitted, so observers reacting to that event
     * already see isForeground() return false.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Notify tracking manager about activity view pause
        trackingManager.onPause(this);

        foreground = false;

        getKSEvents().onNext(new KSEvent(KSEvent.Event.APP_PAUSE, null));
        presenter.onViewPaused();
    }

    /**
     * Stops the refresh repository started in onResume and cancels pending image requests through
     * GlideUtils. APP_STOP is emitted before the presenter's onViewStopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (getApplicationContext() instanceof KSApplication) {
            ((KSApplication) getApplicationContext()).getDependencies().getRefreshRepository().stop();
        }

        // Notify tracking manager about activity view stop
        trackingManager.onStop(this);

        GlideUtils.cancelAllRequest();
        getKSEvents().onNext(new KSEvent(KSEvent.Event.APP_STOP, null));
        presenter.onViewStopped();
    }

    /**
     * An intent delivered to the running activity goes through the same deep-link routing as the
     * launch intent, without the forced-login check made in onCreate.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Notify tracking manager about new activity intent
        trackingManager.onNewIntent(this, intent);

        checkDeepLink(intent);
    }

    /**
     * Keeps the toggle's icon in step after a configuration change. Skipped when there is no
     * drawer or after onDestroy.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The toggle gets the first chance at the home button; only if it declines does the default
     * handling run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to DrawerToggle. Returns True if The Drawer Toggle can and has handled this click.
        return ((drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item));
    }

    /**
     * With the drawer open, back only closes it. Otherwise, on a root screen (empty back stack)
     * the exit dialog replaces the default back handling, while on a pushed screen the superclass
     * pops it. The bottom bar is then shown and, if the stack is empty, the logo restored.
     * APP_ON_BACK_PRESSED is emitted in every case.
     */
    @Override
    public void onBackPressed() {
        // Reapply locale
        Utils.setLanguage(getBaseContext(), getAppConfiguration().supportedLanguages());

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Show or hide drawer
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {
            if (!showExitDialog()) {
                super.onBackPressed();
            }
            bottomNavigation.setVisibility(View.VISIBLE);

            // Show the logo when back on the root fragment
            if (getSupportFragmentManager().getBackStackEntryCount() < 1)
                setToolbarLogo();
        }

        getKSEvents().onNext(new KSEvent(KSEvent.Event.APP_ON_BACK_PRESSED, null));
    }

    /**
     * Passes the system's trim level to Glide so its memory caches shrink in line with it.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    /**
     * The toolbar up arrow behaves exactly like the back button, including drawer closing and the
     * exit dialog.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The kiosk context receives the result before the superclass dispatches it. The permission
     * result below follows the same order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final KC kiosk = getKC();
        kiosk.context().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        getKC().context().onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /* Show drawer indicator or back icon in drawer only on root fragments
    -------------------------------------------------------------- */
    public final void updateDrawerIndicator() {
        // Shows the drawer icon only with an empty back stack; any pushed entry shows the back
        // arrow set in onCreate. Runs after every back-stack change.
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backstackCount == 0);
    }

    /**
     * Hides the soft keyboard attached to the view's window. Does nothing when the input method
     * service is unavailable.
     */
    public void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /* Bottom Menu
    -------------------------------------------------------------- */
    @Override
    public void initBottomMenu(@NonNull List<HomeMenuItemModel> items) {
        // An empty list hides the bar. Otherwise each model becomes a menu item, in list order,
        // whose click listener is bound to that model. Items are appended to whatever the menu
        // already holds.
        if (items.isEmpty()) {
            bottomNavigation.setVisibility(View.GONE);
        } else {
            bottomNavigation.setVisibility(View.VISIBLE);
            for (HomeMenuItemModel item : items) {
                MenuItem menuItem = bottomNavigation.getMenu().add(item.getTitleResId());
                menuItem.setIcon(item.getIconResId());
                // The listener's return value decides whether the click is consumed; see
                // onBottomMenuItemClicked.
                menuItem.setOnMenuItemClickListener(it -> onBottomMenuItemClicked(item, it));
            }
        }
    }

    @Override
    public void selectBottomMenuItem(int pos) {
        // Positions that are negative, or at least equal to the item count, are ignored. For
        // example, with 4 items, pos 4 does nothing.
        if (pos >= 0 && pos < bottomNavigation.getMenu().size()) {
            MenuItem menuItem = bottomNavigation.getMenu().getItem(pos);
            menuItem.setChecked(true);
        }
    }

    /**
     * Matches by comparing the item's resolved title string with each menu title. It returns 0
     * when none matches, so a miss and a match on the first item give the same result.
     */
    public int getBottomMenuItemIndexOf(KSMenuItem item) {
        for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
            MenuItem menuItem = bottomNavigation.getMenu().getItem(i);
            if (getString(item.getTitleResId()).equals(menuItem.getTitle())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns true for non-selectable items, consuming the click before the bar's own selection
     * handling, so they never show as checked. Selectable items return false and the bar checks
     * them.
     */
    public final boolean onBottomMenuItemClicked(final HomeMenuItemModel item, final MenuItem menuItem) {
        presenter.onNavigationMenuClicked(item);
        return !item.isSelectable();
    }

    @Override
    public void initDrawerMenu(@NonNull List<HomeMenuItemModel> items) {
        // Separators are not added as items. Each one bumps groupId so the items after it land in
        // a new group, and group dividers draw a line between groups. For example, [Kiosk,
        // Library, SEPARATOR, Settings] puts two items in group 0 and Settings in group 1.
        NavigationView navigationView = findViewById(R.id.nav_view_left);
        Menu menu = navigationView.getMenu();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        MenuCompat.setGroupDividerEnabled(menu, true);
        // Each separator starts a new menu group
        int groupId = 0;

        for (HomeMenuItemModel item : items) {
            if (item.getType() == KSMenuTypeItem.SEPARATOR) {
                groupId += 1;
                continue;
            }
            // Every item gets id 0 and order 0, so the menu keeps insertion order.
            MenuItem menuItem = menu.add(groupId, 0, 0, item.getTitleResId());
            menuItem.setIcon(item.getIconResId());
            menuItem.setOnMenuItemClickListener(it -> onDrawerMenuItemClicked(item, drawerLayout, it));
        }
    }

    /**
     * Hides the bottom bar and locks the drawer closed. unlockNavigationDrawer below reverses both
     * steps.
     */
    public void lockNavigationDrawer() {
        bottomNavigation.setVisibility(View.GONE);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void unlockNavigationDrawer() {
        bottomNavigation.setVisibility(View.VISIBLE);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Forwards the choice to the presenter, closes the drawer, and returns false, so the click is
     * not reported as consumed.
     */
    public final boolean onDrawerMenuItemClicked(final HomeMenuItemModel item,
                                            final DrawerLayout drawerLayout,
                                            final MenuItem menuItem) {

        presenter.onNavigationMenuClicked(item);
        drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Returns true only when it showed the dialog, which happens only with an empty back stack;
     * onBackPressed then skips the default handling. OK finishes the activity, while Cancel leaves
     * it to the dialog's own dismissal.
     */
    public final boolean showExitDialog() {
        // Show exit dialog only on the root fragment
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {

            // Showing exit dialog
            showMessage(R.string.home_exit_dialog_title, R.string.home_exit_dialog_description,
                    R.string.home_exit_dialog_ok_button, (dialog, which) -> finishActivity(dialog, which),
                    R.string.home_exit_dialog_cancel_button, (dialog, which) -> ignoreDialog(dialog, which));
            return true;
        }
        return false;
    }

    public static void ignoreDialog(DialogInterface dialog, int which) {
        // do nothing
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Dismisses first and then calls the listener, so the listener runs with the dialog already
     * closing.
     */
    public static void dismissAndNotify(DialogInterface.OnClickListener listener, DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onClick(dialog, which);
    }

    public final void finishActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Increments the launch counter in the default shared preferences and emits APP_N_LAUNCH with
     * the new value. For example, a stored 4 becomes 5 and nbLaunch is 5; with no stored value the
     * count starts from 0, giving 1. apply writes in the background, and the event does not wait
     * for it.
     */
    public final void recordAppLaunch() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int n = sharedPreferences.getInt("SP_APP_N_LAUNCH", 0);
        n++;
        sharedPreferences.edit().putInt("SP_APP_N_LAUNCH", n).apply();

        Map<String, Object> params = new HashMap<>(1);
        params.put("nbLaunch", n);
        getKSEvents().onNext(new KSEvent(KSEvent.Event.APP_N_LAUNCH, params));
    }

    /**
     * Shows only fragments that implement KSModuleInterface; anything else is silently dropped. A
     * KSDialogFragment on a large screen with tablet dialogs enabled is shown as a dialog, with no
     * back-stack or toolbar change. Otherwise emptyBefore picks the mode: true clears the stack
     * and replaces the container under ROOT_FRAGMENT_TAG, while false adds a back-stack entry
     * named name. emptyBefore is an unboxed Boolean, so null throws NullPointerException.
     */
    public final void showFragment(final Fragment fragment, final Boolean emptyBefore, final String name) {
        if (!(fragment instanceof KSModuleInterface)) {
            return;
        }
        final FragmentManager supportFragmentManager = getSupportFragmentManager();

        if (fragment instanceof KSDialogFragment &&
                Utils.isLargeScreen(this) &&
                getAppConfiguration().enabledDialogForTablet()) {

            ((KSDialogFragment) fragment).show(supportFragmentManager, "fragment_alert");

        } else {
            // Removing old menu
            Toolbar toolbar = findViewById(R.id.toolbar);

            // Clears whatever items the toolbar menu holds before the content is swapped.
            toolbar.getMenu().clear();

            if (emptyBefore) {

                bottomNavigation.setVisibility(View.VISIBLE);

                // Clear back stack
                if (getLifecycle().getCurrentState() != Lifecycle.State.CREATED) {
                    // Popping is skipped only while the lifecycle state is exactly CREATED. In any
                    // other state the whole back stack, its first entry included, is popped at
                    // once.
                    supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                // commitAllowingStateLoss lets this run even after state has been saved, at the
                // cost of the change being lost if the activity is later restored.
                supportFragmentManager.beginTransaction()
                        .setReorderingAllowed(false)
                        .replace(R.id.app_main_container, fragment, "ROOT_FRAGMENT_TAG")
                        .commitAllowingStateLoss();

            } else {
                bottomNavigation.setVisibility(View.GONE);
                // Pop any previous entry with the same name
                if (name != null) {
                    // Popping by name with INCLUSIVE removes the newest entry with that name, any
                    // matching entries right below it, and everything above, and pops nothing when
                    // no entry has the name. For example, with a stack [Settings, ArticleFragment,
                    // X], pushing another article returns to Settings first.
                    supportFragmentManager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                supportFragmentManager.beginTransaction()
                        .setReorderingAllowed(false)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.app_main_container, fragment)
                        .addToBackStack(name)
                        .commitAllowingStateLoss();
            }
            // Logo on root fragment, module title otherwise
            if (emptyBefore)
                setToolbarLogo();
            else
                setTitle(((KSModuleInterface) fragment).getTitle(this));
        }
    }

    /**
     * The push becomes a root when getCurrentFragment finds nothing, for example before any root
     * exists or when the current fragment is not a KSModuleInterface. Otherwise it stacks.
     */
    public void pushFragment(@NonNull final Fragment fragment, @Nullable final String backstackName)
    {
        showFragment(fragment, getCurrentFragment() == null, backstackName);
    }

    public void pushFragment(@NonNull final Fragment fragment)
    {
        pushFragment(fragment, null);
    }

    /**
     * Always stacks, even when there is no current fragment.
     */
    public void pushFragmentToBackStack(@NonNull final Fragment fragment) {
        showFragment(fragment, false, null);
    }

    /**
     * Always replaces the content as the new root and clears the back stack.
     */
    public void setRootFragment(@NonNull final Fragment fragment) {
        showFragment(fragment, true, null);
    }

    /**
     * With a back stack, returns the fragment in app_main_container; with none, returns the one
     * tagged ROOT_FRAGMENT_TAG. Either way, null when it is missing or not a KSModuleInterface.
     */
    @Nullable
    public KSModuleInterface getCurrentFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int backstackCount = supportFragmentManager.getBackStackEntryCount();
        if (backstackCount > 0) {
            final FragmentManager.BackStackEntry backStackEntry = supportFragmentManager.getBackStackEntryAt(backstackCount - 1);
            final Fragment fragment = supportFragmentManager.findFragmentById(R.id.app_main_container);
            if (fragment instanceof KSModuleInterface) {
                return (KSModuleInterface) fragment;
            }
        }
        else {
            final Fragment fragment = supportFragmentManager.findFragmentByTag("ROOT_FRAGMENT_TAG");
            if (fragment != null && fragment instanceof KSModuleInterface) {
                return (KSModuleInterface) fragment;
            }
        }
        return null;
    }

    public boolean isReaderActivityJustFinished()
    {
        return readerJustFinished;
    }

    public boolean isForeground()
    {
        return foreground;
    }

    /**
     * Only on a pushed screen (non-empty back stack) does the action bar switch to a text title
     * and drop the logo icon. On a root screen only the activity title changes, and the logo from
     * setToolbarLogo stays.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setIcon(0);
                getSupportActionBar().setTitle(title);
            }
    }

    /**
     * Does nothing without an action bar or a configured light logo. Otherwise it hides the title
     * and scales the logo to the logo_height dimension, keeping the aspect ratio: a 400x100 bitmap
     * with a 48 px height gets ratio 0.48 and width 192, with the width truncated to an int. The
     * drawable must be a BitmapDrawable or the cast fails.
     */
    public void setToolbarLogo() {
        Integer logoId = getAppConfiguration().appLogoImageLight();
        if ((getSupportActionBar() != null) && (logoId != null)) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Resize logo
            Bitmap b = ((BitmapDrawable) ContextCompat.getDrawable(this, logoId)).getBitmap();
            int height = getResources().getDimensionPixelOffset(R.dimen.logo_height);
            float ratio = (1.0f * height) / b.getHeight();
            int width = (int)(ratio * b.getWidth() * 1f);
            Bitmap bitmapResize = Bitmap.createScaledBitmap(b, width, height, true);
            BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmapResize);

            getSupportActionBar().setIcon(drawable);
        }
    }

    public void addOnMarketingViewChangeListener(@NonNull final KSOnMarketingViewChangeListener listener)
    {
        marketingViewChangeListeners.add(listener);
    }

    public void removeOnMarketingViewChangeListener(@NonNull final KSOnMarketingViewChangeListener listener)
    {
        marketingViewChangeListeners.remove(listener);
    }

    /**
     * Iterates the HashSet directly, so a listener that adds or removes listeners inside
     * onMarketingViewChange makes the iterator throw ConcurrentModificationException.
     */
    public void notifyMarketingViewChange()
    {
        for (KSOnMarketingViewChangeListener listener : marketingViewChangeListeners) {
            listener.onMarketingViewChange();
        }
    }

    /**
     * Has no effect until reviewMenuItem has been assigned.
     */
    public void setMenuItemReviewVisible(final boolean visible) {
        if (reviewMenuItem != null) {
            reviewMenuItem.setVisible(visible);
        }
    }

    /* Navigation
    ------------------------------------------------------------- */

    @Override
    public void goToOffers(final boolean isRoot) {
        // Each goTo method builds a fresh fragment instance, so opening the same screen twice
        // creates two instances. isRoot chooses between root replacement and a back-stack push in
        // showFragment.
        final KSOffersFragment fragment = new KSOffersFragment();
        showFragment(fragment, isRoot, null);
    }

    @Override
    public void goToKiosk(final boolean isRoot) {
        final KSKioskFragment fragment = new KSKioskFragment();
        showFragment(fragment, isRoot, null);
    }

    @Override
    public void goToLibrary(final boolean isRoot) {
        final KSLibraryFragment fragment = new KSLibraryFragment();
        showFragment(fragment, isRoot, null);
    }

    @Override
    public void goToFeeds(final boolean isRoot) {
        final KSFeedPagerFragment fragment = new KSFeedPagerFragment();
        showFragment(fragment, isRoot, null);
    }

    @Override
    public void goToFeeds(final boolean isRoot, String feedId) {
        // Built through the companion factory so feedId reaches the fragment.
        showFragment(KSFeedPagerFragment.Companion.newInstance(feedId), isRoot, null);
    }

    @Override
    public void goToArticle(final boolean isRoot, @NotNull String articleId) {
        // Both article screens use the ArticleFragment backstack name, so a non-root push of
        // either one first pops any earlier article or article-loader entry.
        final String backstackName = ArticleFragment.class.getSimpleName();
        showFragment(ArticleFragment.Companion.newInstance(articleId), isRoot, backstackName);
    }

    @Override
    public void goToArticleWithLoading(final boolean isRoot, @NotNull String articleId) {
        final String backstackName = ArticleFragment.class.getSimpleName();
        showFragment(ArticleLoaderFragment.Companion.newInstance(articleId), isRoot, backstackName);
    }

    @Override
    public void goToNews(final boolean isRoot) {
        final KSNewsFragment fragment = new KSNewsFragment();
        showFragment(fragment, isRoot, null);
    }

    @Override
    public void goToSettings(final boolean isRoot) {
        final KSSettingsFragment fragment = new KSSettingsFragment();
        showFragment(fragment, isRoot, null);
    }

    @Override
    public void goToConsent(final boolean isRoot) {
        final GDPRSettingFragment fragment = new GDPRSettingFragment();
        showFragment(fragment, isRoot, null);
    }

    @Override
    public void goToTutorial(final boolean isRoot) {
        // Goes through displayTutorial whatever isRoot is.
        displayTutorial();
    }

    @Override
    public void goToAbout(final boolean isRoot) {
        final KSAboutFragment fragment = new KSAboutFragment();
        showFragment(fragment, isRoot, null);
    }

    @Override
    public void goToDebug(final boolean isRoot) {
        // Opens a separate activity rather than a fragment, so the back stack here is unchanged.
        Intent intent = new Intent(this, DebugActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToLogin(final boolean isRoot) {
        Utils.displayAccountModule(this, isRoot);
    }

    /* methods research
    ------------------------------------------------------------- */

    @Override
    public void onDisplayFeedAsked(@NotNull final String feedId) {
        // These three callbacks hand the request straight back to the presenter, which picks the
        // screen to show.
        this.presenter.onDisplayFeedAsked(feedId);
    }

    @Override
    public void onDisplayNewsAsked() {
        this.presenter.onDisplayNewsAsked();
    }

    @Override
    public void onDisplayMenuAsked(@NotNull final KSMenuTypeItem item) {
        this.presenter.onNavigationMenuAsked(item);
    }

    /* Tutorial
    ------------------------------------------------------------- */
    public void displayTutorial() {
        // Only when tutorials are enabled: TUTO_OPEN is emitted, then TutorialsFragment is added
        // over android.R.id.content as a back-stack entry, so back removes it. It is added rather
        // than replaced, so the screen beneath stays, and the back-stack change also switches the
        // drawer icon to the back arrow.
        if (getAppConfiguration().tutorialEnabled()) {
            getKSEvents().onNext(new KSEvent(KSEvent.Event.TUTO_OPEN, null));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new TutorialsFragment(), null)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /* Dialog box
    ------------------------------------------------------------- */
    public void showMessage(String title, String message,
                            String positiveButton, DialogInterface.OnClickListener positiveButtonListener,
                            String negativeButton, DialogInterface.OnClickListener negativeButtonListener)
    {
        // The negative button appears only when a negative listener is given; a label alone does
        // not add it. The positive button is recoloured after show(), because
        // AlertDialog.getButton returns null before the dialog is shown.
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveButton, positiveButtonListener);

        if (negativeButtonListener != null) {
            builder.setNegativeButton(negativeButton, negativeButtonListener);
        }

        AlertDialog alertDialog = builder.show();

        Button textView = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        textView.setTextColor(getAppConfiguration().themeMainTextColor());
    }

    /**
     * Uses the platform's OK and Cancel labels. Cancel still shows only when
     * negativeButtonListener is non-null.
     */
    public void showMessage(String title, String message,
                            DialogInterface.OnClickListener positiveButtonListener,
                            DialogInterface.OnClickListener negativeButtonListener) {
        showMessage(title, message,
                getString(android.R.string.ok), positiveButtonListener,
                getString(android.R.string.cancel), negativeButtonListener);
    }

    /**
     * A single OK button that only dismisses the dialog.
     */
    public void showMessage(String title, String message) {
        showMessage(title, message, (dialog, which) -> dismissDialog(dialog, which), null);
    }

    /**
     * The positive listener runs through dismissAndNotify, after dismissal, and there is no Cancel
     * button.
     */
    public void showMessage(String title, String message, DialogInterface.OnClickListener positiveButtonListener) {
        showMessage(title, message, (dialog, which) -> dismissAndNotify(positiveButtonListener, dialog, which), null);
    }

    /**
     * Unlike the String three-argument version, this passes the listener as it is, without the
     * dismissAndNotify wrapping.
     */
    public void showMessage(int title, int message, DialogInterface.OnClickListener positiveButtonListener) {
        showMessage(getString(title), getString(message), positiveButtonListener, null);
    }

    public void showMessage(int title, int message,
                            int positiveButton, DialogInterface.OnClickListener positiveButtonListener,
                            int negativeButton, DialogInterface.OnClickListener negativeButtonListener) {
        showMessage(getString(title), getString(message),
                getString(positiveButton), positiveButtonListener,
                getString(negativeButton), negativeButtonListener);
    }

    public void showMessage(int title, int message,
                            DialogInterface.OnClickListener positiveButtonListener,
                            DialogInterface.OnClickListener negativeButtonListener) {
        showMessage(getString(title), getString(message), positiveButtonListener, negativeButtonListener);
    }

    /**
     * Resolves both ids and shows a single OK button that only dismisses.
     */
    public void showMessage(int title, int message) {
        showMessage(getString(title), getString(message));
    }

    /**
     * The title id is resolved here and passed along with the URL, then shown through showFragment
     * like any module.
     */
    @Override
    public void openUrlInApp(boolean isRoot, int titleId, @NonNull String url) {
        showFragment(KSWebViewDialogFragment.newInstance(url, getResources().getString(titleId)), isRoot, null);
    }

    /**
     * Any app registered for ACTION_VIEW on the URI's scheme can receive it.
     */
    @Override
    public void openUrl(boolean pop, @NonNull String urlStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        startActivity(intent);
    }

    /**
     * Treats urlStr as a package name. An installed app with a launch intent is opened. Otherwise
     * the store's market URI is tried, and if starting that throws, the web store page is opened
     * instead.
     */
    @Override
    public void openApp(boolean pop, @NonNull String urlStr) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(urlStr);
        if (launchIntent != null) {
            startActivity(launchIntent);//null pointer check in case package name was not found
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + urlStr)));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + urlStr)));
            }
        }
    }

    /**
     *  Opens a custom Fragment.
     *
     * @param isRoot is the Fragment should be pushed as a root or not
     * @param fragment the custom fragment to be shown
     */
    @Override
    public void openCustomFragment(boolean isRoot, @NonNull Fragment fragment) {
        showFragment(fragment, isRoot, null);
    }

    /**
     * Opens the system chooser for plain text each time, so the user picks the target app.
     */
    @Override
    public void share(@NonNull String shareText) {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(shareText)
                .startChooser();
    }

}
