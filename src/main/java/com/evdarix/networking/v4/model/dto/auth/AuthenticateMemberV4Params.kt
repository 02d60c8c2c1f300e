/*
 * Forms the member authentication body: the auth block, an optional point of sale, a required
 * database identifier and sync settings, under snake_case keys.
 */
package com.evdarix.networking.v4.model.dto.auth

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.member.MemberSyncV4Params

data class AuthenticateMemberV4Params(
    @field:SerializedName("auth")
    var auth: AuthV4Params,

    @field:SerializedName("point_of_sale")
    var pointOfSale: String?,

    @field:SerializedName("database")
    val databaseMid: String,

    @field:SerializedName("sync")
    val memberSyncParams: MemberSyncV4Params

)
