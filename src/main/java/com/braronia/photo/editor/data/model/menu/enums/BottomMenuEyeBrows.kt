/*
 * Holds seven eyebrow adjustments with labels, and reordering these constants changes their
 * ordinal and values() order.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuEyeBrows(val type: String) {

    EYEBROW_STYLES("Styles"),
    EYEBROW_DARKENING("Darkening"),
    EYEBROW_THICK("Thick"),
    EYEBROW_LIFT("Lift"),
    EYEBROW_SHAPE("Shape"),
    EYEBROW_TILT("Tilt"),
    EYEBROW_RAISE("Raise")

}
