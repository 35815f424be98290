/*
 * A slide with a required title, an optional "headline" read into message and an optional
 * "headlines" list read into productDescriptions.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SlidingPage(
    @Json(name = "title")
    val title: String,
    @Json(name = "headline")
    val message: String?,
    @Json(name = "headlines")
    val productDescriptions: List<ProductDescription>?
) : Serializable
