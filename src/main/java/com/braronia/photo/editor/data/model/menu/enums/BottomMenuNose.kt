/*
 * Names four nose adjustments, each carrying a readable label string.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuNose(val type: String) {

    NOSE_SCALE("Scale"),
    NOSE_WIDTH("Width"),
    NOSE_NARROW("Narrow"),
    NOSE_LIFT("Lift")

}
