/*
 * Pairs an operation with its status as one immutable value.
 */
package com.evdarix.dependencyinjection.model

import com.evdarix.lib.mlkc.operations.base.KCOperation
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus

data class EventOperation(val type: KCOperation, val status: KcOperationStatus)
