/*
 * Pairs each of four selection kinds with its type string.
 */
package com.braronia.photo.editor.data.model.menu

enum class BottomMenuSelectionType(val type: String) {
    COLOR("Color"),
    IMAGE("Image"),
    ICON("Icon"),
    BITMAP("Bitmap")
}
