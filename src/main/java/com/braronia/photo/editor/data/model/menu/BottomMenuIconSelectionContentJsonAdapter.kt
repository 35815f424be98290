/*
 * Converts BottomMenuIconSelectionContent to and from a JSON object whose two string fields are
 * both required. fromJson matches each name against the options table and keeps each value in a
 * local. It builds the object only after the closing brace. toJson writes the same two names back
 * in a fixed order. One string adapter serves both fields.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BottomMenuIconSelectionContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BottomMenuIconSelectionContent>() {

    /**
     * The order here fixes what selectName returns: 0 for iconResourceIdentifier, 1 for
     * nameResourceIdentifier, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "iconResourceIdentifier", "nameResourceIdentifier"
    )

    /**
     * Shared by both fields; the last argument only names the property in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "iconResourceIdentifier"
    )

    /**
     * A JSON null in either field throws at once, while a field absent from the object throws only
     * after endObject. A repeated name overwrites the earlier value, so the last one wins.
     */
    override fun fromJson(reader: JsonReader): BottomMenuIconSelectionContent {
        var iconResourceIdentifier: String? = null
        var nameResourceIdentifier: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    iconResourceIdentifier = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "iconResourceIdentifier",
                                "iconResourceIdentifier",
                                reader
                            )
                }
                1 -> {
                    nameResourceIdentifier = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "nameResourceIdentifier",
                                "nameResourceIdentifier",
                                reader
                            )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"iconResourceIdentifier":"a"} leaves nameResourceIdentifier null, so
        // missingProperty is thrown here for that field.
        return BottomMenuIconSelectionContent(
            iconResourceIdentifier
                    ?: throw Util.missingProperty(
                        "iconResourceIdentifier", "iconResourceIdentifier", reader
                    ),
            nameResourceIdentifier
                    ?: throw Util.missingProperty(
                        "nameResourceIdentifier", "nameResourceIdentifier", reader
                    )
        )
    }

    /**
     * A null value is refused instead of being written as JSON null; the icon field is always
     * written before the name field.
     */
    override fun toJson(writer: JsonWriter, value: BottomMenuIconSelectionContent?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("iconResourceIdentifier")
        stringAdapter.toJson(writer, value.iconResourceIdentifier)

        writer.name("nameResourceIdentifier")
        stringAdapter.toJson(writer, value.nameResourceIdentifier)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "BottomMenuIconSelectionContent" + ")"
    }
}
