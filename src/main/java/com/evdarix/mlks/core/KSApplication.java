/*
 * Application base that reads its injected KSConfiguration and KC to build the DIModule that later
 * code gets through getDependencies. onCreate sets up the configuration context, the dependencies
 * and a disposable container. It then configures vector drawables, the Glide memory level, login
 * password migration and a launcher shortcut. After the subclass hook it starts tracking,
 * auto-logout listening and consent handling. The consent and auto-logout subscriptions go into
 * the shared mDisposables, and consent changes are passed to the tracking manager from the
 * dependencies.
 */
package com.evdarix.mlks.core;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.evdarix.dependencyinjection.DIModule;
import com.evdarix.dependencyinjection.DIProvider;
import com.evdarix.lib.mlkc.KC;
import com.evdarix.lib.mlkc.config.RefreshConfiguration;
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager;
import com.evdarix.lib.mlkc.model.consents.ConsentsType;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.module.login.usecase.MigrateLoginPasswordV4toV5UseCase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;

import javax.inject.Inject;

public abstract class KSApplication extends Application implements DIProvider {

    public static final String TAG = "KSApplication";

    /**
     * onCreate and initDependenciesModule dereference both injected fields, so they must be set
     * before onCreate runs.
     */
    @Inject protected KSConfiguration mConfiguration;
    @Inject protected KC mKC;

    protected DIModule mDependencies;
    protected CompositeDisposable mDisposables;

    /**
     * As a PublishSubject, it gives each subscriber only the events emitted after that subscriber
     * joins.
     */
    @NonNull public PublishSubject<KSEvent> mKSEvents = PublishSubject.create();

    @Nullable
    public KSRootActivity rootActivity = null;

    /**
     * @return the application configuration
     */
    @NonNull
    public KSConfiguration getAppConfiguration() {
        return mConfiguration;
    }

    /**
     * @return KC
     */
    @NonNull
    public KC getKC() {
        return mKC;
    }

    /**
     * @return the app dependencies
     */
    @Override
    public DIModule getDependencies() {
        return mDependencies;
    }

    //region ----- OVERRIDES ----

    @NonNull
    @Override
    public DIModule initDependenciesModule() {

        // The refresh configuration is built from mConfiguration and KC alone, because
        // mDependencies is still null while this runs inside onCreate.
        return new DIModule(
            this,

                getKC().context(),
                mConfiguration,
                mConfiguration.getApiConfiguration(),
                mConfiguration.getAuthConfiguration(),
                createRefreshConfiguration()
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before initDependenciesModule, so the configuration already has its context when
        // its getters are read.
        mConfiguration.setContext(this);
        // Every later step in onCreate reads mDependencies, so it has to be assigned here first.
        mDependencies = initDependenciesModule();
        // Created before manageAutoLogout and manageConsents, which add their subscriptions to it.
        mDisposables = new CompositeDisposable();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Glide.get(getApplicationContext()).setMemoryCategory(MemoryCategory.LOW);

        migrateLoginPassword();

        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip the shortcut
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            if (shortcutManager != null) {
                ShortcutInfo.Builder finalBuilder = new ShortcutInfo.Builder(this, "MY_EDITIONS_SHORTCUT");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("evdarix://" + getPackageName()));
                i.putExtra("EXTRA_SHORTCUT_SCREEN", "EXTRA_SHORTCUT_MY_EDITIONS");

                finalBuilder.setIcon(Icon.createWithResource(this, AppResources.mipmap.ic_launcher_foreground))
                        .setShortLabel(getString(AppResources.string.home_menu_library))
                        .setIntent(i);

                // setDynamicShortcuts replaces the whole dynamic list, so this single shortcut is
                // the only dynamic one left.
                shortcutManager.setDynamicShortcuts(Collections.singletonList(finalBuilder.build()));
            }
        }

