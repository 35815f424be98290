/*
 * Holds the JSON keys "pages", "pagesButtonText" and "iapButtonText" as nullable fields, plus two
 * getters that return the button texts with null replaced by an empty string.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SlidingInApp(
    @Json(name = "pages")
    val slidingPages: List<SlidingPage>?,
    @Json(name = "pagesButtonText")
    val pagesButtonText: String?,
    @Json(name = "iapButtonText")
    val inAppButtonText: String?
) : Serializable {

    /**
     * Returns "" when pagesButtonText is null.
     */
    val pageButtonText: String
        get() = pagesButtonText.orEmpty()

    /**
     * Returns "" when inAppButtonText is null.
     */
    val subscriptionButtonText: String
        get() = inAppButtonText.orEmpty()

}
