/*
 * Converts between JSON and SlidingInApp. It maps the keys "pages", "pagesButtonText" and
 * "iapButtonText" onto slidingPages, pagesButtonText and inAppButtonText. Every field is nullable,
 * so a missing key or a JSON null leaves that field null, and reading never fails for lack of
 * data. Each element of the pages list goes through the adapter Moshi supplies for SlidingPage.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SlidingInAppJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SlidingInApp>() {

    /**
     * The when in fromJson relies on this order for the indices 0 to 2 that selectName returns.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pages", "pagesButtonText", "iapButtonText")

    private val nullableListOfSlidingPageAdapter: JsonAdapter<List<SlidingPage>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SlidingPage::class.java), emptySet(),
            "slidingPages")

    /**
     * Shared by both button-text fields; the field-name argument only labels error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "pagesButtonText")

    /**
     * 34 = 21 for "GeneratedJsonAdapter(" + 12 for "SlidingInApp" + 1 for ')'.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("SlidingInApp").append(')')
        }

    override fun fromJson(reader: JsonReader): SlidingInApp {
        var slidingPages: List<SlidingPage>? = null
        var pagesButtonText: String? = null
        var inAppButtonText: String? = null

        reader.beginObject()
        // A repeated key overwrites the earlier value, since each branch only assigns.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> slidingPages = nullableListOfSlidingPageAdapter.fromJson(reader)
                1 -> pagesButtonText = nullableStringAdapter.fromJson(reader)
                2 -> inAppButtonText = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognised keys (-1) are dropped along with their entire value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No missingProperty checks are needed because every constructor parameter accepts null.
        return SlidingInApp(
            slidingPages,
            pagesButtonText,
            inAppButtonText
        )
    }

    override fun toJson(writer: JsonWriter, value_: SlidingInApp?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as options; null values depend on the writer's
        // serializeNulls setting.
        writer.name("pages")
        nullableListOfSlidingPageAdapter.toJson(writer, value_.slidingPages)

        writer.name("pagesButtonText")
        nullableStringAdapter.toJson(writer, value_.pagesButtonText)

        writer.name("iapButtonText")
        nullableStringAdapter.toJson(writer, value_.inAppButtonText)

        writer.endObject()
    }
}
