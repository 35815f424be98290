/*
 * Converts between JSON and SlidingPage. "title" is required and non-null, while "headline" and
 * "headlines" feed the optional message and productDescriptions. Keys are collected in any order
 * during one pass. The page is built only after the object closes, so a missing title is detected
 * there. Writing emits the three keys in the same order as the options list.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SlidingPageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SlidingPage>() {

    /**
     * selectName returns 0, 1 or 2 by position here, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "headline", "headlines")

    /**
     * Serves only title; it yields null for a JSON null, which fromJson then rejects.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "title"
    )

    /**
     * Its "message" argument only labels errors; the JSON key is "headline".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableListOfProductDescriptionAdapter: JsonAdapter<List<ProductDescription>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProductDescription::class.java),
        emptySet(), "productDescriptions")

    /**
     * 33 = 21 for "GeneratedJsonAdapter(" + 11 for "SlidingPage" + 1 for ')'.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("SlidingPage").append(')')
        }

    override fun fromJson(reader: JsonReader): SlidingPage {
        var title: String? = null
        var message: String? = null
        var productDescriptions: List<ProductDescription>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"title": null} throws here, while {} passes the loop and fails at
                // the missingProperty check when the page is built.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                2 -> productDescriptions = nullableListOfProductDescriptionAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped with their whole value, so extra fields do not
                    // break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only title is checked; message and productDescriptions stay null when absent.
        return SlidingPage(
            title ?: throw Util.missingProperty("title", "title", reader),
            message,
            productDescriptions
        )
    }

    override fun toJson(writer: JsonWriter, value_: SlidingPage?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        // title is non-null in SlidingPage, so this pair is always written with a string value.
        stringAdapter.toJson(writer, value_.title)

        writer.name("headline")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.name("headlines")
        nullableListOfProductDescriptionAdapter.toJson(writer, value_.productDescriptions)

        writer.endObject()
    }
}
