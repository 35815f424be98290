/*
 * Holds one bottom menu entry read from JSON: a required type string plus optional sliders,
 * selection and icon lists, and an apply-button flag, each null when absent.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

/**
 * Only bottomMenuType must be non-null, and every property is var, so callers may change a parsed
 * entry in place.
 */
@JsonClass(generateAdapter = true)
data class BottomMenuContent(
    @Json(name = "bottomMenuType")
    var bottomMenuType: String,
    @Json(name = "sliderContent1")
    var sliderContent1: BottomMenuSliderContent?,
    @Json(name = "sliderContent2")
    var sliderContent2: BottomMenuSliderContent?,
    @Json(name = "bottomMenuSelectionContents")
    var bottomMenuSelectionContents: MutableList<BottomMenuSelectionContent>?,
    @Json(name = "iconSelectionContents")
    var iconSelectionContents: MutableList<BottomMenuIconSelectionContent>?,
    @Json(name = "iconSelectionApplyButtonVisibility")
    var iconSelectionApplyButtonVisibility: Boolean?
) : Serializable
