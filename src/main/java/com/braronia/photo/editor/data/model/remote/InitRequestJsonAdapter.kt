/*
 * Converts InitRequest to and from JSON with Moshi, matching keys by the names in options.
 * fromJson reads fields in any order into local variables, skips unknown keys, and builds the
 * object only after the closing brace. toJson writes all seven keys in a fixed order whatever
 * order they were read in. Required fields and nullable fields go through separate string
 * adapters.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InitRequestJsonAdapter(moshi: Moshi) : JsonAdapter<InitRequest>() {
    /**
     * The order here fixes the numbers matched in fromJson: "deviceId" is 0 through "osVersion" at
     * 6, so reordering or inserting a name must be mirrored in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deviceId",
        "deviceToken",
        "idfa",
        "localeIdentifier",
        "platform",
        "appVersion",
        "osVersion"
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")
    /**
     * Used only for deviceToken and the "idfa" key, the two keys allowed to hold JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deviceToken")

    override fun fromJson(reader: JsonReader): InitRequest {
        var deviceId: String? = null
        var deviceToken: String? = null
        var addId: String? = null
        var localePrefix: String? = null
        var platform: String? = null
        var appVersion: String? = null
        var osVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a known key, or -1 for any other name.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are both consumed so the reader stays aligned
                    // on the next name-value pair.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for a required key fails here at once, while a repeated key
                    // simply overwrites the earlier value.
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                }
                1 -> deviceToken = nullableStringAdapter.fromJson(reader)
                2 -> addId = nullableStringAdapter.fromJson(reader)
                3 -> {
                    localePrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localePrefix", "localeIdentifier", reader)
                }
                4 -> {
                    platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform", reader)
                }
                5 -> {
                    appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion", "appVersion", reader)
                }
                6 -> {
                    osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion", "osVersion", reader)
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Missing required keys are caught only now, in constructor argument order: for
        // {"deviceId":"a"} the error names localePrefix / "localeIdentifier" before platform.
        return InitRequest(
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            deviceToken = deviceToken,
            addId = addId,
            localePrefix = localePrefix ?: throw Util.missingProperty("localePrefix", "localeIdentifier", reader),
            platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
            appVersion = appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
            osVersion = osVersion ?: throw Util.missingProperty("osVersion", "osVersion", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: InitRequest?) {
        if (value == null) {
            // A null InitRequest is rejected here instead of being written as JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("deviceToken")
        nullableStringAdapter.toJson(writer, value.deviceToken)
        writer.name("idfa")
        nullableStringAdapter.toJson(writer, value.addId)
        writer.name("localeIdentifier")
        stringAdapter.toJson(writer, value.localePrefix)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value.osVersion)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(InitRequest)"
}
