/*
 * Rebuilds the native state that a face or make-up sub-feature needs, then shows it again. The
 * per-type native preparation runs on the IO dispatcher. Only after that returns does the main
 * thread call initFeature and swap the photo. A type that no branch matches skips preparation but
 * still reaches initFeature and hideWaiting.
 */
package com.braronia.photo.editor.ui.photo

import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.davemorrissey.labs.subscaleview.ImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PhotoActivity.restoreSubFeatureParams(type: String, instance: Anylighter) {
    withContext(Dispatchers.IO) {
        instance.run {
            fun restoreByFeature(type: String) {
                if (type == BottomMenuFace.FACE_AUTO.type) {
                    nativePrepareAutoEffect()
                } else if (type == BottomMenuFace.FACE_SKIN.type) {
                    nativePrepareFaceSkin()
                } else if (type == BottomMenuFace.FACE_FOREHEAD.type) {
                    nativePrepareForehead()
                } else if (type == BottomMenuMakeUp.CONTOUR.type) {
                    nativePrepareContourMakeup()
                } else if (type == BottomMenuMakeUp.EYES.type) {
                    // Setting selPupilIndex to -1 before recalculating the pupils keeps any old
                    // index from pointing into the new list.
                    selPupilIndex = - 1
                    eyeColorPupils = nativeCalcPupils()
                } else if (type == BottomMenuFace.FACE_RELIGHT.type) {
                    faceScale = prepareFaceRelight()
                }
            }
            restoreByFeature(type)
        }
    }
    withContext(Dispatchers.Main) {
        if (initFeature(type, false)) {
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
        hideWaiting()
    }
}
