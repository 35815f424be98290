/*
 * Carries the intro page position between navigation destinations as a Bundle int keyed
 * pagePosition, and uses 2 when none is given.
 */
package com.braronia.photo.editor.ui.start.intro

import android.os.Bundle

import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

data class IntroFragmentArgs(
    val pagePosition: Int = 2
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("pagePosition", this.pagePosition)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IntroFragmentArgs {
            bundle.classLoader = IntroFragmentArgs::class.java.classLoader
            val __pagePosition : Int
            // A missing key gives the same default of 2 as the constructor, so
            // fromBundle(Bundle()) equals IntroFragmentArgs().
            if (bundle.containsKey("pagePosition")) {
                __pagePosition = bundle.getInt("pagePosition")
            } else {
                __pagePosition = 2
            }
            return IntroFragmentArgs(__pagePosition
            )
        }
    }
}
