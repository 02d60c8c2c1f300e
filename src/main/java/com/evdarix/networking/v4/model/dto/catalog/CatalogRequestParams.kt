/*
 * Gson serializes this catalog request body under the annotated snake_case keys. The three boolean
 * flags default to true, and the description list defaults to a single "title".
 */
package com.evdarix.networking.v4.model.dto.catalog

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params

/**
 * Callers must pass productIds, depth, auth, pointOfSale and startDate. withDescription and
 * issuesByVersion are var, so they can be changed after construction, and withPreview is sent as
 * "with_previews".
 */
data class CatalogRequestParams(
    @SerializedName("with_previews")
    val withPreview: Boolean = true,
    @SerializedName("with_add_ins")
    val withAddIns: Boolean = true,
    @SerializedName("with_size")
    val withSize: Boolean = true,
    @SerializedName("with_product_ids")
    val productIds: List<String?>?,
    @SerializedName("with_description")
    var withDescription: List<String?> = listOf("title"),
    @SerializedName("accept_formats")
    val acceptFormat: List<String?> = listOf("x-ml-pdf"),
    @SerializedName("issues_by_version")
    var issuesByVersion: Int? = null,
    @SerializedName("depth")
    val depth: String?,
    @SerializedName("auth")
    val auth: AuthV4Params,
    @SerializedName("point_of_sale")
    val pointOfSale: String?,
    @SerializedName("start_date")
    val startDate: String?
)
