/*
 * Converts between JSON objects and SavePhotoPurchasePage. Keys are read in any order into local
 * variables, and the object is built once the closing brace is reached. Five of the six fields
 * accept null or a missing key. Only watchAdBtnDescription must be present and non-null, and
 * reading fails otherwise. Writing emits the same six keys in a fixed order, so output from toJson
 * reads back through fromJson.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SavePhotoPurchasePageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SavePhotoPurchasePage>() {
    /**
     * The index that selectName returns is a position in this list, so index 3, the key
     * "purchaseBtnPriceDescription1", fills purchaseBtnDescriptions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "description", "purchaseBtnTitle", "purchaseBtnPriceDescription1", "watchAdBtnTitle",
        "watchAdBtnDescription"
    )
    /**
     * A single instance serves all four nullable string fields; the "title" argument only labels
     * Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val nullableListOfSavePhotoInAppProductAdapter: JsonAdapter<List<SavePhotoInAppProduct>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SavePhotoInAppProduct::class.java),
        emptySet(), "purchaseBtnDescriptions")

    /**
     * Same String type as nullableStringAdapter, but fromJson rejects a null it returns for
     * watchAdBtnDescription.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "watchAdBtnDescription")

    /**
     * Capacity 43 is the exact length: 21 characters for "GeneratedJsonAdapter(", 21 for
     * "SavePhotoPurchasePage" and one for ')'.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("SavePhotoPurchasePage").append(')')
        }

    override fun fromJson(reader: JsonReader): SavePhotoPurchasePage {
        var title: String? = null
        var description: String? = null
        var purchaseBtnTitle: String? = null
        var purchaseBtnDescriptions: List<SavePhotoInAppProduct>? = null
        var watchAdBtnTitle: String? = null
        var watchAdBtnDescription: String? = null

        reader.beginObject()
        // Each case only reassigns its variable, so a key repeated in the input keeps its last
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> purchaseBtnTitle = nullableStringAdapter.fromJson(reader)
                3 -> purchaseBtnDescriptions = nullableListOfSavePhotoInAppProductAdapter.fromJson(reader)
                4 -> watchAdBtnTitle = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null fails here at the key, while a key that never appears
                // fails only at the missingProperty check after the loop.
                5 -> watchAdBtnDescription = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("watchAdBtnDescription", "watchAdBtnDescription", reader)
                -1 -> {
                    // Keys not in options come back as -1 and are skipped together with their
                    // whole value, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the last argument is checked; the other five pass through as null when absent.
        return SavePhotoPurchasePage(
            title,
            description,
            purchaseBtnTitle,
            purchaseBtnDescriptions,
            watchAdBtnTitle,
            watchAdBtnDescription ?: throw Util.missingProperty("watchAdBtnDescription",
                    "watchAdBtnDescription", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SavePhotoPurchasePage?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null fields are still given a name; whether they appear in the output depends on the
        // writer's serializeNulls setting.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)

        writer.name("purchaseBtnTitle")
        nullableStringAdapter.toJson(writer, value_.purchaseBtnTitle)

        writer.name("purchaseBtnPriceDescription1")
        nullableListOfSavePhotoInAppProductAdapter.toJson(writer, value_.purchaseBtnDescriptions)

        writer.name("watchAdBtnTitle")
        nullableStringAdapter.toJson(writer, value_.watchAdBtnTitle)

        writer.name("watchAdBtnDescription")
        stringAdapter.toJson(writer, value_.watchAdBtnDescription)

        writer.endObject()
    }
}
