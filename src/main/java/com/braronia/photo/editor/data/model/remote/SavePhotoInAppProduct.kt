/*
 * Describes one in-app product offer mapped from JSON. Only productId is non-null, and description
 * is the one mutable property.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SavePhotoInAppProduct(
    @Json(name = "badgeText") val badgeText: String?,
    @Json(name = "description") var description: String?,
    @Json(name = "productId") val productId: String
) : Serializable
