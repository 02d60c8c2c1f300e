/*
 * Exposes two KCContext account actions as Rx sources: linking the device ID to a Google account,
 * and restoring purchases. Neither starts until it is subscribed. The Google login registers a
 * listener on kcContext, triggers the update, and removes the listener on success or failure. The
 * restore emits the restored count through a Single that shows a result toast on the main thread.
 */
package com.evdarix.mlks.module.home.interactors

import android.content.Context
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.module.abstracts.BaseContract
import com.evdarix.mlks.utils.RestoreUtils
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

class HomeUserInteractor(
    val configuration: KSConfiguration,
    val applicationContext: Context,
    val kcContext: KCContext
) : BaseContract.Interactor {

    val isMemberAuthentificationEnabled: Boolean
        get() = configuration.memberEnableAuthentication()

    /**
     * Update device ID with Google account
     * @see KCUpdateDeviceIdFromGoogleAccountOperation
     */
    private fun registerGoogleLoginListener(emitter: CompletableEmitter) {
        val kcContextListener = object : KCUpdateDeviceIdFromGoogleAccountOperation.ContextListener {
            override fun contextWillStartUpdatingDeviceIdFromGoogleAccount(
                operation: KCUpdateDeviceIdFromGoogleAccountOperation,
                callback: () -> Unit
            ) {
                // The start event is acknowledged without emitting anything to the subscriber.
                callback()
            }

            override fun contextDidFailToUpdateDeviceIdFromGoogleAccount(
                operation: KCUpdateDeviceIdFromGoogleAccountOperation,
                callback: () -> Unit
            ) {
                // The listener is removed before emitting, so it does not react to later updates.
                // The library callback is still invoked afterwards.
                kcContext.removeListener(this)
                emitter.onError(Throwable("contextDidFailToUpdateDeviceIdFromGoogleAccount"))
                callback()
            }

            override fun contextDidFinishUpdatingDeviceIdFromGoogleAccount(
                operation: KCUpdateDeviceIdFromGoogleAccountOperation,
                callback: () -> Unit
            ) {
                kcContext.removeListener(this)
                emitter.onComplete()
                callback()
            }
        }

        // The listener is added before the update starts, so the finish or failure event for this
        // call is not missed.
        kcContext.addListener(kcContextListener)
        kcContext.updateDeviceIdFromGoogleAccount()
    }

    private fun requestPurchaseRestore(emitter: SingleEmitter<Int>) {
        // Without a purchase manager, the Single fails at once instead of waiting.
        if (kcContext.purchaseManager != null) {
            kcContext.purchaseManager!!.restoreTransactions { recentPurchases ->
                emitRestoreResult(emitter, recentPurchases)
            }
        } else {
            emitter.onError(Throwable("KCContext.purchaseManager doesn't exist"))
        }
    }

    private fun emitRestoreResult(emitter: SingleEmitter<Int>, recentPurchases: Int) {
        emitter.onSuccess(recentPurchases)
    }

    fun loginWithGoogle(): Completable {
        return Completable.create(this::registerGoogleLoginListener)
    }

    fun restorePurchases(): Single<Int> {
        // The count from restoreTransactions becomes the Single's value; for example, 3 restored
        // purchases emit 3. The toast runs on the main thread before the subscriber receives the
        // value.
        return Single.create<Int> { emitter -> requestPurchaseRestore(emitter) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { purchases ->
                RestoreUtils.showToastForPurchasesRestoredResult(applicationContext, purchases)
            }
    }

}
