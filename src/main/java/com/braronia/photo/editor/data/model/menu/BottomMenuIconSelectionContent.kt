/*
 * Pairs two required string identifiers, one for an icon and one for a name.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

/**
 * Unlike the data classes here, this is a plain class, so instances compare by identity.
 */
@JsonClass(generateAdapter = true)
class BottomMenuIconSelectionContent(
    @Json(name = "iconResourceIdentifier")
    val iconResourceIdentifier: String,
    @Json(name = "nameResourceIdentifier")
    val nameResourceIdentifier: String
) : Serializable
