/*
 * Wraps the top-level JSON object whose one required key holds the ordered list of bottom menu
 * entries.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BottomMenuContentData(
    @Json(name = "bottomMenuContents")
    val bottomMenuContents: MutableList<BottomMenuContent>
) : Serializable
