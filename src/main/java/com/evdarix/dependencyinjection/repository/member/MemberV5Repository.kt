/*
 * Keeps the locally stored connected member in step with the member API and reports each operation
 * through an optional Result callback, blocking the caller until store or network work finishes.
 * refreshMember runs refreshMemberProcess, which picks one path: synchronize then fetch when no
 * member is stored or the sync time check fails, fetch only when the update time check fails,
 * otherwise nothing. Concurrent refreshMember calls await one shared Completable kept in
 * refreshInProgress under the instance lock. API failures go to the three error callback classes
 * and are then swallowed.
 */
package com.evdarix.dependencyinjection.repository.member

import com.evdarix.lib.mlkc.dependencies.managers.device.IDateManager
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.networking.v5.api.service.MemberService
import com.evdarix.networking.v5.model.dto.user.UserInformationResponse
import io.reactivex.Completable

class MemberV5Repository(val dateManager: IDateManager,
                         val memberService: MemberService,
                         val memberStore: IMemberStore) : IMemberRepository {

  /**
   * Copies only id and extra; every other KCMember field keeps its default.
   */
  fun convertMemberFromApiToStore(memberFromApi: UserInformationResponse): KCMember{
    val member= KCMember()
    member.mid = memberFromApi.id
    member.rawInfo = memberFromApi.extra
    return member
  }

  /**
   * Removes both timestamps that refreshMemberProcess reads; store exceptions reach completion as
   * a failure instead of being thrown.
   */
  override fun invalidate(completion: ((Result<Unit>) -> Unit)?) {
    try {
      memberStore.deleteLastUpdateAt()
      memberStore.deleteLastSyncAt()
      completion?.invoke(Result.success(Unit))
    }catch (e: Exception){
      completion?.invoke(Result.failure(e))
    }
  }

  override fun logout(completion: ((Result<Unit>) -> Unit)?) {
    setAuthenticatedMember(null, completion)
  }

  override fun refreshMember(completion: ((Result<Unit>) -> Unit)?) {
    try{
      // Checking and setting refreshInProgress under one lock lets a second caller reuse the
      // running refresh; the terminate and dispose hooks clear it so the next call starts anew.
      val refresh = synchronized(this) {
        val current = refreshInProgress ?: refreshMemberProcess()
            .toObservable<Unit>()
            .share()
            .ignoreElements()
            .doOnTerminate { synchronized(this) { refreshInProgress = null } }
            .doOnDispose { synchronized(this) { refreshInProgress = null } }

        refreshInProgress = current
        current
      }

      // Blocks until the shared refresh ends; since each branch ends in onErrorComplete, API
      // errors still report success here.
      refresh?.blockingAwait()
      completion?.invoke(Result.success(Unit))
    }
    catch (e: Exception){
      completion?.invoke(Result.failure(e))
    }
  }

  fun refreshMemberFromApi(): Completable =
      memberService.getUserInformation()
          .flatMapCompletable { memberFromApi ->
            val member = convertMemberFromApiToStore(memberFromApi)

            memberStore.saveConnectedMember(member)
          }

  /**
   * defer reads the timestamps and stored member at each subscription, not when the Completable is
   * built.
   */
  fun refreshMemberProcess(): Completable = Completable.defer {
    val lastSyncAt = memberStore.getSyncAt()
    val lastUpdateAt = memberStore.getRefreshAt()

    when{
      memberStore.getConnectedMember().blockingGet() == null ->
        memberService.synchronizeUser()
            .andThen(refreshMemberFromApi())
            .doOnComplete { memberStore.updateLastSyncAtToNow() }
            .doOnError(UpdateLastUpdateOnNotImplemented(this))
            .onErrorComplete()
      !dateManager.isAfterCurrentDate(lastSyncAt) ->
        memberService.synchronizeUser()
            .andThen(refreshMemberFromApi())
            .doOnComplete { memberStore.updateLastSyncAtToNow() }
            .doOnError(UpdateLastSyncOnNotImplemented(this))
            .onErrorComplete()
      !dateManager.isAfterCurrentDate(lastUpdateAt) ->
        refreshMemberFromApi()
            .doOnError(UpdateLastUpdateOnRefreshError(this))
            .onErrorComplete()
      else -> Completable.complete()
    }
  }

  // Shared so that concurrent callers await the same running refresh
  private var refreshInProgress: Completable? = null

  override fun setAuthenticatedMember(member: KCMember?, completion: ((Result<Unit>) -> Unit)?) {
    try{
      // A null member deletes the stored one, which is how logout works.
      val call = if(member != null) memberStore.saveConnectedMember(member)
      else memberStore.deleteConnectedMember()
      call.blockingAwait()
      completion?.invoke(Result.success(Unit))
    }catch (e: Exception){
      completion?.invoke(Result.failure(e))
    }
  }
}
