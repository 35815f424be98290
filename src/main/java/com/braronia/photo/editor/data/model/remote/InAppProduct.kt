/*
 * Holds one in-app product read from JSON through a Moshi-generated adapter. badge may be null,
 * and title and priceText can be reassigned.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InAppProduct(
    @Json(name = "badge") val badge: String?,
    @Json(name = "title") var title: String,
    @Json(name = "priceText") var priceText: String,
    @Json(name = "productId") val productId: String
) : Serializable {
}
