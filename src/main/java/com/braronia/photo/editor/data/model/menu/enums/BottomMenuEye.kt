/*
 * Names three eye-editing options, each carrying a readable label in type.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuEye(val type: String) {

    EYE_SIZE("Size"),
    EYE_EYEBAG("Eyebag"),
    EYE_EYESHINE("Eyeshine")

}
