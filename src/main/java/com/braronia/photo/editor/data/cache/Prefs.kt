/*
 * Persists app state in one private SharedPreferences file. Prefs exposes typed properties for a
 * device token, an intro flag, a premium flag and a cached InitResponse, each backed by a fixed
 * key. Writes go through the set extension, which picks the editor call from the runtime type of
 * the value and stores any other object as JSON. The reified get extension reads by the requested
 * type in the same way, and property setters use the default asynchronous apply.
 */
package com.braronia.photo.editor.data.cache

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.braronia.photo.editor.data.model.remote.InitResponse
import com.braronia.photo.editor.utils.MoshiUtils

class Prefs(context: Context) {

    private val preferences: SharedPreferences = getSharedPreferences(context)

    /**
     * Removes every key in the file, the cached InitResponse included, and applies asynchronously.
     */
    fun clear() = preferences.edit().clear().apply()

    var deviceToken: String?
        get() = preferences.getString(DEVICE_TOKEN, null)
        set(value) {
            preferences.set(DEVICE_TOKEN, value)
        }

    var isIntroShown: Boolean
        get() = preferences.getBoolean(INTRO_SHOWN, false)
        set(value) {
            preferences.set(INTRO_SHOWN, value)
        }

    // Stored as JSON; a value that fails to parse is logged and read as null
    var initResponse: InitResponse?
        get() = preferences.getString(INIT_RESPONSE, null)?.let {
            try {
                MoshiUtils.moshi.adapter(InitResponse::class.java).fromJson(it)
            } catch (e: Exception) {
                Log.e("Moshi", "Moshi parse error: $e")
                null
            }
        }
        set(value) {
            // InitResponse is not a primitive type, so set stores it through the JSON branch.
            preferences.set(INIT_RESPONSE, value)
        }

    var isPremium: Boolean
        get() = preferences.getBoolean(IS_PREMIUM, false)
        set(value) {
            preferences.set(IS_PREMIUM, value)
        }

    companion object {

        const val DEVICE_TOKEN = "DEVICE_TOKEN"
        const val INTRO_SHOWN = "INTRO_SHOWN"
        const val INIT_RESPONSE = "INIT_RESPONSE"
        const val IS_PREMIUM = "IS_PREMIUM"

        fun getSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences("BraroniaApp", Context.MODE_PRIVATE)
    }
}

/**
 * Reads a typed value from SharedPreferences; unsupported types are parsed from stored JSON.
 */
inline operator fun <reified T> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
    val res: Any? = when (T::class) {
        String::class -> getString(key, defaultValue as? String)
        // Without an Int default the fallback is -1, so get<Int>("missing") returns -1 rather than
        // null; Float and Long likewise fall back to -1 and Boolean to false.
        Int::class -> getInt(key, defaultValue as? Int ?: -1)
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false)
        Float::class -> getFloat(key, defaultValue as? Float ?: -1f)
        Long::class -> getLong(key, defaultValue as? Long ?: -1)
        // Returns the stored set, or an empty set when the key is absent; defaultValue is not used
        // on this branch.
        Set::class -> getStringSet(key, setOf())
        else -> {
            val stringValue = getString(key, null)
            if (stringValue != null) {
                try {
                    MoshiUtils.moshi.adapter(T::class.java).fromJson(stringValue)
                } catch (e: Exception) {
                    Log.e("Moshi", "Moshi parse error: " + e)
                    null
                }
            } else {
                null
            }
        }
    }

    return res as T?
}

fun SharedPreferences.set(
    key: String,
    value: Any?,
    immediately: Boolean = false
) {
    when (value) {
        // Writing null removes the key, because putString with a null value acts as remove.
        null -> {
            edit(immediately) {
                it.putString(key, value as String?)
            }
        }
        is String -> {
            edit(immediately) {
                it.putString(key, value)
            }
        }
        is Int -> {
            edit(immediately) {
                it.putInt(key, value)
            }
        }
        is Boolean -> {
            edit(immediately) {
                it.putBoolean(key, value)
            }
        }
        is Float -> {
            edit(immediately) {
                it.putFloat(key, value)
            }
        }
        is Long -> {
            edit(immediately) {
                it.putLong(key, value)
            }
        }
        else -> {
            // Any other type is written as the JSON string from MoshiUtils.toJson and read back by
            // get's JSON branch.
            edit(immediately) {
                it.putString(key, value?.let { v -> MoshiUtils.toJson(v) })
            }
        }
    }
}

/**
 * Preferences editor helper
 */
private fun SharedPreferences.edit(
    immediately: Boolean = false,
    operation: (SharedPreferences.Editor) -> Unit
) {
    val editor = edit()
    operation(editor)
    // commit writes synchronously and blocks the caller; apply updates memory at once and writes
    // to disk in the background.
    if (immediately) {
        editor.commit()
    } else {
        editor.apply()
    }
}
