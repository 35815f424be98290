/*
 * Pairs the two height-edit directions, vertical and horizontal, with label strings.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuBodyHeight(val type: String) {

    VERTICAL("Vertical"),
    HORIZONTAL("Horizontal")

}
