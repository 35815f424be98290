/*
 * Converts PurchaseRequest objects to and from JSON objects with Moshi. Reading matches each key
 * against a fixed table of names and hands the value to a per-type adapter built once from the
 * Moshi instance. It keeps results in local variables and builds the object only after the JSON
 * object closes. Writing emits every property in a fixed order through the same adapters.
 * packageName, autoRenewing and acknowledged must be present and non-null, while the other
 * properties may be null or absent.
 */
package com.braronia.photo.editor.data.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseRequest>() {
    /**
     * Positions in this list are the indices selectName returns, and the when branches in fromJson
     * depend on them (0 orderId through 7 acknowledged). Reordering or inserting a name means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderId",
            "packageName", "productId", "purchaseTime", "purchaseState", "purchaseToken",
            "autoRenewing", "acknowledged")

    /**
     * One adapter instance is shared by orderId, productId and purchaseToken for both reading and
     * writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "orderId")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "packageName")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "purchaseTime")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "purchaseState")

    /**
     * Shared by autoRenewing and acknowledged.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "autoRenewing")

    /**
     * The capacity 37 equals the length of "GeneratedJsonAdapter(PurchaseRequest)": 21 + 15 + 1.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("PurchaseRequest").append(')') }

    /**
     * A key seen twice keeps its last value, because each branch overwrites its variable. For
     * example, {"packageName":"p","autoRenewing":true} fills those two, but acknowledged stays
     * null, so the constructor call after endObject throws a missing-property error.
     */
    override fun fromJson(reader: JsonReader): PurchaseRequest {
        var orderId: String? = null
        var packageName: String? = null
        var productId: String? = null
        var purchaseTime: Long? = null
        var purchaseState: Int? = null
        var purchaseToken: String? = null
        var autoRenewing: Boolean? = null
        var acknowledged: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> orderId = nullableStringAdapter.fromJson(reader)
                // A null result for a required property fails here, at the key, before the
                // missing-property check below is reached.
                1 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "packageName", "packageName", reader)
                2 -> productId = nullableStringAdapter.fromJson(reader)
                3 -> purchaseTime = nullableLongAdapter.fromJson(reader)
                4 -> purchaseState = nullableIntAdapter.fromJson(reader)
                5 -> purchaseToken = nullableStringAdapter.fromJson(reader)
                6 -> autoRenewing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "autoRenewing", "autoRenewing", reader)
                7 -> acknowledged = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "acknowledged", "acknowledged", reader)
                -1 -> {
                    // Keys not in the options table give -1 and are dropped together with their
                    // whole value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required properties still null because their keys never appeared are reported here,
        // after the whole object has been consumed.
        return PurchaseRequest(
            orderId = orderId,
            packageName = packageName ?: throw Util.missingProperty("packageName",
                    "packageName", reader),
            productId = productId,
            purchaseTime = purchaseTime,
            purchaseState = purchaseState,
            purchaseToken = purchaseToken,
            autoRenewing = autoRenewing ?: throw Util.missingProperty("autoRenewing",
                "autoRenewing", reader),
            acknowledged = acknowledged ?: throw Util.missingProperty("acknowledged",
                "acknowledged", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PurchaseRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as the options table, and nullable properties are
        // passed to their adapters even when null.
        writer.beginObject()
        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value.orderId)

        writer.name("packageName")
        stringAdapter.toJson(writer, value.packageName)

        writer.name("productId")
        nullableStringAdapter.toJson(writer, value.productId)

        writer.name("purchaseTime")
        nullableLongAdapter.toJson(writer, value.purchaseTime)

        writer.name("purchaseState")
        nullableIntAdapter.toJson(writer, value.purchaseState)

        writer.name("purchaseToken")
        nullableStringAdapter.toJson(writer, value.purchaseToken)

        writer.name("autoRenewing")
        booleanAdapter.toJson(writer, value.autoRenewing)

        writer.name("acknowledged")
        booleanAdapter.toJson(writer, value.acknowledged)
        writer.endObject()
    }
}
