/*
 * Describes a selection menu's content as Serializable, JSON-mapped data with a Moshi-generated
 * adapter. Only type is required, and selectionArrayResourceIdentifier defaults to null.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
class BottomMenuSelectionContent(
    @Json(name = "titleResourceIdentifier")
    val titleResourceIdentifier: String?,

    @Json(name = "type")
    val type: String,

    @Json(name = "selectionArrayResourceIdentifier")
    val selectionArrayResourceIdentifier: String? = null
): Serializable
