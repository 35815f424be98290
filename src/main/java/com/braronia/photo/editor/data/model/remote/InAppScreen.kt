/*
 * Holds an in-app screen's product list, an optional title and description, and badge settings.
 * Only the list is non-null, and its JSON key is iapProducts.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InAppScreen(
    @Json(name = "iapProducts")
    val inAppProducts: MutableList<InAppProduct>,
    @Json(name = "title")
    val title: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "showBadge")
    val showBadge: InAppScreenShowBadge?
) : Serializable
