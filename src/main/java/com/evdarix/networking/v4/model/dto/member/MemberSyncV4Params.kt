/*
 * Gson request body pairing a cache time with an optional, nested login and password block.
 */
package com.evdarix.networking.v4.model.dto.member

import com.google.gson.annotations.SerializedName

class MemberSyncV4Params(

        @SerializedName("cache_time")
    var cacheTime: Int = 3600,

        @SerializedName("params")
        var params: Params? = null) {


    /**
     * Both credentials are nullable; Gson drops null fields unless configured to serialize nulls.
     */
    class Params(

            @SerializedName("login")
            var login: String?,

            @SerializedName("password")
            var password: String?)
}
