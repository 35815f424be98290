/*
 * Converts DiscoveryTrial objects to and from JSON with Moshi's streaming reader and writer.
 * fromJson walks one JSON object, matches each key by index against a fixed name table, and keeps
 * each string in a local variable. Only after the object is closed does it build the
 * DiscoveryTrial, failing if any of the sixteen keys never appeared. toJson writes all sixteen
 * keys back in the same fixed order. Both directions share a single String adapter obtained from
 * the Moshi instance when the adapter is constructed.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DiscoveryTrialJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DiscoveryTrial>() {
  /**
   * selectName returns each name's position in this list, so the order must match the when
   * branches 0 to 15 in fromJson; inserting a name here shifts every later index. For example,
   * "productId" is index 15.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("headline1", "headlineHighlight",
      "counterTitle", "counterBottomDesc", "buttonYES", "buttonNO", "title", "headline2",
      "item1Title", "item1Desc", "item2Title", "item2Desc", "startNowText", "buttonTitle",
      "buttonTopText", "productId")

  /**
   * The same String adapter reads and writes all sixteen fields, so every field is a plain JSON
   * string.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "headline1")

  /**
   * The capacity 36 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 14 for "DiscoveryTrial" and 1 for ")".
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("DiscoveryTrial").append(')') }

  public override fun fromJson(reader: JsonReader): DiscoveryTrial {
    // Every local starts as null, which marks a key as not yet seen; the null checks after the
    // loop rely on this.
    var headline1: String? = null
    var headlineHighlight: String? = null
    var counterTitle: String? = null
    var counterBottomDesc: String? = null
    var buttonYES: String? = null
    var buttonNO: String? = null
    var title: String? = null
    var headline2: String? = null
    var item1Title: String? = null
    var item1Desc: String? = null
    var item2Title: String? = null
    var item2Desc: String? = null
    var startNowText: String? = null
    var buttonTitle: String? = null
    var buttonTopText: String? = null
    var productId: String? = null
    reader.beginObject()
    // A repeated key simply overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      // selectName returns -1 for any key that is not in options, and the -1 branch handles it.
      when (reader.selectName(options)) {
        // A JSON null for a key that is present fails here with unexpectedNull, while a key that
        // is absent fails later with missingProperty. For example, {"headline1":null} stops at
        // this branch.
        0 ->
          headline1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline1",
              "headline1", reader)
        1 ->
          headlineHighlight = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headlineHighlight",
              "headlineHighlight", reader)
        2 ->
          counterTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("counterTitle",
              "counterTitle", reader)
        3 ->
          counterBottomDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("counterBottomDesc",
              "counterBottomDesc", reader)
        4 ->
          buttonYES = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonYES",
              "buttonYES", reader)
        5 ->
          buttonNO = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonNO",
              "buttonNO", reader)
        6 ->
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        7 ->
          headline2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline2",
              "headline2", reader)
        8 ->
          item1Title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item1Title",
              "item1Title", reader)
        9 ->
          item1Desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item1Desc",
              "item1Desc", reader)
        10 ->
          item2Title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item2Title",
              "item2Title", reader)
        11 ->
          item2Desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item2Desc",
              "item2Desc", reader)
        12 ->
          startNowText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startNowText",
              "startNowText", reader)
        13 ->
          buttonTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonTitle",
              "buttonTitle", reader)
        14 ->
          buttonTopText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonTopText",
              "buttonTopText", reader)
        15 ->
          productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
              "productId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // The object is fully consumed before any missing-field check runs, so a missing key is
    // reported only after the reader has reached the end of the object.
    reader.endObject()
    // Named arguments tie each local to its parameter, so this block does not depend on the
    // constructor's parameter order.
    return DiscoveryTrial(
        headline1 = headline1 ?: throw Util.missingProperty("headline1", "headline1", reader),
        headlineHighlight = headlineHighlight ?: throw Util.missingProperty("headlineHighlight",
            "headlineHighlight", reader),
        counterTitle = counterTitle ?: throw Util.missingProperty("counterTitle", "counterTitle",
            reader),
        counterBottomDesc = counterBottomDesc ?: throw Util.missingProperty("counterBottomDesc",
            "counterBottomDesc", reader),
        buttonYES = buttonYES ?: throw Util.missingProperty("buttonYES", "buttonYES", reader),
        buttonNO = buttonNO ?: throw Util.missingProperty("buttonNO", "buttonNO", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        headline2 = headline2 ?: throw Util.missingProperty("headline2", "headline2", reader),
        item1Title = item1Title ?: throw Util.missingProperty("item1Title", "item1Title", reader),
        item1Desc = item1Desc ?: throw Util.missingProperty("item1Desc", "item1Desc", reader),
        item2Title = item2Title ?: throw Util.missingProperty("item2Title", "item2Title", reader),
        item2Desc = item2Desc ?: throw Util.missingProperty("item2Desc", "item2Desc", reader),
        startNowText = startNowText ?: throw Util.missingProperty("startNowText", "startNowText",
            reader),
        buttonTitle = buttonTitle ?: throw Util.missingProperty("buttonTitle", "buttonTitle",
            reader),
        buttonTopText = buttonTopText ?: throw Util.missingProperty("buttonTopText", "buttonTopText",
            reader),
        productId = productId ?: throw Util.missingProperty("productId", "productId", reader)
    )
  }

  /**
   * A null value is rejected outright; only an adapter wrapped with nullSafe can write JSON null
   * in its place.
   */
  public override fun toJson(writer: JsonWriter, value: DiscoveryTrial?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this fixed order, whatever their order was in the input. Unknown
    // keys skipped by fromJson are not written back, so a round trip drops them.
    writer.beginObject()
    writer.name("headline1")
    stringAdapter.toJson(writer, value.headline1)
    writer.name("headlineHighlight")
    stringAdapter.toJson(writer, value.headlineHighlight)
    writer.name("counterTitle")
    stringAdapter.toJson(writer, value.counterTitle)
    writer.name("counterBottomDesc")
    stringAdapter.toJson(writer, value.counterBottomDesc)
    writer.name("buttonYES")
    stringAdapter.toJson(writer, value.buttonYES)
    writer.name("buttonNO")
    stringAdapter.toJson(writer, value.buttonNO)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("headline2")
    stringAdapter.toJson(writer, value.headline2)
    writer.name("item1Title")
    stringAdapter.toJson(writer, value.item1Title)
    writer.name("item1Desc")
    stringAdapter.toJson(writer, value.item1Desc)
    writer.name("item2Title")
    stringAdapter.toJson(writer, value.item2Title)
    writer.name("item2Desc")
    stringAdapter.toJson(writer, value.item2Desc)
    writer.name("startNowText")
    stringAdapter.toJson(writer, value.startNowText)
    writer.name("buttonTitle")
    stringAdapter.toJson(writer, value.buttonTitle)
    writer.name("buttonTopText")
    stringAdapter.toJson(writer, value.buttonTopText)
    writer.name("productId")
    stringAdapter.toJson(writer, value.productId)
    // endObject closes the object opened at the start of this method, and each name call above is
    // paired with exactly one value.
    writer.endObject()
  }
}
