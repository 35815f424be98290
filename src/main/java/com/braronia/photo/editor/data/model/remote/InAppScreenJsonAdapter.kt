/*
 * Converts InAppScreen to and from a JSON object and maps the key iapProducts onto the
 * inAppProducts property. fromJson scans keys in any order, keeps the last value of a repeated
 * key, and builds the screen after endObject. Only the product list is required; the other three
 * fields default to null when absent. toJson names the four keys in a fixed order.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InAppScreenJsonAdapter(moshi: Moshi) : JsonAdapter<InAppScreen>() {

  private val options: JsonReader.Options = JsonReader.Options.of(
      "iapProducts",
      "title",
      "description",
      "showBadge",
  )

  /**
   * List elements are read and written by whatever adapter this Moshi instance provides for
   * InAppProduct, so an error thrown for one product propagates out of fromJson.
   */
  private val mutableListOfInAppProductAdapter: JsonAdapter<MutableList<InAppProduct>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, InAppProduct::class.java),
      emptySet(), "inAppProducts")

  /**
   * One nullable String adapter serves both title and description.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableInAppScreenShowBadgeAdapter: JsonAdapter<InAppScreenShowBadge?> =
      moshi.adapter(InAppScreenShowBadge::class.java, emptySet(), "showBadge")

  /**
   * 33 is 21 characters for GeneratedJsonAdapter( plus 11 for InAppScreen plus 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("InAppScreen").append(')') }

  public override fun fromJson(reader: JsonReader): InAppScreen {
    var inAppProducts: MutableList<InAppProduct>? = null
    var title: String? = null
    var description: String? = null
    var showBadge: InAppScreenShowBadge? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Errors name both the Kotlin property and the JSON key because they differ: an explicit
        // null for iapProducts fails here, and a missing key fails at construction below.
        0 -> inAppProducts = mutableListOfInAppProductAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("inAppProducts", "iapProducts", reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> showBadge = nullableInAppScreenShowBadgeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InAppScreen(
        inAppProducts = inAppProducts ?: throw Util.missingProperty("inAppProducts", "iapProducts",
            reader),
        title = title,
        description = description,
        showBadge = showBadge
    )
  }

  public override fun toJson(writer: JsonWriter, value: InAppScreen?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iapProducts")
    mutableListOfInAppProductAdapter.toJson(writer, value.inAppProducts)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("showBadge")
    nullableInAppScreenShowBadgeAdapter.toJson(writer, value.showBadge)
    writer.endObject()
  }
}
