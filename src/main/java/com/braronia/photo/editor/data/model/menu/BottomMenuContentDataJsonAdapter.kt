/*
 * Converts BottomMenuContentData to and from JSON. fromJson matches each key against a fixed
 * option table, passes the list value to a Moshi list adapter for BottomMenuContent, and skips
 * unknown keys. toJson writes the single key back. The list adapter is fetched once per instance
 * and used in both directions.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BottomMenuContentDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BottomMenuContentData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bottomMenuContents")

  /**
   * The last argument only names the field in error messages.
   */
  private val mutableListOfBottomMenuContentAdapter: JsonAdapter<MutableList<BottomMenuContent>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      BottomMenuContent::class.java), emptySet(), "bottomMenuContents")

  /**
   * The capacity 43 is the exact length of the built text: 21 + 21 + 1 characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("BottomMenuContentData").append(')') }

  override fun fromJson(reader: JsonReader): BottomMenuContentData {
    var bottomMenuContents: MutableList<BottomMenuContent>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key. A repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while an absent key fails below in missingProperty. An
        // empty array is kept as an empty list.
        0 -> bottomMenuContents = mutableListOfBottomMenuContentAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("bottomMenuContents", "bottomMenuContents",
                    reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BottomMenuContentData(
        bottomMenuContents = bottomMenuContents ?: throw Util.missingProperty("bottomMenuContents", "bottomMenuContents", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BottomMenuContentData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bottomMenuContents")
    mutableListOfBottomMenuContentAdapter.toJson(writer, value.bottomMenuContents)
    writer.endObject()
  }
}
