/*
 * Pairs each body-editing option with a readable label held in type.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuBody(val type: String) {

    HEIGHT("Height"),
    PAINT_SKIN("Paint Skin")

}
