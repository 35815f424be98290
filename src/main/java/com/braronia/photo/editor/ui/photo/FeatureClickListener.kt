/*
 * Handles clicks on the control that applies the activity's current feature, choosing what to do
 * by curFeature. Object removal computes its result off the main thread, then shows and commits
 * it. Blemish calls its native effect directly, and any other feature is ignored.
 */
package com.braronia.photo.editor.ui.photo

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.davemorrissey.labs.subscaleview.ImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FeatureClickListener(private val activity: PhotoActivity) : View.OnClickListener {


    override fun onClick(v: View) {
        val feature = activity.curFeature
        if (feature == BottomMenuMain.REMOVAL.type) {
            activity.showWaiting()
            // Launched in the activity's lifecycle scope, so the work is cancelled if the activity
            // is destroyed.
            activity.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    activity.curResult =
                        Anylighter.instance!!.objectRemoveEffect()
                }
                withContext(Dispatchers.Main) {
                    activity.binding.ivPhoto.setImage(ImageSource.bitmap(activity.curResult))
                    // The effect is committed only after the new result has been shown in the
                    // preview.
                    activity.commitEffect()
                    activity.hideWaiting()
                }
            }
        } else if (feature == BottomMenuFace.FACE_BLEMISH.type) {
            // Runs on the click thread itself, without the waiting indicator or preview refresh
            // used for removal.
            Anylighter.instance!!.nativeApplyBlemishEffect()
        }
    }
}
