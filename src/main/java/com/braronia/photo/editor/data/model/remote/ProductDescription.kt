/*
 * Holds a product id with its headline text, mapped to JSON keys of the same names.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProductDescription(
    @Json(name = "productId") val productId: String,
    @Json(name = "headline") val headline: String
) : Serializable
