package com.evdarix.lib.mlkc.operations.base;

/**
 * The stages of an operation that the repositories report to their listeners.
 */
public enum KcOperationStatus {
    STARTED, SUCCEEDED, FAILED
}
