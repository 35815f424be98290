/*
 * Lists four transform actions with labels, where a reset sits alongside crop, rotate and mirror.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuTransform(val type: String) {

    CROP("Crop"),
    ROTATE("Rotate"),
    MIRROR("Mirror"),
    RESET("Reset"),

}
