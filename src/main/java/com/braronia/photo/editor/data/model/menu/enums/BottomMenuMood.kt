/*
 * Pairs each of two mood choices with a label in type.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuMood(val type: String) {

    MOOD_HAPPY("Happy"),
    MOOD_SAD("Sad")

}
