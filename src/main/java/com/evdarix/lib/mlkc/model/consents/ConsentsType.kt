package com.evdarix.lib.mlkc.model.consents

/**
 * The kinds of consent that the user gives, which the tracking services are told of.
 */
enum class ConsentsType {
    ADVERTISING, ANALYTICS, CRASH_REPORT
}
