/*
 * Converts InAppScreenShowBadge to and from a one-key JSON object whose key default maps to the
 * single nullable property. Unknown keys are skipped, so an empty object, or one without default,
 * yields a badge whose default is null. toJson always names the key and throws on a null badge.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InAppScreenShowBadgeJsonAdapter(moshi: Moshi) : JsonAdapter<InAppScreenShowBadge>() {

  private val options: JsonReader.Options = JsonReader.Options.of(
      "default",
  )

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "default")

  /**
   * 42 is 21 characters for GeneratedJsonAdapter( plus 20 for InAppScreenShowBadge plus 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("InAppScreenShowBadge").append(')')
  }

  public override fun fromJson(reader: JsonReader): InAppScreenShowBadge {
    var default: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> default = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InAppScreenShowBadge(
        default = default
    )
  }

  public override fun toJson(writer: JsonWriter, value: InAppScreenShowBadge?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("default")
    nullableStringAdapter.toJson(writer, value.default)
    writer.endObject()
  }
}
