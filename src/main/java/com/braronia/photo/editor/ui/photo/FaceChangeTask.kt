/*
 * Runs the native preparation for one face or makeup feature on the IO dispatcher and stores any
 * results on the activity. Then, on the main thread, it initialises the feature, swaps in the
 * result image and hides the waiting indicator.
 */
package com.braronia.photo.editor.ui.photo

import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.davemorrissey.labs.subscaleview.ImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FaceChangeTask(
    private val feature: String,
    private val activity: PhotoActivity,
    private val instance: Anylighter
) {

    // Prepares the chosen face feature in the background, then refreshes the preview on the main thread.
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            // The feature string is compared with each enum's type in turn. A value that matches
            // none of them skips the native work but still runs the main-thread step below.
            if (feature == BottomMenuFace.FACE_AUTO.type)
                instance.nativePrepareAutoEffect()
            else if (feature == BottomMenuFace.FACE_SKIN.type)
                instance.nativePrepareFaceSkin()
            else if (feature == BottomMenuFace.FACE_FOREHEAD.type)
                instance.nativePrepareForehead()
            else if (feature == BottomMenuMakeUp.CONTOUR.type)
                instance.nativePrepareContourMakeup()
            else if (feature == BottomMenuMakeUp.EYES.type) {
                // The pupil index is reset before the pupil list is recalculated, so a selection
                // from the earlier list is not kept against the new one.
                activity.selPupilIndex = -1
                activity.eyeColorPupils = instance.nativeCalcPupils()
            } else if (feature == BottomMenuFace.FACE_RELIGHT.type)
                activity.faceScale = instance.prepareFaceRelight()
        }
        withContext(Dispatchers.Main) {
            // The preview is replaced only when initFeature returns true. hideWaiting runs in
            // either case.
            if (activity.initFeature(feature, false))
                activity.binding.ivPhoto.setImage(ImageSource.bitmap(activity.curResult))
            if (feature == BottomMenuFace.FACE_RELIGHT.type)
                activity.showFaceRelightShapes()
            activity.hideWaiting()
        }
    }

}
