/*
 * Acts as the library's runtime hub: it owns three worker threads plus a main-thread handler,
 * opens the Realm database, and tracks which kinds of remote content need reloading. The
 * constructor prepares threads and Realm, and onInit must follow it. onInit repairs records left
 * mid-purchase or mid-download, hooks model updates to Realm changes, and schedules one-off
 * migrations. Invalidation methods either set flags on this object or forward to refreshListener.
 * refreshInvalidatedContents then folds those flags into a running refresh operation or a single
 * queued follow-up. Operations reach the main thread through enqueueOperation, and the purchase
 * manager lives from setPurchaseBackend until the root activity is destroyed.
 */
package com.evdarix.lib.mlkc.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.api.search.request.SearchParams;
import com.evdarix.lib.mlkc.model.api.search.response.SearchResponse;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.migration.KCMigrateMemberEncryptionOperation;
import com.evdarix.lib.mlkc.operations.standard.KCMigrate451v1BasedAppIfNeededOperation;
import com.evdarix.lib.mlkc.operations.standard.KCRefreshInvalidatedContentsOperation;
import com.evdarix.lib.mlkc.operations.standard.KCSearchOperation;
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.logger.FileLogger;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.lib.mlkc.utilities.purchase.KCPurchaseManager;
import com.evdarix.lib.mlkc.utilities.purchase.backend.KCIPurchaseBackend;
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.KCGooglePlayPurchaseBackend;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmMigrationNeededException;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared state here is plain public fields with no locking. Callers that touch the invalidation
 * flags or refreshOperation from different threads must coordinate among themselves.
 */
public final class KCContext {
    public static final String logTag = "KCContext";
    public final Context androidContext;
    /**
     * Replaceable through setCurrentActivityGetter; getCurrentActivity simply asks it, so it
     * decides whether null comes back.
     */
    public CurrentActivityGetter currentActivityGetter;
    /**
     * Set by onRootActivityCreate and cleared by onRootActivityDestroy; it is the activity handed
     * to the purchase backend.
     */
    public Activity rootActivity;
    /**
     * Runs on the thread named KCBackgroundThread. ensureInBackgroundWorker compares against its
     * looper, and the delayed enqueueOperation waits here before hopping to the main thread.
     */
    public final Handler backgroundHandler;
    /**
     * Each of these two handlers has its own dedicated thread. This class only exposes them
     * through getters.
     */
    public final Handler longTaskHandler;
    public final Handler rssTaskHandler;
    /**
     * Target of enqueueOperation, so operation start() calls happen on the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final KCContextSettings settings;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while another thread iterates
     * getListeners() without a ConcurrentModificationException.
     */
    public final List<KCContextListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Head of the refresh chain. Null means refreshInvalidatedContents will create and start a
     * fresh operation; non-null means new requests are merged into its follow-up.
     */
    public KCRefreshInvalidatedContentsOperation refreshOperation;
    /**
     * When null, invalidateMainMember and invalidateRights do nothing, and invalidateDeviceToken
     * calls its completion at once.
     */
    public @Nullable InvalidateContentListener refreshListener;
    public KCPurchaseManager purchaseManager;
    /**
     * hasInvalidatedContentsToRefresh reads these flags, and refreshInvalidatedContents ORs them
     * into the refresh operation. Carousels and tags are copied but never trigger a refresh on
     * their own. Nothing here resets a flag to false except the public setters.
     */
    public boolean hasInvalidatedMainMember;
    public boolean hasInvalidatedCatalog;
    public boolean hasInvalidatedRights;
    public boolean hasInvalidatedCompiledRights;
    public boolean hasInvalidatedTerms;
    public boolean hasInvalidatedCarousels;
    public boolean hasInvalidatedCategories;
    public boolean hasInvalidatedTags;

