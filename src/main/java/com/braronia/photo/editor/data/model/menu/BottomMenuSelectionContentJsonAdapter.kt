/*
 * Reads and writes BottomMenuSelectionContent as a JSON object in which type is required and the
 * other two strings may be null. fromJson gathers fields into locals and tracks in a bit mask
 * which defaulted parameters were supplied. It then builds the object through the constructor that
 * takes that mask and a marker, found once by reflection and cached. toJson writes all three names
 * in a fixed order.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class BottomMenuSelectionContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BottomMenuSelectionContent>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "titleResourceIdentifier", "type", "selectionArrayResourceIdentifier"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "titleResourceIdentifier"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type"
    )

    /**
     * Volatile so a constructor cached by one thread is seen by others; two threads racing here at
     * worst both repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BottomMenuSelectionContent>? = null

    override fun fromJson(reader: JsonReader): BottomMenuSelectionContent {
        var titleResourceIdentifier: String? = null
        var type: String? = null
        var selectionArrayResourceIdentifier: String? = null
        // A set bit tells the constructor to use that parameter's Kotlin default. Only bit 2, the
        // third parameter, is ever cleared, because it is the only one with a default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Title has no default, so it needs no mask bit and accepts JSON null as given.
                0 ->
                    titleResourceIdentifier = nullableStringAdapter.fromJson(reader)
                // A JSON null for type throws at once; an absent type throws only when the object
                // is built.
                1 ->
                    type = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> {
                    selectionArrayResourceIdentifier = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffb clears bit 2, turning -1 into -5, so a value given in the JSON,
                    // even null, is kept instead of the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list is the three strings, the int mask and the marker type; the marker
        // argument itself is passed as null.
        val localConstructor: Constructor<BottomMenuSelectionContent> = constructorRef
                ?: BottomMenuSelectionContent::class.java.getDeclaredConstructor(
                        String::class.java, 
                        String::class.java, 
                        String::class.java, 
                        Int::class.java, 
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also { constructorRef = it }
        return localConstructor.newInstance(
            titleResourceIdentifier, 
            type ?: throw Util.missingProperty("type", "type", reader), 
            selectionArrayResourceIdentifier, 
            mask0, 
            null
        )
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: BottomMenuSelectionContent?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("titleResourceIdentifier")
        nullableStringAdapter.toJson(writer, value.titleResourceIdentifier)

        writer.name("type")
        stringAdapter.toJson(writer, value.type)

        writer.name("selectionArrayResourceIdentifier")
        nullableStringAdapter.toJson(writer, value.selectionArrayResourceIdentifier)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "BottomMenuSelectionContent" + ")"
    }
}
