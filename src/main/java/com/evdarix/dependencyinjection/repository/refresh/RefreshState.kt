/*
 * Tracks one running refresh subscription and the time of the last successful refresh, so
 * subclasses can skip refreshes that are already running or too recent. The safeSubscribe
 * overloads run a Single or Completable on the io scheduler, keep its Disposable in the shared
 * field, and clear that field in doFinally. On success they stamp lastRefreshDate, and the emitter
 * variants also pass the outcome on to a CompletableEmitter. invalidate cancels the running work
 * and forgets the date, so the next canRefresh check passes.
 */
package com.evdarix.dependencyinjection.repository.refresh

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date

abstract class RefreshState {

    /**
     * Volatile because these fields are written from the callback or disposing thread and read
     * wherever canRefresh is called.
     */
    @Volatile
    var lastRefreshDate: Date? = null
    @Volatile
    var disposable: Disposable? = null

    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    val refreshInterval = 1000 * 60 * 5L

    open fun canRefresh(): Boolean {
        // isDisposed is checked too because subscribe can finish, and doFinally can null the
        // field, before the returned Disposable is stored. Example: a refresh that succeeded
        // 200000 ms ago blocks a new one; at 300001 ms it is allowed.
        return (disposable == null || (disposable != null && disposable!!.isDisposed)) &&
                (lastRefreshDate == null ||
                        (lastRefreshDate != null && Date().time - lastRefreshDate!!.time > refreshInterval))
    }

    fun invalidate() {
        // Disposing runs doFinally, which may stamp the date. The date is cleared afterwards so
        // that stamp does not survive.
        disposable?.dispose()
        lastRefreshDate = null
    }

    /**
     * Errors are only printed, and lastRefreshDate is left unchanged, so a failed refresh can be
     * retried at once.
     */
    fun <T> safeSubscribe(single: Single<T>) {
        val disposable = single
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    this.disposable = null
                }
                .subscribeOn(Schedulers.io())
                .subscribe { _, error ->
                    if (error != null) {
                        error.printStackTrace()
                    } else {
                        updateLastRefresh()
                    }
                }

        this.disposable = disposable
    }

    fun updateLastRefresh() {
        lastRefreshDate = Date()
    }

    /**
     * The emitter receives the result on the main thread, after lastRefreshDate is updated on
     * success.
     */
    fun <T> safeSubscribe(single: Single<T>, emitter: CompletableEmitter) {
        val disposable = single.observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    this.disposable = null
                }
                .subscribeOn(Schedulers.io())
                .subscribe { _, error ->
                    if (error != null) {
                        error.printStackTrace()
                        emitter.onError(error)
                    } else {
                        updateLastRefresh()
                        emitter.onComplete()
                    }
                }

        this.disposable = disposable
    }

    fun safeSubscribe(completable: Completable, emitter: CompletableEmitter) {
        val disposable = completable
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    this.disposable = null
                }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        Action {
                            updateLastRefresh()
                            emitter.onComplete()
                        }, { throwable -> emitter.onError(throwable) })

        this.disposable = disposable
    }

    /**
     * Has no observeOn, and the date is stamped in doFinally. That runs on completion, error or
     * disposal alike, so any end blocks refreshes for the interval.
     */
    fun safeSubscribe(completable: Completable) {
        val disposable = completable
                .doFinally {
                    this.disposable = null
                    updateLastRefresh()

                }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        Action {

                        }, PrintStackTraceConsumer)

        this.disposable = disposable
    }

    /**
     * Shared error handler that prints the stack trace and ignores null.
     */
    private object PrintStackTraceConsumer : Consumer<Throwable?> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }
}
