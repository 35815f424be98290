/*
 * Pairs fifteen face-editing options with labels in type, and values() returns them in the
 * declared order from FACE_AUTO to FACE_BLEMISH, so inserting a constant shifts every later
 * ordinal.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuFace(val type: String) {

    FACE_AUTO("Auto"),
    FACE_SKIN("Skin"),
    FACE_NOSE("Nose"),
    FACE_EYEBROWS("Eyebrows"),
    FACE_EYES("Eyes"),
    FACE_LIPS("Lips"),
    FACE_WIDTH("Face Width"),
    FACE_CHIN("Face Chin"),
    FACE_FOREHEAD("Forehead"),
    FACE_WHITEN("Whiten"),
    FACE_SHADOW("Shadow"),
    FACE_HIGHLIGHT("Highlight"),
    FACE_MOOD("Mood"),
    FACE_RELIGHT("Relight"),
    FACE_BLEMISH("Blemish")

}
