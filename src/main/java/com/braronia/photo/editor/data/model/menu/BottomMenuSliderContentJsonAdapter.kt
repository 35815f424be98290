/*
 * Converts BottomMenuSliderContent to and from JSON with Moshi. fromJson collects the four fields
 * into nullable locals and throws for a null or missing minValue or maxValue. It calls the
 * constructor directly, because no parameter has a default and so no mask is needed. toJson writes
 * the fields back in declaration order.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BottomMenuSliderContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BottomMenuSliderContent>() {

    /**
     * selectName returns 0 to 3 in this order, or -1 for an unknown name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "minValue", "maxValue", "defaultValue", "titleResourceIdentifier"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "minValue"
    )

    /**
     * Uses the boxed Integer type so that defaultValue can be read as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "defaultValue"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "titleResourceIdentifier"
    )

    /**
     * Example: {"maxValue":100,"minValue":0} yields min 0 and max 100, with defaultValue and title
     * null, since names may come in any order and absent nullable fields stay null.
     */
    override fun fromJson(reader: JsonReader): BottomMenuSliderContent {
        var minValue: Int? = null
        var maxValue: Int? = null
        var defaultValue: Int? = null
        var titleResourceIdentifier: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    minValue = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("minValue", "minValue", reader)
                }
                1 -> maxValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxValue", "maxValue", reader)
                2 -> {
                    defaultValue = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    titleResourceIdentifier = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bounds still unset after the object closes throw missingProperty here.
        return BottomMenuSliderContent(
            minValue
                    ?: throw Util.missingProperty("minValue", "minValue", reader),
            maxValue
                    ?: throw Util.missingProperty("maxValue", "maxValue", reader),
            defaultValue,
            titleResourceIdentifier
        )
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: BottomMenuSliderContent?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("minValue")
        intAdapter.toJson(writer, value.minValue)

        writer.name("maxValue")
        intAdapter.toJson(writer, value.maxValue)

        writer.name("defaultValue")
        nullableIntAdapter.toJson(writer, value.defaultValue)

        writer.name("titleResourceIdentifier")
        nullableStringAdapter.toJson(writer, value.titleResourceIdentifier)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "BottomMenuSliderContent" + ")"
    }
}
