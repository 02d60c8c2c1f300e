/*
 * One carousel slide, holding its per-screen images and an action string, both nullable.
 */
package com.evdarix.networking.v4.model.dto.carousel

import com.google.gson.annotations.SerializedName

data class SlideResponse(
    @SerializedName("images")
    val images: ImageResponse?,
    @SerializedName("action")
    val action: String?
)
