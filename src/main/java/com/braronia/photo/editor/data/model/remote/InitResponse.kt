/*
 * Holds the server's init reply: a premium flag, a user hash and nested screen configurations.
 * Only savePhotoPurchasePage may be null, and isPremium can be changed after parsing.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InitResponse(
    @Json(name = "isPremium")
    var isPremium: Boolean,
    @Json(name = "userHash")
    val userHash: String,
    @Json(name = "slidingInApp")
    val slidingInApp: SlidingInApp,
    @Json(name = "iapScreen")
    val inAppScreen: InAppScreen,
    @Json(name = "savePhotoPurchase")
    val savePhotoPurchasePage: SavePhotoPurchasePage?
) : Serializable
