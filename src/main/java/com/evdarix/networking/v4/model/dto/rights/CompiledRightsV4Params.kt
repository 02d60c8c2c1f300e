/*
 * Request body for compiled rights, sent as JSON through Gson's SerializedName keys. Auth, point
 * of sale and members are var, so a caller can change them after building the object. Accepted
 * formats and both flags take their defaults only when a Kotlin caller leaves them out.
 */
package com.evdarix.networking.v4.model.dto.rights

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params
import com.evdarix.networking.v4.model.dto.member.MemberV4Params

data class CompiledRightsV4Params(
    @SerializedName("auth")
    var auth: AuthV4Params,
    @SerializedName("point_of_sale")
    var pointOfSale: String?,
    @SerializedName("device_id")
    val deviceId: String?,
    @SerializedName("accept_formats")
    val acceptedFormats: Set<String> = setOf("x-ml-pdf"),
    @SerializedName("with_release_format")
    val withReleaseFormat: Boolean = true,
    @SerializedName("with_add_ins")
    val withAddIns: Boolean = true,
    @SerializedName("members")
    var memberParams: ArrayList<MemberV4Params>?
)