    @Inject
    public KCContext(@NonNull Context androidContext, @NonNull CurrentActivityGetter currentActivityGetter) {
        // Keeping the application context rather than the passed one ties this long-lived object
        // to the process, not to an activity's lifecycle.
        this.androidContext = androidContext.getApplicationContext();
        this.currentActivityGetter = currentActivityGetter;
        HandlerThread thread = new HandlerThread("KCBackgroundThread");
        // A HandlerThread must be started before getLooper, which returns null for a thread that
        // is not alive.
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
        // Realm.init has to run before the Realm.getInstance call in onInit.
        Realm.init(this.androidContext);
        HandlerThread longThread = new HandlerThread("KCLongTaskThread");
        longThread.start();
        longTaskHandler = new Handler(longThread.getLooper());
        HandlerThread rssThread = new HandlerThread("KCRssTaskThread");
        rssThread.start();
        rssTaskHandler = new Handler(rssThread.getLooper());
        settings = new KCContextSettings(androidContext);
    }

    public static Context androidContextOf(KCContext context) {
        return context.androidContext;
    }

    /**
     * Needs to run on a thread with a Looper, such as the main thread, because Realm only accepts
     * change listeners on looper threads.
     */
    public void onInit() {
        FileLogger.INSTANCE.init(this.androidContext);
        Log.d(logTag, "Initialize MLKioskCore...");
        RealmConfiguration realmConfig = Utils.getRealmConfiguration();
        boolean hasCreatedNewSchema = false;
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
        } catch (RealmMigrationNeededException exception) {
            Log.w(logTag, "Failed to migrate Realm db: " + exception.getMessage());
            Log.w(logTag, "Delete db and create a new one.");
            Realm.deleteRealm(realmConfig);
            realm = Realm.getInstance(realmConfig);
            hasCreatedNewSchema = true;
        }
        CookieManager cookieManager = new CookieManager();
        // Installs a process-wide default cookie store, so HttpURLConnection-based requests share
        // cookies across the app.
        CookieHandler.setDefault(cookieManager);
        if (hasCreatedNewSchema) {
            // Posted rather than called inline, so the reload starts only after onInit has
            // finished resetting states and scheduling migrations.
            this.getMainHandler().post(() -> this.invalidateAndRefresh());
        }
        this.settings.getDeviceId(this);
        if (realm != null) {
            // Reset transient states left over from a previous session
            realm.beginTransaction();
            // A purchase cannot still be in flight after a restart, so issues stuck in PURCHASING
            // return to PURCHASABLE.
            final RealmResults<KCIssue> issues = realm.where(KCIssue.class).equalTo("rawStatus", KCIssue.Status.PURCHASING.toInt()).findAll();
            for (final KCIssue issue: issues) {
                KCIssue.setStatus(issue, KCIssue.Status.PURCHASABLE);
            }
            // Releases in DOWNLOADING, INSTALLING, QUEUED and DOWNLOADED all become PAUSED, so
            // none appears active without a worker behind it.
            final RealmResults<KCIssueRelease> downloadingIssueReleases = realm.where(KCIssueRelease.class).equalTo("rawStatus", KCIssueRelease.Status.DOWNLOADING.toInt()).findAll();
            for (final KCIssueRelease release : downloadingIssueReleases) {
                KCIssueRelease.setStatus(release, KCIssueRelease.Status.PAUSED);
            }
            final RealmResults<KCIssueRelease> installingIssueReleases = realm.where(KCIssueRelease.class).equalTo("rawStatus", KCIssueRelease.Status.INSTALLING.toInt()).findAll();
            for (final KCIssueRelease release : installingIssueReleases) {
                KCIssueRelease.setStatus(release, KCIssueRelease.Status.PAUSED);
            }
            final RealmResults<KCIssueRelease> queuedIssueReleases = realm.where(KCIssueRelease.class).equalTo("rawStatus", KCIssueRelease.Status.QUEUED.toInt()).findAll();
            for (final KCIssueRelease release : queuedIssueReleases) {
                KCIssueRelease.setStatus(release, KCIssueRelease.Status.PAUSED);
            }
            final RealmResults<KCIssueRelease> downloadedIssueReleases = realm.where(KCIssueRelease.class).equalTo("rawStatus", KCIssueRelease.Status.DOWNLOADED.toInt()).findAll();
            for (final KCIssueRelease release : downloadedIssueReleases) {
                KCIssueRelease.setStatus(release, KCIssueRelease.Status.PAUSED);
            }

            // All resets go in one transaction, committed before the change listener is attached.
            realm.commitTransaction();
            // The listener is attached to the Realm instance opened above, which this method does
            // not close.
            realm.addChangeListener(new RealmChangeListener<Realm>() {
                @Override
                public void onChange(Realm element) {
                    handleChange(element);
                }

                // Each database change is forwarded in turn to the issue, release, product and
                // term models along with this context.
                private void handleChange(Realm realm) {
                    KCIssue.onMainRealmChange(KCContext.this);
                    KCIssueRelease.onMainRealmChange(KCContext.this);
                    KCProduct.onMainRealmChange(KCContext.this);
                    KCTerm.onMainRealmChange(KCContext.this);
                }
            });
        }

