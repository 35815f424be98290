package com.braronia.photo.editor.data.cache

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.braronia.photo.editor.data.model.remote.InitResponse
import com.braronia.photo.editor.utils.MoshiUtils

class Prefs(context: Context) {

    /**
     * Every property reads from this one file, defaulting to null for strings and false for flags.
     */
    private val preferences: SharedPreferences = getSharedPreferences(context)

    /**
     * Removes every key, including the intro and premium flags; apply() writes in the background.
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
                // fromJson also returns null when the stored text is the JSON literal null.
                MoshiUtils.moshi.adapter(InitResponse::class.java).fromJson(it)
            } catch (e: Exception) {
                Log.e("Moshi", "Moshi parse error: $e")
                null
            }
        }
        set(value) {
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

        /**
         * Any other reader of these keys must use this same file name.
         */
        fun getSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences("BraroniaApp", Context.MODE_PRIVATE)
    }
}
