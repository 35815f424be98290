/*
 * Lists seven tool options with labels, and the trailing comma after the last constant is valid
 * Kotlin.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuTools(val type: String) {
    ADJUST("Adjust"),
    BLUR("Blur"),
    TRANSFORM("Transform"),
    B_W_REGION("B/W Region"),
    MATTE_REGION("Matte Region"),
    SMOOTH_REGION("Smooth Region"),
    SHARPEN_REGION("Sharpen Region"),
}
