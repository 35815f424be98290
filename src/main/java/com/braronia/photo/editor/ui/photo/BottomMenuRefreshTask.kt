/*
 * Refreshes the bottom menu with the view model's current content.
 */
package com.braronia.photo.editor.ui.photo

internal class BottomMenuRefreshTask(private val activity: PhotoActivity) {

    suspend fun execute() {
        activity.setBottomMenuContentViews(activity.viewModel.getBottomMenuContent())
    }


}
