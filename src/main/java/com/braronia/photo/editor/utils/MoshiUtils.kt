/*
 * Keeps one lazily built Moshi instance for converting objects to and from JSON, logging and
 * returning null when parsing fails.
 */
package com.braronia.photo.editor.utils

import android.util.Log
import com.squareup.moshi.Moshi

object MoshiUtils {
    val moshi: Moshi by lazy {
        Moshi.Builder().build()
    }

    inline fun <reified T : Any> fromJson(json: String): T? {
        return try {
            // The reified T picks the adapter at runtime, but only its raw class, so generic
            // arguments such as a list's element type are not carried.
            val jsonAdapter = moshi.adapter(T::class.java)
            jsonAdapter.fromJson(json)
        } catch (e: Exception) {
            Log.e("Moshi", "Moshi parse error: $e")
            null
        }
    }

    fun toJson(source: Any): String {
        return moshi.adapter(source.javaClass).toJson(source)
    }
}
