/*
 * Names three lip adjustments, each with a label string in type.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuLips(val type: String) {

    LIPS_SCALE("Scale"),
    LIPS_WIDTH("Width"),
    LIPS_HEIGHT("Height")

}