        // Delayed 1000 ms through the background handler, then started on the main thread like any
        // other operation.
        KCMigrate451v1BasedAppIfNeededOperation migration451Operation = new KCMigrate451v1BasedAppIfNeededOperation(this);
        migration451Operation.setContext(this.androidContext);
        enqueueOperation(migration451Operation, 1000);
        // Checked on every onInit; the migration reruns until its success handler has stored the
        // preference flag.
        startEncryptionMigrationIfNeeded();
    }

    public @NonNull KCContextSettings getSettings() {
        return settings;
    }

    public @NonNull Context getAndroidContext() {
        return androidContext;
    }

    public void setCurrentActivityGetter(@NonNull CurrentActivityGetter currentActivityGetter) {
        this.currentActivityGetter = currentActivityGetter;
    }

    /**
     * Main member and rights go through refreshListener, while catalog, categories and terms set
     * local flags. Carousels are flagged only when at least one carousel source URL is configured.
     */
    public void invalidateAll() {
        this.invalidateMainMember();
        this.invalidateCatalog();
        this.invalidateCategories();
        this.invalidateRights();
        this.invalidateTerms();
        if (!this.settings.getCarouselSourceUrls().isEmpty()) {
            this.invalidateCarousels();
        }
    }

    public void invalidateCarousels() {
        this.hasInvalidatedCarousels = true;
    }

    public void invalidateCatalog() {
        this.hasInvalidatedCatalog = true;
    }

    public void invalidateCategories() {
        this.hasInvalidatedCategories = true;
    }

    /**
     * Without a listener the completion runs synchronously on the caller's thread. With one, the
     * listener is responsible for invoking it.
     */
    public void invalidateDeviceToken(Function0<Unit> completion) {
        if (this.refreshListener == null) {
            completion.invoke();
        } else {
            this.refreshListener.invalidateDeviceToken(completion);
        }
    }

    public void invalidateMainMember() {
        if (this.refreshListener != null) {
            this.refreshListener.invalidateMainMember();
        }
    }

    public void invalidateRights() {
        if (this.refreshListener != null) {
            this.refreshListener.invalidateRights();
        }
    }

    public void invalidateTags() {
        this.hasInvalidatedTags = true;
    }

    public void invalidateTerms() {
        this.hasInvalidatedTerms = true;
    }

    public void setHasInvalidatedCatalog(boolean hasInvalidatedCatalog) {
        this.hasInvalidatedCatalog = hasInvalidatedCatalog;
    }

    public void setHasInvalidatedCompiledRights(boolean hasInvalidatedCompiledRights) {
        this.hasInvalidatedCompiledRights = hasInvalidatedCompiledRights;
    }

    public void setHasInvalidatedTerms(boolean hasInvalidatedTerms) {
        this.hasInvalidatedTerms = hasInvalidatedTerms;
    }

    public void setHasInvalidatedCarousels(boolean hasInvalidatedCarousels) {
        this.hasInvalidatedCarousels = hasInvalidatedCarousels;
    }

    public void setHasInvalidatedCategories(boolean hasInvalidatedCategories) {
        this.hasInvalidatedCategories = hasInvalidatedCategories;
    }

    /**
     * Builds a new manager around the backend on every call, replacing any earlier one. It does
     * not pass rootActivity to the new backend.
     */
    public void setPurchaseBackend(KCIPurchaseBackend purchaseBackend) {
        purchaseManager = new KCPurchaseManager(this, purchaseBackend);
    }

    /**
     * False before setPurchaseBackend, after onRootActivityDestroy clears the manager, or while
     * the manager reports not ready.
     */
    public boolean canMakePurchases() {
        return this.purchaseManager != null && this.purchaseManager.isReady();
    }
    public void startEncryptionMigrationIfNeeded() {
        final String PREF_NAME = "kcContextPref";
        SharedPreferences preferences = this.androidContext.getSharedPreferences(PREF_NAME, 0);
        final String PREF_NAME_DID_MIGRATE_ENCRYPT = "didMigrateEncryptedPasswords";
        // The flag is written only by migrateEncryptedPasswords on success, so a failed migration
        // is tried again on the next start.
        boolean hasEncryptedPassword = preferences.getBoolean(PREF_NAME_DID_MIGRATE_ENCRYPT, false);
        if (!hasEncryptedPassword) {
            migrateEncryptedPasswords();
        }
    }

    public void updateDeviceIdFromGoogleAccount() {
        Log.e(logTag, "UPDATE DEVICE ID FROM GOOGLE ACCOUNT");
        this.enqueueOperation(new KCUpdateDeviceIdFromGoogleAccountOperation(this));
    }
    /**
     * The marker is saved before the operation runs, so the request happens at most once even if
     * the operation fails. Returns true only on the call that started it.
     */
    public boolean updateDeviceIdFromGoogleAccountIfNeeded() {
        if(!"true".equals(KCSetting.getSetting(this, "has_requested_google_account"))) {
            KCSetting.setSetting(this.androidContext, "has_requested_google_account", "true");

            this.updateDeviceIdFromGoogleAccount();

            return true;
        }

        return false;
    }

    public final void migrateEncryptedPasswords() {
        KCMigrateMemberEncryptionOperation operation = new KCMigrateMemberEncryptionOperation(this);
        // Success stores didMigrateEncryptedPasswords=true in the same preferences file that
        // startEncryptionMigrationIfNeeded reads. Failure leaves it unset.
        operation.setListener(new KCBaseOperation.Listener() {
            public void handleSuccess(KCMigrateMemberEncryptionOperation operation, KCMigrateMemberEncryptionOperation.Response response) {
                SharedPreferences sharedPreferences = KCContext.androidContextOf(KCContext.this).getSharedPreferences("kcContextPref", 0);
                sharedPreferences.edit().putBoolean("didMigrateEncryptedPasswords", true).apply();
            }

            public void handleFailure(KCMigrateMemberEncryptionOperation operation, KCBaseOperation.Error error) {
            }

            @Override
            public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
                handleFailure((KCMigrateMemberEncryptionOperation) operation, error);
            }

            @Override
            public void onSuccess(KCBaseOperation operation, Object response) {
                handleSuccess((KCMigrateMemberEncryptionOperation) operation, (KCMigrateMemberEncryptionOperation.Response) response);
            }
        });
        this.enqueueOperation(operation);
    }

    /**
     * Duplicates are allowed; removeListener removes only the first matching entry.
     */
    public void addListener(@NonNull KCContextListener listener) {
        listeners.add(listener);
    }

    public @NonNull List<KCContextListener> getListeners() {
        return listeners;
    }

    public void removeListener(@NonNull KCContextListener listener) {
        listeners.remove(listener);
    }

    public void onRootActivityCreate(@NonNull Activity activity) {
        this.rootActivity = activity;
        // The backend receives the activity only if a purchase manager already exists at this
        // point.
        KCPurchaseManager purchaseManager = this.getPurchaseManager();
        if (purchaseManager != null) {
            purchaseManager.getBackend().setActivity(this.rootActivity);
        }
    }

    /**
     * Destroys the backend and drops the manager, so canMakePurchases turns false until
     * setPurchaseBackend is called again.
     */
    public void onRootActivityDestroy() {
        this.rootActivity = null;
        KCPurchaseManager purchaseManager = this.purchaseManager;
        if (purchaseManager != null) {
            purchaseManager.getBackend().destroy();
            this.purchaseManager = null;
        }
    }

    public @Nullable KCPurchaseManager getPurchaseManager() {
        return this.purchaseManager;
    }

    public @Nullable Activity getCurrentActivity() {
        return this.currentActivityGetter.getCurrentActivity();
    }

    /**
     * Always posts, even from the main thread, so start() runs on a later loop iteration and never
     * inside the caller's stack.
     */
    public void enqueueOperation(@NonNull KCBaseOperation operation) {
        this.getMainHandler().post(new Runnable() {
            public void run() {
                operation.start();
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        // Only request code 4012 is forwarded, to the Google-account operation; other permission
        // results are ignored here.
        if (requestCode == 4012) {
            KCUpdateDeviceIdFromGoogleAccountOperation.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 goes to the Google-account operation with this context.
        if (requestCode == 101) {
            KCUpdateDeviceIdFromGoogleAccountOperation.onActivityResult(this, requestCode, resultCode, data);
        } else {
            KCPurchaseManager purchaseManager = this.getPurchaseManager();
            if (purchaseManager != null) {
                KCIPurchaseBackend backend = purchaseManager.getBackend();
                if (backend instanceof KCGooglePlayPurchaseBackend) {
                }
            }
        }
    }

    /**
     * invalidateAll sets the catalog, categories and terms flags. The check in
     * refreshInvalidatedContents therefore passes and a refresh is started or queued.
     */
    public final void invalidateAndRefresh() {
        this.invalidateAll();
        this.refreshInvalidatedContents();
    }

    /**
     * Which rights flag counts depends on the setting: raw rights use hasInvalidatedRights,
     * otherwise hasInvalidatedCompiledRights. For example, with only hasInvalidatedTags set this
     * returns false and no refresh happens.
     */
    public boolean hasInvalidatedContentsToRefresh() {
        boolean rights = this.settings.isRawRightsEnabled() ? hasInvalidatedRights : hasInvalidatedCompiledRights;
        return this.hasInvalidatedCatalog || this.hasInvalidatedMainMember || rights || this.hasInvalidatedTerms || this.hasInvalidatedCategories;
    }

    /**
     * With no running operation, it creates one, stores it as head and starts it. Otherwise it
     * reuses or creates the head's single next operation, which is not started here. Example: two
     * calls while A runs; the first attaches B to A and the second merges its flags into B, so no
     * third operation appears. Returns the operation that received the flags, or null when nothing
     * is invalidated.
     */
    public @Nullable KCRefreshInvalidatedContentsOperation refreshInvalidatedContents() {
        if (this.hasInvalidatedContentsToRefresh()) {
            boolean shouldStart = false;
            KCRefreshInvalidatedContentsOperation operationToUpdate = refreshOperation;
            if (operationToUpdate == null) {
                operationToUpdate = new KCRefreshInvalidatedContentsOperation(this);
                refreshOperation = operationToUpdate;
                shouldStart = true;
            } else {
                KCRefreshInvalidatedContentsOperation nextOperation = operationToUpdate.getNextRefreshOperation();
                if (nextOperation == null) {
                    nextOperation = new KCRefreshInvalidatedContentsOperation(this);
                    operationToUpdate.setNextRefreshOperation(nextOperation);
                }
                operationToUpdate = nextOperation;
            }
            // Flags are ORed, so requests already merged into this operation are kept, not
            // overwritten.
            operationToUpdate.setShouldRefreshMainMember(operationToUpdate.shouldRefreshMainMember() || this.hasInvalidatedMainMember);
            // Only one of the two rights kinds is requested, matching the check in
            // hasInvalidatedContentsToRefresh.
            if (this.getSettings().isRawRightsEnabled()) {
                operationToUpdate.setShouldRefreshRights(operationToUpdate.shouldRefreshRights() || this.hasInvalidatedRights);
            } else {
                operationToUpdate.setShouldRefreshCompiledRights(operationToUpdate.shouldRefreshCompiledRights() || this.hasInvalidatedCompiledRights);
            }
            operationToUpdate.setShouldRefreshTerms(operationToUpdate.shouldRefreshTerms() || this.hasInvalidatedTerms);
            operationToUpdate.setShouldRefreshCarousels(operationToUpdate.shouldRefreshCarousels() || this.hasInvalidatedCarousels);
            operationToUpdate.setShouldRefreshCategories(operationToUpdate.shouldRefreshCategories() || this.hasInvalidatedCategories);
            operationToUpdate.setShouldRefreshTags(operationToUpdate.shouldRefreshTags() || this.hasInvalidatedTags);
            // Only a newly created head is started here.
            if (shouldStart) {
                this.enqueueOperation(operationToUpdate);
            }

            return operationToUpdate;
        } else {
            return null;
        }
    }

    /**
     * Lazy: each subscription builds and enqueues a new search operation, and nothing runs until
     * subscribe. On failure, subscribers receive a plain Throwable carrying none of the
     * operation's Error.
     */
    public Single<SearchResponse> search(@NonNull SearchParams searchParams) {
        return Single.create(new SingleOnSubscribe<SearchResponse>() {
            public void subscribe(final SingleEmitter<SearchResponse> emitter) {
                final KCSearchOperation operation = new KCSearchOperation(KCContext.this);
                operation.setSearchParams(searchParams);
                operation.setListener(new KCBaseOperation.Listener() {
                    public void handleSuccess(KCSearchOperation operation, KCSearchOperation.Response response) {
                        emitter.onSuccess(response.getSearchResponse());
                    }

                    public void handleFailure(KCSearchOperation operation, KCBaseOperation.Error error) {
                        emitter.onError(new Throwable());
                    }

                    @Override
                    public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
                        handleFailure((KCSearchOperation) operation, error);
                    }

                    @Override
                    public void onSuccess(KCBaseOperation operation, Object response) {
                        handleSuccess((KCSearchOperation) operation, (KCSearchOperation.Response) response);
                    }
                });
                KCContext.this.enqueueOperation(operation);
            }
        });
    }

    /**
     * Passing null makes the next refreshInvalidatedContents call create and start a new head
     * operation.
     */
    public void setCurrentRefreshOperation(KCRefreshInvalidatedContentsOperation refreshOperation) {
        this.refreshOperation = refreshOperation;
    }

    public @NonNull Handler getBackgroundHandler() {
        return this.backgroundHandler;
    }

    public @NonNull Handler getLongTaskHandler() {
        return this.longTaskHandler;
    }

    public @NonNull Handler getRssTaskHandler() {
        return this.rssTaskHandler;
    }

    public @NonNull Handler getMainHandler() {
        return this.mainHandler;
    }

    public void ensureInBackgroundWorker() {
        // Looper.myLooper() is null on a thread without a looper, so such callers also fail this
        // check.
        if (this.backgroundHandler.getLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Current worker is not allowed here. Expected background worker.");
        }
    }

    /**
     * The delay is clamped to at least 1 ms, so 0 becomes 1 and 1000 stays 1000. When it expires,
     * the background thread posts the operation to the main handler, so start still happens on the
     * main thread.
     */
    public void enqueueOperation(final @NonNull KCBaseOperation operation, long delayInMilliSeconds) {
        this.getBackgroundHandler().postDelayed(new Runnable() {
            public void run() {
                KCContext.this.enqueueOperation(operation);
            }
        }, Math.max(1L, delayInMilliSeconds));
    }

    public interface InvalidateContentListener {
        void invalidateMainMember();
        void invalidateRights();
        /**
         * An implementation must eventually invoke completion, since invalidateDeviceToken hands
         * it over and does not call it itself.
         */
        void invalidateDeviceToken(Function0<Unit> completion);
    }

    public interface CurrentActivityGetter {
        @Nullable Activity getCurrentActivity();
    }
}
