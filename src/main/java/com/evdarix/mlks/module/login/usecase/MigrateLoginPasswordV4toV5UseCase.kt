/*
 * When the login method is LOGIN_PASSWORD_V5, signs the main authenticated member in again through
 * LoginUseCase with their login and decrypted password. The login runs in the background. The
 * refresh repository's migrationIsRunning flag is raised before it starts and lowered in both the
 * success and error callbacks. The caller gets no result.
 */
package com.evdarix.mlks.module.login.usecase

import android.annotation.SuppressLint
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.authentication.IAuthConfiguration
import com.evdarix.lib.mlkc.model.authentication.LoginMethod
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.core.KSApplication
import io.reactivex.schedulers.Schedulers

class MigrateLoginPasswordV4toV5UseCase(
    private val application: KSApplication,
    private val authConfiguration: IAuthConfiguration
) {

    /**
     * The Disposable returned by subscribe is not kept, which this suppression covers, so nothing
     * here can cancel the login.
     */
    @SuppressLint("CheckResult")
    fun migrateIfNeeded() {
        val loginMethod = authConfiguration.loginMethod
        when (loginMethod) {
            LoginMethod.LOGIN_PASSWORD_V5 -> {
                // Only the first member flagged both main and authenticated is used. copyFromRealm
                // detaches it, so its fields stay readable after realm.close().
                val realm = Utils.getRealmInstance()
                val mainMember =
                    realm.where(KCMember::class.java)
                        .equalTo("isMainMember", true)
                        .equalTo("isAuthenticated", true)
                        .findFirst()
                        ?.let { realm.copyFromRealm(it) }
                realm.close()
                val mainMemberPassword =
                    mainMember?.let { member -> member.decryptPassword(application) }
                // Without both a member and a decrypted password, nothing happens and the flag is
                // never set.
                if (mainMember != null && mainMemberPassword != null) {
                    application.dependencies.refreshRepository.migrationIsRunning = true


                    val loginUseCase = LoginUseCase(
                        application.dependencies.credentialsRepository,
                        application.dependencies.memberRepository,
                        application.dependencies.rightsRepository
                    )

                    // The subscription and its callbacks both run on the io scheduler, off the
                    // calling thread.
                    loginUseCase
                        .loginMemberV5(mainMember.login, mainMemberPassword)
                        .observeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            {
                                application
                                    .dependencies.refreshRepository
                                    .migrationIsRunning = false
                                Log.d(
                                    "MigrateLoginPasswordV4toV5UseCase",
                                    "finished With Success"
                                )
                            },
                            {
                                // The flag is cleared on error as well as on success, so a failed
                                // migration does not leave it true.
                                application.dependencies.refreshRepository.migrationIsRunning = false
                                Log.e(
                                    "MigrateLoginPasswordV4toV5UseCase",
                                    "finished With Error :: " + it.message
                                )
                            }
                        )
                }
            }
            else -> {
            }
        }
    }
}
