/*
 * Runs a repeating background refresh: when refreshing is allowed and the device is online, each
 * cycle refreshes the catalog and the contents that depend on it, then refreshes the member and
 * its rights, and starts again five seconds after the cycle ends. start() subscribes the loop on
 * the looper of kcContext.backgroundHandler and stop() disposes it. The loop shares the
 * disposables composite with the lazy-loading auto-download work. The class registers itself as
 * kcContext's refresh listener, so KCContext can call the invalidate methods below.
 * migrationIsRunning suppresses only the member and rights step.
 */
package com.evdarix.dependencyinjection.repository.refresh

import android.content.SharedPreferences
import com.evdarix.dependencyinjection.manager.KcTitleManager
import com.evdarix.dependencyinjection.manager.KcVersionManager
import com.evdarix.domain.carousel.GetCarouselUseCase
import com.evdarix.lib.mlkc.config.RefreshConfiguration
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.managers.IFeedsManager
import com.evdarix.lib.mlkc.dependencies.repository.catalog.ICatalogRepository
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.networking.v5.store.ICredentialsStore
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.Date
import java.util.concurrent.TimeUnit

class RefreshRepository(
        val memberRepository: IMemberRepository,
        val rightRepository: IRightsRepository,
        val kcContext : KCContext,
        val refreshConfiguration: RefreshConfiguration,
        val catalogRepository: ICatalogRepository,
        val sharedPreferences: SharedPreferences,
        val feedManager: IFeedsManager,
        val credentialsStore: ICredentialsStore
) : RefreshState(), KCContext.InvalidateContentListener {
    val TAG = RefreshRepository::class.java.name
    /**
     * Holds the loop subscription and each lazy-loading subscription, so clearing it in stop()
     * cancels both kinds.
     */
    private val disposables = CompositeDisposable()
    /**
     * The latest loop subscription; start() checks it to tell whether a loop is still live.
     */
    private var loop: Disposable? = null
    init{
        // Lets KCContext call back into this instance to invalidate the member, rights or device
        // token.
        kcContext.refreshListener = this
    }
    /**
     * While true, each cycle still runs refreshAll but completes without refreshing the member or
     * rights.
     */
    var migrationIsRunning = false

    private fun refreshCompletable(): Completable = Completable.defer {
        // Deferred, so that refreshAll and the migrationIsRunning check run again on each
        // resubscription by repeatWhen.
        refreshAll()
        // refreshAll returns once refreshCatalog returns, and the member step below does not
        // depend on the catalog callback's outcome; it also runs when refreshAll skipped the
        // catalog.
        if (!migrationIsRunning) {
            // Refresh the member first, then its rights
            Completable.create{
                memberRepository.refreshMember { slResult ->
                    if (slResult.isFailure){
                        // isFailure guarantees a non-null exception; emitting it skips the rights
                        // refresh, and start() logs it and treats it as a completed cycle, so both
                        // are retried on the next cycle.
                        it.onError(slResult.exceptionOrNull()!!)
                    }else{
                        rightRepository.refreshRights { srResult ->
                            if (srResult.isFailure){
                                it.onError(srResult.exceptionOrNull()!!)
                            }else{
                                it.onComplete()
                            }
                        }
                    }
                }
            }
        }else {
            // During migration only the catalog part of the cycle runs.
            Completable.complete()
        }
    }
    /**
     * The credential deletion runs on the IO scheduler, and then is called on the main thread from
     * the subscription's callback.
     */
    override fun invalidateDeviceToken(then: () -> Unit) {
        credentialsStore.deleteCredentialsForDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    then.invoke()
                }

    }

    /**
     * The member's refresh times are cleared, so the next cycle fetches it again, and so are its
     * rights.
     */
    override fun invalidateMainMember() {
        memberRepository.invalidate()
        rightRepository.invalidate()
    }

    /**
     * Unlike invalidateMainMember, the member's state is left as it is.
     */
    override fun invalidateRights() {
        rightRepository.invalidate()
    }
    fun start() {
        // A loop still running is kept, so a resume without a stop adds none.
        if (loop?.isDisposed == false) return
        // onErrorComplete turns any failed cycle into a completion, so repeatWhen schedules the
        // next run five seconds later instead of ending the loop; the subscribe callbacks fire
        // only if the repeat itself terminates.
        disposables.add(refreshCompletable()
                .observeOn(AndroidSchedulers.from(kcContext.backgroundHandler.looper))
                .subscribeOn(AndroidSchedulers.from(kcContext.backgroundHandler.looper))
                .doOnError {
                    // HTTP 501 responses are not logged
                    if (!(it is HttpException && it.code() == 501)) {
                        Log.e(TAG, "refreshFlowable: error: $it")
                    }
                }
                .onErrorComplete()
                // Run the refresh again 5 seconds after each completion
                .repeatWhen{ it.delay(5, TimeUnit.SECONDS) }
                .subscribe ({
                    Log.e(TAG, "refreshFlowable: subscribe completed (should never happen)")
                }, { error ->
                    Log.e(TAG, "refreshFlowable: subscribe error (should never happen) with ${error.message}")
                }).also { loop = it })
    }
    private fun refreshAll(){
        // When canRefresh() is false or the device is offline, nothing is started, and
        // updateLastRefresh is not called either.
        if (!canRefresh() || !Utils.isConnected(kcContext.androidContext)) {
            return
        }
        // Every step below runs inside the catalog refresh's callback, so contents are invalidated
        // only once that callback runs.
        catalogRepository.refreshCatalog {
            kcContext.invalidateCategories()
            kcContext.invalidateTerms()
            // The carousel refresh runs in its own IO coroutine and is not awaited; the steps
            // after it continue at once.
            CoroutineScope(Dispatchers.IO).launch {
                GetCarouselUseCase().refreshCarousels(kcContext.settings.carouselSourceUrls)
            }
            refreshConfiguration.carouselUrl?.let {
                kcContext.invalidateCarousels()
            }
            refreshConfiguration.tagCmsUrl?.let {
                // An empty tagCmsUrl counts as absent, while carouselUrl only has to be non-null.
                if (it.isNotEmpty()) {
                    kcContext.invalidateTags()
                }
            }
            // Runs after all the invalidations above, so it sees every content marked in this
            // cycle.
            kcContext.refreshInvalidatedContents()
            if (refreshConfiguration.lazyLoadingEnabled) {
                // Hands the title loop to the background looper's thread; a pending run is
                // cancelled if stop() clears disposables first.
                disposables.add(
                        Flowable
                                .just(Any())
                                .observeOn(
                                        AndroidSchedulers.from(
                                                kcContext.backgroundHandler.looper))
                                .subscribe {
                                    // Fetch issues of auto-download titles whose last fetch is older than the refresh interval
                                    KcTitleManager.getTitlesForAutoDownload(
                                            kcContext,
                                            refreshConfiguration.shouldShowAutoDownloadLastIssueTitlePicker)
                                            .forEach { title ->
                                                val version = KcVersionManager.getUserVersion(
                                                        sharedPreferences, title)
                                                version?.let {
                                                    // A title without a user version is ignored.
                                                    // Otherwise, with refreshInterval 900000 and a last
                                                    // fetch 600000 ms ago, the title is skipped, and
                                                    // after 1000000 ms its issues are fetched again. A
                                                    // version whose state is FETCHING is always skipped.
                                                    if (KCVersion.getFetchingstate(
                                                                    kcContext, it).value
                                                            != KCVersion.FetchingState.FETCHING.value
                                                            && Date().time - KCVersion.getLastFetchTime(kcContext, it) >= refreshInterval) {
                                                        KCVersion.fetchIssues(kcContext, it)
                                                    }
                                                }
                                            }
                                })
            }
            feedManager.refreshFeeds()
            // Reached only through the catalog callback, so cycles that return early leave the
            // last refresh time unchanged.
            updateLastRefresh()
        }
    }
    fun stop() {
        // Clearing disposes the running loop and keeps the composite usable, so that start()
        // restarts it.
        disposables.clear()
    }
}
