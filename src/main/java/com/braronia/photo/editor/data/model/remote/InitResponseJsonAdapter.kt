/*
 * Turns the init response JSON object into an InitResponse and back, using Moshi's streaming
 * reader and writer. Field values go through delegate adapters taken from the supplied Moshi. JSON
 * keys are matched by their index in a fixed options table, so the table order and the branches in
 * fromJson must stay aligned. Four properties are required and non-null, while
 * savePhotoPurchasePage may be absent or null.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InitResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InitResponse>() {

    /**
     * selectName returns the index in this order, 0 for isPremium through 4 for savePhotoPurchase.
     * The JSON keys "iapScreen" and "savePhotoPurchase" fill the properties inAppScreen and
     * savePhotoPurchasePage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isPremium",
        "userHash",
        "slidingInApp",
        "iapScreen",
        "savePhotoPurchase"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "isPremium"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userHash"
    )

    private val slidingInAppAdapter: JsonAdapter<SlidingInApp> = moshi.adapter(
        SlidingInApp::class.java,
        emptySet(),
        "slidingInApp"
    )

    private val inAppScreenAdapter: JsonAdapter<InAppScreen> = moshi.adapter(
        InAppScreen::class.java,
        emptySet(),
        "inAppScreen"
    )

    private val nullableSavePhotoPurchasePageAdapter: JsonAdapter<SavePhotoPurchasePage> =
        moshi.adapter(
            SavePhotoPurchasePage::class.java,
            emptySet(),
            "savePhotoPurchasePage"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(InitResponse)"
    }

    override fun fromJson(reader: JsonReader): InitResponse {
        // Each local starts null, so after the loop a null means the key never appeared. This is
        // how a missing key is told apart from a value that was read.
        var isPremium: Boolean? = null
        var userHash: String? = null
        var slidingInApp: SlidingInApp? = null
        var inAppScreen: InAppScreen? = null
        var savePhotoPurchasePage: SavePhotoPurchasePage? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For a key not in options, selectName returns -1 without consuming the name, which is
            // why skipName and then skipValue follow. A repeated key simply overwrites the earlier
            // value.
            when (reader.selectName(options)) {
                0 -> isPremium =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isPremium",
                        "isPremium",
                        reader
                    )
                1 -> userHash =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userHash",
                        "userHash",
                        reader
                    )
                2 -> slidingInApp =
                    slidingInAppAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "slidingInApp",
                        "slidingInApp",
                        reader
                    )
                3 -> inAppScreen =
                    inAppScreenAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "inAppScreen",
                        "iapScreen",
                        reader
                    )
                // There is no null check here, so an explicit JSON null and an absent key both
                // leave savePhotoPurchasePage null.
                4 -> savePhotoPurchasePage = nullableSavePhotoPurchasePageAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, an object carrying isPremium, userHash and slidingInApp but no iapScreen
        // gets through the loop. It then fails here with missingProperty naming iapScreen.
        return InitResponse(
            isPremium = isPremium ?: throw Util.missingProperty("isPremium", "isPremium", reader),
            userHash = userHash ?: throw Util.missingProperty("userHash", "userHash", reader),
            slidingInApp = slidingInApp
                ?: throw Util.missingProperty("slidingInApp", "slidingInApp", reader),
            inAppScreen = inAppScreen
                ?: throw Util.missingProperty("inAppScreen", "iapScreen", reader),
            savePhotoPurchasePage = savePhotoPurchasePage
        )
    }


    /**
     * Keys are written in a fixed order, under the same names fromJson matches, so this output can
     * be read back by fromJson.
     */
    override fun toJson(writer: JsonWriter, value: InitResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("isPremium")
        booleanAdapter.toJson(writer, value.isPremium)
        writer.name("userHash")
        stringAdapter.toJson(writer, value.userHash)
        writer.name("slidingInApp")
        slidingInAppAdapter.toJson(writer, value.slidingInApp)
        writer.name("iapScreen")
        inAppScreenAdapter.toJson(writer, value.inAppScreen)
        writer.name("savePhotoPurchase")
        nullableSavePhotoPurchasePageAdapter.toJson(writer, value.savePhotoPurchasePage)
        writer.endObject()
    }
}
