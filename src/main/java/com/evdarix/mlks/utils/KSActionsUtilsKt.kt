/*
 * Logs a member in from a root activity: after checking the credentials and the connection, it
 * builds an RxJava chain that emits a started event, authenticates remotely, stores the member,
 * invalidates and refreshes rights, refreshes invalidated contents and emits a succeeded event. A
 * failure anywhere in the chain emits an error event instead and is logged.
 */
package com.evdarix.mlks.utils

import com.evdarix.dependencyinjection.repository.remoteV4.RemoteV4Repository
import com.evdarix.lib.mlkc.model.authentication.LoginMethod
import com.evdarix.lib.mlkc.operations.base.KCOperation
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.core.KSRootActivity
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

private val TAG = KSActionsUtils::class.java.simpleName

    fun loginMember(rootActivity: KSRootActivity, login: String?, password: String?) {

        val configuration = rootActivity.appConfiguration
        val authConfiguration = configuration.authConfiguration

        // Rejects a null or empty login and a null password; an empty password is accepted unless
        // the login method is LOGIN_PASSWORD_V4.
        if (login == null || login.isEmpty() || (password == null) || (password == "" && authConfiguration.loginMethod == LoginMethod.LOGIN_PASSWORD_V4)) {
            rootActivity.showMessage(rootActivity.getString(R.string.ks_core_popup_error_title), rootActivity.getString(R.string.ks_core_popup_fail_authentication_text))
            return
        }

        if (!Utils.isConnected(rootActivity)) {
            rootActivity.showMessage("Error", "No network connection")
            return
        }
        val application = rootActivity.application as KSApplication
        val dependencies = application.dependencies
        val rightsRepository = dependencies.rightsRepository
        val repo = RemoteV4Repository
        val operation = KCOperation.AUTHENTICATE_MEMBER

        // Work after the STARTED event runs on the io scheduler; the response's mid is asserted
        // non-null and its info is cast to a map before saving, and the last-update time is
        // stamped only once the save completes.
        val memberStep = repo.emitEvent(operation, KcOperationStatus.STARTED)
                .observeOn(Schedulers.io())
                .andThen(repo.authenticateMember(
                        apiConfiguration = dependencies.apiConfiguration,
                        login = login,
                        password = password,
                        kcContext = rootActivity.kcContext

                )
                        .flatMapCompletable { authenticateMemberResponse -> dependencies.memberStore.saveConnectedMember(login, password, authenticateMemberResponse.mid!!, authenticateMemberResponse.info as Map<String, Any?>?, rootActivity) }
                        .doOnComplete {
                            dependencies.memberStore.updateLastUpdateAtToNow()
                            Log.d(TAG, "loginMember: member step: completed")
                        }

                )

        // Adapts the callback-based rights repository to a Completable: refresh runs only after
        // invalidation succeeds, and a failure in either callback ends the step with its
        // exception.
        val rightsStep = Completable.create {
            rightsRepository.invalidate { validateResult ->
                if (validateResult.isFailure) {
                    it.onError(validateResult.exceptionOrNull()!!)
                    return@invalidate
                } else rightsRepository.refreshRights { rightResult ->
                    if (rightResult.isFailure) {
                        it.onError(rightResult.exceptionOrNull()!!)
                    } else {
                        it.onComplete()
                    }
                }
            }
        }.doOnComplete { Log.d(TAG, "loginMember: rights step: completed") }

        // Rights are refreshed only after the member is saved, invalidated contents are refreshed
        // after rights, and SUCCEEDED is emitted last.
        val allSteps = memberStep
                .andThen(rightsStep)
                .doOnComplete {
                    rootActivity.kcContext.refreshInvalidatedContents()
                    Log.d(TAG, "loginMember: legacy step: completed'")
                }
                .andThen(repo.emitEvent(operation, KcOperationStatus.SUCCEEDED))

        // An error from any step first emits an error event for the operation, then is re-raised
        // so the subscriber's error handler logs it.
        allSteps.onErrorResumeNext { error ->
            RemoteV4Repository.emitError(KCOperation.AUTHENTICATE_MEMBER, error)
                    .andThen(Completable.error(error))
        }
                .subscribe(
                        {
                            Log.d(TAG, "loginMember: completed:")
                        },
                        { e -> Log.e(TAG, "loginMember: error:", e) }
                )
    }
