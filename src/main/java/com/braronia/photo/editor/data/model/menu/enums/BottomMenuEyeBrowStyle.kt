/*
 * Holds eight numbered eyebrow styles, where type is the label and declaration order sets ordinal
 * and values() order.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuEyeBrowStyle(val type: String) {

    EYEBROW_STYLE_1("Style 1"),
    EYEBROW_STYLE_2("Style 2"),
    EYEBROW_STYLE_3("Style 3"),
    EYEBROW_STYLE_4("Style 4"),
    EYEBROW_STYLE_5("Style 5"),
    EYEBROW_STYLE_6("Style 6"),
    EYEBROW_STYLE_7("Style 7"),
    EYEBROW_STYLE_8("Style 8"),

}
