/*
 * Lists four reshape actions, each paired with a label in type.
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuReshape(val type: String) {

    SHAPE("Shape"),
    REFINE("Refine"),
    RESIZE("Resize"),
    RESTORE("Restore")

}
