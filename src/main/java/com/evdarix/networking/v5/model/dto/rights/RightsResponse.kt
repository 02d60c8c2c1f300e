/*
 * Wraps the list of rights found under the JSON key rights.
 */
package com.evdarix.networking.v5.model.dto.rights

import com.google.gson.annotations.SerializedName

/**
 * An instance built in Kotlin without arguments has an empty list.
 */
data class RightsResponse(
    @SerializedName(value = "rights") var rights: List<RightResponse> = emptyList(),
)
