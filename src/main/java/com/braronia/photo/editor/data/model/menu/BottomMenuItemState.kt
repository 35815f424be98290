/*
 * Lists the three states a BottomMenuItem can hold; ENABLED is its default.
 */
package com.braronia.photo.editor.data.model.menu

enum class BottomMenuItemState {
    SELECTED, DISABLED, ENABLED
}
