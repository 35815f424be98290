/*
 * Names three eye-size measures, each with a label string in type.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuEyeSize(val type: String) {

    EYE_SIZE_WIDTH("Width"),
    EYE_SIZE_HEIGHT("Height"),
    EYE_SIZE_DISTANCE("Distance")

}
