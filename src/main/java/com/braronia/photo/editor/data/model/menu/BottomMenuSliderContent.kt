/*
 * Holds slider bounds plus an optional default value and title as Serializable data. minValue and
 * maxValue are required, and Moshi generates its JSON adapter.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BottomMenuSliderContent(
    @Json(name = "minValue")
    val minValue: Int,
    @Json(name = "maxValue")
    val maxValue: Int,
    @Json(name = "defaultValue")
    val defaultValue: Int?,
    @Json(name = "titleResourceIdentifier")
    val titleResourceIdentifier: String?
): Serializable
