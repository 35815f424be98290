/*
 * Reads and writes ProductDescription as a JSON object with productId and headline keys through
 * Moshi's streaming API. One String delegate adapter from the supplied Moshi serves both fields,
 * and keys are matched by their index in the options table. Both fields are required: a JSON null
 * raises unexpectedNull during the loop, and an absent key raises missingProperty after it.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDescriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductDescription>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "productId",
        "headline"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "productId"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductDescription)"
    }

    override fun fromJson(reader: JsonReader): ProductDescription {
        var productId: String? = null
        var headline: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and their values are skipped whole. For example,
            // {"productId":"a","headline":"b","extra":[1]} gives ProductDescription("a", "b").
            when (reader.selectName(options)) {
                0 -> productId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "productId",
                        "productId",
                        reader
                    )
                1 -> headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "headline",
                    "headline",
                    reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ProductDescription(
            productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
            headline = headline ?: throw Util.missingProperty("headline", "headline", reader)
        )
    }

    /**
     * Writes productId and then headline. A null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ProductDescription?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.name("headline")
        stringAdapter.toJson(writer, value.headline)
        writer.endObject()
    }
}
