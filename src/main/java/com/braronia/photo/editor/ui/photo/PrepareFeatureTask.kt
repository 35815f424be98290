/*
 * Defers to the activity's feature preparation, passing only the menu item's type.
 */
package com.braronia.photo.editor.ui.photo

import com.braronia.photo.editor.data.model.menu.BottomMenuItem

internal class PrepareFeatureTask(private val activity: PhotoActivity, private val item: BottomMenuItem) {

    suspend fun execute() {
        activity.prepareFeature(item.type)
    }
}
