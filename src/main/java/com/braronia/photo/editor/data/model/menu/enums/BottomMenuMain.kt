/*
 * Lists ten top-level editing categories with labels, and the blank line between GLITTER and
 * COLORS has no effect on ordinal order.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuMain(val type: String) {

    FACE("Face"),
    MAKEUP("Makeup"),
    BODY("Body"),
    RESHAPE("Reshape"),
    REMOVAL("Removal"),
    BACKGROUND("Background"),
    FILTERS("Filters"),
    GLITTER("Glitter"),

    COLORS("Colors"),
    TOOLS("Tools"),

}
