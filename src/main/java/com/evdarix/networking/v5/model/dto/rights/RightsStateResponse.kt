/*
 * Carries one status string from JSON, meant to be compared against the companion's three
 * constants.
 */
package com.evdarix.networking.v5.model.dto.rights

import com.google.gson.annotations.SerializedName

/**
 * An instance built in Kotlin without arguments has FAILURE_STATUS as its status.
 */
data class RightsStateResponse(
    @SerializedName(value = "status") var status: String = FAILURE_STATUS,
) {
    companion object {
        val SUCCESS_STATUS = "success"

        val PENDING_STATUS = "pending"

        val FAILURE_STATUS = "failure"
    }
}
