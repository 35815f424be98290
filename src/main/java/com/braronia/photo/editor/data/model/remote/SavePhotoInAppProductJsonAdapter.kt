/*
 * Reads and writes SavePhotoInAppProduct as a JSON object through Moshi, in the same way as the
 * PurchaseRequest adapter. Keys are matched against a fixed name table, values pass through cached
 * string adapters into locals, and the constructor runs only after the object closes. Only
 * productId is required, and badgeText and description may be null or absent.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SavePhotoInAppProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SavePhotoInAppProduct>() {
    /**
     * The index order here (0 badgeText, 1 description, 2 productId) must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("badgeText",
            "description", "productId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "badgeText")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "productId")

    /**
     * 43 is the exact length of "GeneratedJsonAdapter(SavePhotoInAppProduct)": 21 + 21 + 1.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("SavePhotoInAppProduct").append(')') }

    override fun fromJson(reader: JsonReader): SavePhotoInAppProduct {
        var badgeText: String? = null
        var description: String? = null
        var productId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> badgeText = nullableStringAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                // A null result for productId throws at this key, while an absent key instead
                // throws at construction below.
                2 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "productId", "productId", reader)
                -1 -> {
                    // Unmatched keys are dropped along with their whole value, including any
                    // nested objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SavePhotoInAppProduct(
            badgeText = badgeText,
            description = description,
            productId = productId ?: throw Util.missingProperty("productId", "productId",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SavePhotoInAppProduct?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("badgeText")
        nullableStringAdapter.toJson(writer, value.badgeText)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)

        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.endObject()
    }
}
