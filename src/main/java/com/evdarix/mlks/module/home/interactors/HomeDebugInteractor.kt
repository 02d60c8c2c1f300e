/*
 * Removes the most recent issue and its release records from the local Realm store as a
 * Completable. The deletion runs only when the Completable is subscribed, and it completes even if
 * no issue exists.
 */
package com.evdarix.mlks.module.home.interactors

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.core.utilities.model.KSIssue
import com.evdarix.mlks.module.abstracts.BaseContract
import io.reactivex.Completable
import io.reactivex.CompletableEmitter

class HomeDebugInteractor(val kcContext: KCContext) : BaseContract.Interactor {

    /**
     * Deletes last issue from device (For debug purposes only)
     * @param interactor
     * @param emitter
     * @see KCIssue
     * @see KSIssue
     * @see KCIssueRelease
     */
    private fun deleteLastIssue(interactor: HomeDebugInteractor, emitter: CompletableEmitter) {
        val realm = Utils.getRealmInstance()
        KSIssue.getLastIssue(interactor.kcContext)?.let { lastIssue ->
            realm.beginTransaction()
            // Releases whose parentIssue matches are deleted in the same transaction as the issue,
            // so the commit removes both together.
            realm.where(KCIssueRelease::class.java).equalTo("parentIssue.objectId", lastIssue.objectId)
                .findAll().deleteAllFromRealm()
            lastIssue.deleteFromRealm()
            realm.commitTransaction()
        }
        // Also reached when no last issue is found, so an empty store completes instead of
        // failing.
        emitter.onComplete()
    }

    fun deleteLastIssueDebug(): Completable {
        return Completable.create { emitter -> deleteLastIssue(this, emitter) }
    }
}
