/*
 * Converts InAppProduct to and from a JSON object with the keys badge, title, priceText and
 * productId. Reading walks the object key by key and matches each name against the options table.
 * It decodes each value with a shared String adapter and builds the product only after endObject,
 * so a required field that never appeared is reported as missing. Writing names all four keys in a
 * fixed order.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InAppProductJsonAdapter(moshi: Moshi) : JsonAdapter<InAppProduct>() {

  /**
   * Order matters: selectName returns the index of the matched name, so indices 0 to 3 here must
   * line up with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "badge",
      "title",
      "priceText",
      "productId",
  )

  /**
   * Accepts null and is used only for badge; the non-null stringAdapter below serves the three
   * required fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "badge")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * A capacity of 34 is the exact length: 21 characters for GeneratedJsonAdapter(, 12 for
   * InAppProduct and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("InAppProduct").append(')')
  }

  public override fun fromJson(reader: JsonReader): InAppProduct {
    var badge: String? = null
    var title: String? = null
    var priceText: String? = null
    var productId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> badge = nullableStringAdapter.fromJson(reader)
        // A key that is present with an explicit JSON null fails here at once, while a key that is
        // absent is caught after the loop.
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> priceText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceText",
            "priceText", reader)
        3 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "productId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, the last value read wins; badge stays null whether it was absent or null.
    return InAppProduct(
        badge = badge,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        priceText = priceText ?: throw Util.missingProperty("priceText", "priceText", reader),
        productId = productId ?: throw Util.missingProperty("productId", "productId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: InAppProduct?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("badge")
    nullableStringAdapter.toJson(writer, value.badge)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("priceText")
    stringAdapter.toJson(writer, value.priceText)
    writer.name("productId")
    stringAdapter.toJson(writer, value.productId)
    writer.endObject()
  }
}
