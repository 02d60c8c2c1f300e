package com.evdarix.dependencyinjection.repository.remoteV4

import com.evdarix.lib.mlkc.operations.base.KCOperation
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus
import io.reactivex.Completable

/**
 * Tells the listeners of the repositories' operations how each one goes.
 */
interface IEventsRepository {

    fun emitEvent(operation: KCOperation, status: KcOperationStatus): Completable

    fun emitError(operation: KCOperation, throwable: Throwable): Completable
}
