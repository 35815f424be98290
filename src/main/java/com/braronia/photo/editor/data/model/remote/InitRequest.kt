/*
 * Describes the device and app details sent as one JSON object through Moshi. deviceToken and
 * addId may be null, and addId and localePrefix are written under different JSON key names.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InitRequest(
    @Json(name = "deviceId")
    val deviceId: String,
    @Json(name = "deviceToken")
    val deviceToken: String?,
    @Json(name = "idfa")
    val addId: String?,
    @Json(name = "localeIdentifier")
    val localePrefix: String,
    @Json(name = "platform")
    val platform: String,
    @Json(name = "appVersion")
    val appVersion: String,
    @Json(name = "osVersion")
    val osVersion: String,
) : Serializable
