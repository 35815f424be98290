/*
 * Lists five aspect ratios plus a reset option, each labelled by its type string.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuCrop(val type: String) {

    CROP_1_1("1:1"),
    CROP_3_2("3:2"),
    CROP_2_3("2:3"),
    CROP_4_3("4:3"),
    CROP_16_9("16:9"),
    CROP_RESET("Reset")

}
