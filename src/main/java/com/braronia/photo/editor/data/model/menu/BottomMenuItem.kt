/*
 * Holds one bottom-menu entry; bottomMenuItems may nest child entries, and state starts as
 * ENABLED.
 */
package com.braronia.photo.editor.data.model.menu

class BottomMenuItem(
    val name: String,
    val iconDrawableId: Int,
    var isPremiumIconVisible: Boolean,
    val type: String,
    val bottomMenuItems: List<BottomMenuItem>?,
    var state: BottomMenuItemState = BottomMenuItemState.ENABLED
)
