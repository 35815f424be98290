/*
 * Holds the texts of a save-photo purchase screen and its list of in-app products. These are read
 * from JSON keys named by the @Json annotations.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SavePhotoPurchasePage(
    @Json(name = "title") val title: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "purchaseBtnTitle") val purchaseBtnTitle: String?,
    @Json(name = "purchaseBtnPriceDescription1") val purchaseBtnDescriptions: List<SavePhotoInAppProduct>?,
    @Json(name = "watchAdBtnTitle") val watchAdBtnTitle: String?,
    @Json(name = "watchAdBtnDescription") val watchAdBtnDescription: String
) : Serializable
