/*
 * Handles a chosen bottom-menu item in order: PrepareFeatureTask is started on the IO dispatcher,
 * then BottomMenuRefreshTask on the main one, then the feature is initialised and the photo
 * redrawn on the main thread.
 */
package com.braronia.photo.editor.ui.photo

import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.davemorrissey.labs.subscaleview.ImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PhotoActivity.showSelectedItem(item: BottomMenuItem) {
    withContext(Dispatchers.IO) {
        PrepareFeatureTask(this@showSelectedItem, item).execute()
    }
    withContext(Dispatchers.Main) {
        BottomMenuRefreshTask(this@showSelectedItem).execute()
    }
    resolveShowMethod(item)
}

private suspend fun PhotoActivity.resolveShowMethod(item: BottomMenuItem) = withContext(Dispatchers.Main) {
    // A false result from initFeature makes curResult fall back to the bitmap held by the
    // Anylighter instance.
    if (! initFeature(item.type, true)) {
        curResult = Anylighter.instance!!.getCurrentBitmap()
    }
    needInitDraws = true
    needUpdatePhotoParams = true
    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
    hideWaiting()
}
