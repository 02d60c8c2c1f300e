/*
 * Request body for rights, with the same auth, point of sale, device and members as the compiled
 * request, but without format or add-in options.
 */
package com.evdarix.networking.v4.model.dto.rights

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params
import com.evdarix.networking.v4.model.dto.member.MemberV4Params

data class RightsV4Params(
    @SerializedName("auth")
    var auth: AuthV4Params,
    @SerializedName("point_of_sale")
    var pointOfSale: String?,
    @SerializedName("device_id")
    val deviceId: String?,
    @SerializedName("raw")
    var raw: Boolean = true,
    @SerializedName("members")
    var memberParams: ArrayList<MemberV4Params>?
)
