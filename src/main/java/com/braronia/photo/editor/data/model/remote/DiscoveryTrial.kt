/*
 * Carries sixteen strings read from JSON as one Serializable value, covering headlines, counter
 * text, item titles and descriptions, button labels and a productId.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DiscoveryTrial(
    @Json(name = "headline1") val headline1: String,
    @Json(name = "headlineHighlight") val headlineHighlight: String,
    @Json(name = "counterTitle") val counterTitle: String,
    @Json(name = "counterBottomDesc") val counterBottomDesc: String,
    @Json(name = "buttonYES") val buttonYES: String,
    @Json(name = "buttonNO") val buttonNO: String,
    @Json(name = "title") val title: String,
    @Json(name = "headline2") val headline2: String,
    @Json(name = "item1Title") val item1Title: String,
    @Json(name = "item1Desc") val item1Desc: String,
    @Json(name = "item2Title") val item2Title: String,
    @Json(name = "item2Desc") val item2Desc: String,
    @Json(name = "startNowText") val startNowText: String,
    @Json(name = "buttonTitle") val buttonTitle: String,
    @Json(name = "buttonTopText") val buttonTopText: String,
    @Json(name = "productId") val productId: String,
) : Serializable