        // Subclass hook that runs after mDependencies exists and before the tracking manager is
        // initialized.
        addDependencies(mDependencies);
        // The tracking manager must be initialized before manageConsents, because when consents
        // are disabled the change callbacks reach it straight away.
        mDependencies.getTrackingManager().init(this);
        manageAutoLogout();
        manageConsents();
    }

    /**
     * Does nothing here. Subclasses override it to add to the module before tracking starts.
     */
    public void addDependencies(DIModule dependencies) {

    }

    /**
     * Listen for auto logout event.
     */
    public void manageAutoLogout() {
        // The work is subscribed on the io scheduler. Completion and errors are only logged, and
        // after either one this stream delivers nothing more.
        mDisposables.add(mDependencies.getLoginRepository().observeOnAutoLogout()
                .subscribeOn(Schedulers.io())
                .subscribe(KSApplication::logAutoLogoutCompleted,
                           KSApplication::logAutoLogoutError));
    }

    /**
     * Listen for consents updates and send it to trackingManager.
     * This will also enable/disable cookies depending if the app has consents enabled or not.
     */
    public final void manageConsents() {
        Log.d(TAG, "manageConsents");
        KSConfiguration configuration = getAppConfiguration();
        PreferencesManager preferencesManager = getDependencies().getPreferencesManager();

        // When consents are disabled, all three categories are reported as enabled right away and
        // no preferences are observed.
        if (!configuration.isConsentEnabled()) {
            Log.d(TAG, "manageConsents: consents are disabled -> every cookies are enabled");
            onAdvertisingConsentsChanged(true);
            onAnalyticsConsentsChanged(true);
            onCrashReportConsentsChanged(true);
        } else {
            Log.d(TAG, "manageConsents: consents are enabled -> user chooses his cookies");
            // Each category is observed on its own, with false passed as the default. An error
            // only logs and ends that one subscription, so later changes to that key are no longer
            // forwarded.
            mDisposables.add(preferencesManager.observe(PreferencesManager.KEY.ADS_ENABLED, false)
                                     .subscribe(this::onAdvertisingConsentsChanged,
                                                KSApplication::logAdvertisingConsentError));

            mDisposables.add(preferencesManager.observe(PreferencesManager.KEY.ANALYTICS_ENABLED, false)
                                     .subscribe(this::onAnalyticsConsentsChanged,
                                                KSApplication::logAnalyticsConsentError));

            mDisposables.add(preferencesManager.observe(PreferencesManager.KEY.CRASH_REPORT_ENABLED, false)
                                     .subscribe(this::onCrashReportConsentsChanged,
                                                KSApplication::logCrashReportConsentError));
        }
    }

    /**
     * Migrate the stored login password from V4 to V5 if needed.
     */
    public final void migrateLoginPassword() {
        new MigrateLoginPasswordV4toV5UseCase(this, getAppConfiguration().getAuthConfiguration()).migrateIfNeeded();
    }

    //endregion

    //region ---- HELPER ----

    public void onAdvertisingConsentsChanged(boolean enabled) {
        Log.d(TAG, "onAdvertisingConsentsChanged: state: " + enabled);
        // The three change handlers differ only in the ConsentsType they pass to the tracking
        // manager.
        mDependencies.getTrackingManager().onConsentsChanged(ConsentsType.ADVERTISING, enabled);
    }

    public void onAnalyticsConsentsChanged(boolean enabled) {
        Log.d(TAG, "onAnalyticsConsentsChanged: state: " + enabled);
        mDependencies.getTrackingManager().onConsentsChanged(ConsentsType.ANALYTICS, enabled);
    }

    public void onCrashReportConsentsChanged(boolean enabled) {
        Log.d(TAG, "onCrashReportConsentsChanged: state: " + enabled);
        mDependencies.getTrackingManager().onConsentsChanged(ConsentsType.CRASH_REPORT, enabled);
    }

    public final RefreshConfiguration createRefreshConfiguration() {
        KSConfiguration kConf = getAppConfiguration();
        // The carousel URL is chosen by getMarketingCarouselUrl. The RSS value needs the KC
        // context, which is why getKC is called here.
        return new RefreshConfiguration(
                getMarketingCarouselUrl(kConf), kConf.tagCmsUrl(),
                kConf.kioskEnableLazyLoading(), kConf.settingsShowAutoDownloadLastIssueTitlePicker(),
                kConf.rssToExecuteOnRSSDisplay(getKC().context())
        );
    }

    public final String getMarketingCarouselUrl(KSConfiguration kConf) {
        // Display mode 1 selects the catalog URL. Any other value, for example 0, selects the
        // category URL with a null argument.
        return kConf.kioskDisplayMode() == 1 ?
                kConf.marketingCarouselViewSourceUrlForCatalog() :
                kConf.marketingCarouselViewSourceUrlForCategory(null);
    }

    public static void logAdvertisingConsentError(Throwable e) { Log.e(TAG, "manageConsents: advertising: error: " + e.getMessage()); }
    public static void logAnalyticsConsentError(Throwable e) { Log.e(TAG, "manageConsents: analytics: error: " + e.getMessage()); }
    public static void logCrashReportConsentError(Throwable e) { Log.e(TAG, "manageConsents: crashReport: error: " + e.getMessage()); }
    public static void logAutoLogoutError(Throwable e) { Log.e(TAG, "manageAutoLogout: autoLogout: error: " + e.getMessage()); }
    /**
     * Passed as the completion handler of the auto-logout subscription. It only logs.
     */
    public static void logAutoLogoutCompleted() { Log.d(TAG, "manageAutoLogout: autoLogout: completed (should never happen if the app is alive)");}

    //endregion
}
