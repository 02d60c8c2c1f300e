package com.evdarix.lib.mlkc.utilities

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation
import com.evdarix.lib.mlkc.operations.standard.KCGetIssueOperation

/**
 * Enqueue a [KCGetIssueOperation] for the given issue mid, unless one is already pending
 *
 * @param context Context for the operation to be enqueue on
 * @param issueMid Mid of the KCIssue to retrieve
 */
fun getIssue(context: KCContext, issueMid: String) {
    // Deduplicates by mid only, so a pending fetch for the same issue suppresses this request
    // instead of queuing a second one.
    val operations = KCBaseOperation.getPendingOperations(KCGetIssueOperation::class.java).find {
        it.issueMid == issueMid
    }
    if (operations != null) {
        return
    }

    context.enqueueOperation(KCGetIssueOperation(context, issueMid))
}
