/*
 * Manages the connected member's session and reports every outcome through an optional Result
 * callback. Each method waits on its Rx work with blockingAwait, so it finishes on the caller's
 * thread. refreshMember re-authenticates the stored member once the refresh date is due.
 * handleAuthError turns three specific error codes into a logout and lets all other errors pass as
 * success.
 */
package com.evdarix.dependencyinjection.repository.member

import com.evdarix.dependencyinjection.DIModule
import com.evdarix.dependencyinjection.repository.remoteV4.RemoteV4Repository
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.managers.device.IDateManager
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.networking.v4.configuration.IApiV4Configuration
import com.evdarix.networking.v4.model.dto.base.NetworkErrorResponseV4
import io.reactivex.Completable
import io.reactivex.CompletableSource
import kotlin.Result

internal class MemberV4Repository(val apiConfiguration: IApiV4Configuration,
                                         val dependencies: DIModule,
                                         val kcContext: KCContext,
                                         val memberStore: IMemberStore,
                                         val dateManager: IDateManager): IMemberRepository {

  override fun invalidate(completion: ((Result<Unit>) -> Unit)?) {
    try {
      // Only the last-update stamp is removed. The connected member stays stored.
      memberStore.deleteLastUpdateAt()
      completion?.invoke(Result.success(Unit))
    } catch (ex: Exception) {
      completion?.invoke(Result.failure(ex))
    }
  }

  override fun logout(completion: ((Result<Unit>) -> Unit)?) {
    try {
      memberStore.deleteConnectedMember().blockingAwait()
      // Contents are refreshed only after the member deletion has finished.
      kcContext.refreshInvalidatedContents()
      completion?.invoke(Result.success(Unit))
    } catch (ex: Exception) {
      completion?.invoke(Result.failure(ex))
    }
  }

  override fun refreshMember(completion: ((Result<Unit>) -> Unit)?) {
    try {
      val anchorDate = memberStore.getRefreshAt()
      // Refreshing happens when the stored refresh date is not after the current date.
      if (!dateManager.isAfterCurrentDate(anchorDate)) {
        // If no member is connected, the Maybe is empty and the chain completes without updating
        // anything.
        val maybe = memberStore.getConnectedMember().flatMapSingleElement {
          RemoteV4Repository.authenticateMember(this.apiConfiguration, it.login, it.decryptPassword(kcContext.androidContext), kcContext)
        }
        val singleObservable = maybe.flatMapCompletable {
          // The stamp moves forward only after authentication succeeds.
          memberStore.updateLastUpdateAtToNow()
          Completable.complete()
        }
        // Authentication errors are routed to handleAuthError, so errors other than the three
        // codes still end with a success result.
        singleObservable.onErrorResumeNext { throwable ->
          this.handleAuthError(throwable)
        }.blockingAwait()
      }
      completion?.invoke(Result.success(Unit))
    } catch (ex: Exception) {
      completion?.invoke(Result.failure(ex))
    }
  }

  private fun handleAuthError(throwable: Throwable): CompletableSource {
    if (throwable is NetworkErrorResponseV4) {
      // These error codes log the member out
      when (throwable.errorCode) {
        -42211,
        -42204,
        -42203 -> return Completable.create { emitter ->
          this.logout { it ->
            if (it.isFailure) {
              emitter.onError(it.exceptionOrNull()!!)
            } else {
              emitter.onComplete()
            }
          }
        }
      }
    }
    return Completable.complete()
  }

  override fun setAuthenticatedMember(member: KCMember?, completion: ((Result<Unit>) -> Unit)?) {
    try {
      if (member != null) {
        memberStore.saveConnectedMember(member).blockingAwait()
      } else {
        memberStore.deleteConnectedMember().blockingAwait()
      }
      completion?.invoke(Result.success(Unit))
    } catch (ex: Exception) {
      completion?.invoke(Result.failure(ex))
    }
  }
}
