/*
 * Gson fills this from the "slides" key; missing slides leave null.
 */
package com.evdarix.networking.v4.model.dto.carousel

import com.google.gson.annotations.SerializedName

data class CarouselResponse(
    @SerializedName("slides")
    val slides: ArrayList<SlideResponse>?
)
