/*
 * Wraps one optional string read from the JSON key default.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InAppScreenShowBadge(
    @Json(name = "default")
    val default: String?
) : Serializable
