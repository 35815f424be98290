/*
 * Reads and writes one BottomMenuContent JSON object. fromJson walks the keys, maps each through
 * the options table to an index, and decodes the value with that slot's adapter into a local. It
 * builds the object only after the closing brace. toJson writes all six keys through the same
 * adapters, which are fetched from Moshi once at construction.
 */
package com.braronia.photo.editor.data.model.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BottomMenuContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BottomMenuContent>() {
  /**
   * Each name's position here is the index selectName returns, so the when branches in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bottomMenuType",
      "sliderContent1", "sliderContent2", "bottomMenuSelectionContents", "iconSelectionContents",
      "iconSelectionApplyButtonVisibility")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bottomMenuType")

  /**
   * One adapter serves both sliderContent1 and sliderContent2. The field name passed only labels
   * errors.
   */
  private val nullableBottomMenuSliderContentAdapter:
      JsonAdapter<BottomMenuSliderContent?> =
      moshi.adapter(BottomMenuSliderContent::class.java, emptySet(), "sliderContent1")

  private val nullableMutableListOfBottomMenuSelectionContentAdapter:
      JsonAdapter<MutableList<BottomMenuSelectionContent>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      BottomMenuSelectionContent::class.java), emptySet(), "bottomMenuSelectionContents")

  private val nullableMutableListOfBottomMenuIconSelectionContentAdapter:
      JsonAdapter<MutableList<BottomMenuIconSelectionContent>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      BottomMenuIconSelectionContent::class.java), emptySet(), "iconSelectionContents")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
      emptySet(), "iconSelectionApplyButtonVisibility")

  /**
   * The capacity 39 matches the built text: 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BottomMenuContent").append(')') }

  override fun fromJson(reader: JsonReader): BottomMenuContent {
    var bottomMenuType: String? = null
    var sliderContent1: BottomMenuSliderContent? = null
    var sliderContent2: BottomMenuSliderContent? = null
    var bottomMenuSelectionContents: MutableList<BottomMenuSelectionContent>? = null
    var iconSelectionContents: MutableList<BottomMenuIconSelectionContent>? = null
    var iconSelectionApplyButtonVisibility: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // bottomMenuType is the only required key. A JSON null throws here, and a missing key
        // throws when the object is built below.
        0 -> bottomMenuType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottomMenuType",
            "bottomMenuType", reader)
        // For the slider and list slots, an absent key and an explicit null both leave the local
        // null. A repeated key keeps its last value.
        1 -> sliderContent1 = nullableBottomMenuSliderContentAdapter.fromJson(reader)
        2 -> sliderContent2 = nullableBottomMenuSliderContentAdapter.fromJson(reader)
        3 -> bottomMenuSelectionContents =
            nullableMutableListOfBottomMenuSelectionContentAdapter.fromJson(reader)
        4 -> iconSelectionContents =
            nullableMutableListOfBottomMenuIconSelectionContentAdapter.fromJson(reader)
        5 -> iconSelectionApplyButtonVisibility = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the entire value, nested arrays or objects included, so hasNext resumes at the
          // next key.
          reader.skipValue()
        }
      }
    }
    // This must follow the loop so the reader sits past this object for whatever reads next, such
    // as the list adapter in BottomMenuContentDataJsonAdapter.
    reader.endObject()
    // Example: {"bottomMenuType":"crop"} yields an entry with type "crop" and the other five
    // properties null.
    return BottomMenuContent(
        bottomMenuType = bottomMenuType ?: throw Util.missingProperty("bottomMenuType",
            "bottomMenuType", reader),
        sliderContent1 = sliderContent1,
        sliderContent2 = sliderContent2,
        bottomMenuSelectionContents = bottomMenuSelectionContents,
        iconSelectionContents = iconSelectionContents,
        iconSelectionApplyButtonVisibility = iconSelectionApplyButtonVisibility
    )
  }

  override fun toJson(writer: JsonWriter, value: BottomMenuContent?) {
    // A null entry is rejected rather than written as JSON null. Wrapping this adapter with
    // nullSafe() allows null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order, whatever order they were read in.
    writer.beginObject()
    writer.name("bottomMenuType")
    stringAdapter.toJson(writer, value.bottomMenuType)
    writer.name("sliderContent1")
    nullableBottomMenuSliderContentAdapter.toJson(writer, value.sliderContent1)
    writer.name("sliderContent2")
    nullableBottomMenuSliderContentAdapter.toJson(writer, value.sliderContent2)
    writer.name("bottomMenuSelectionContents")
    nullableMutableListOfBottomMenuSelectionContentAdapter.toJson(writer,
        value.bottomMenuSelectionContents)
    writer.name("iconSelectionContents")
    nullableMutableListOfBottomMenuIconSelectionContentAdapter.toJson(writer,
        value.iconSelectionContents)
    writer.name("iconSelectionApplyButtonVisibility")
    nullableBooleanAdapter.toJson(writer, value.iconSelectionApplyButtonVisibility)
    writer.endObject()
  }
}
