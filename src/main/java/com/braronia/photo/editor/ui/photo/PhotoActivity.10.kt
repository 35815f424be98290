package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.WindowManager
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(), BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    internal var curFeature : String? = null
    internal var curResult : Bitmap? = null

    private var needUpdateBySeek1 = false

    private var strength = 0.5f
    private var selIndex = 0
    private var selectedEyebrows = false
    private var selectedEyes = false
    private var selectedMood = false

    private var groupEffectIndex = 0
    private var groupEffectStrength = 0f

    private var noseScaleStrength = 0.5f
    private var noseWidthStrength = 0.5f
    private var noseNarrowStrength = 0.5f
    private var noseLiftStrength = 0.5f

    private var eyeSizeWidthStrength = 0.5f
    private var eyeSizeHeightStrength = 0.5f
    private var eyeSizeDistanceStrength = 0.5f

    private var lipSizeScale = 0.5f
    private var lipSizeWidth = 0.5f
    private var lipSizeHeight = 0.5f

    private var bodyHeightCenterPos : PointF? = null
    private var bodyHeightSize = 0f

    private lateinit var strengthAdjust : FloatArray

    /**
     * Clears FLAG_NOT_TOUCHABLE so the window takes touches again once the spinner is hidden.
     */
    internal fun hideWaiting() {
        binding.pbWaiting.visible(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Acts only while a feature is open and the tapped icon differs from the current one; tapping
     * the selected icon again does nothing.
     */
    override fun onMenuIconClick(index: Int) {
        if (curFeature != null && selIndex != index) {
            selIndex = index
            // Throws if Anylighter.instance has not been set.
            with (Anylighter.instance!!) {
                when (curFeature) {
                    BottomMenuFace.FACE_NOSE.type -> {
                        curResult = faceNose(noseScaleStrength, noseWidthStrength, noseNarrowStrength, noseLiftStrength)
                        binding.apply {
                            ivPhoto.setImage(ImageSource.bitmap(curResult))
                            commitEffect()

                            // Cleared before every programmatic move of seekBar1 in this method.
                            needUpdateBySeek1 = false
                            when (selIndex) {
                                // Strengths run 0..1 with 0.5 as neutral, shown as -50..50 on the
                                // bar; 0.8 gives 30, 0.5 gives 0.
                                0 -> seekBar1.setSelectedValue((noseScaleStrength - 0.5f) * 100)
                                1 -> seekBar1.setSelectedValue((noseWidthStrength - 0.5f) * 100)
                                2 -> seekBar1.setSelectedValue((noseNarrowStrength - 0.5f) * 100)
                                3 -> seekBar1.setSelectedValue((noseLiftStrength - 0.5f) * 100)
                            }
                        }
                    }
                    "EyebrowStyle" -> {
                        // Prepared for the new index before faceEyebrowStyle renders with it.
                        nativePrepareEyebrowStyle(selIndex)
                        curResult = faceEyebrowStyle(selIndex, strength)
                        binding.apply {
                            ivPhoto.setImage(ImageSource.bitmap(curResult))
                            commitEffect()

                            needUpdateBySeek1 = false
                            // Eyebrow strength maps straight to 0..100, so 0.5 shows as 50, unlike
                            // the centred sliders.
                            seekBar1.setSelectedValue(strength * 100)
                        }
                    }
                    "EyeSize" -> {
                        curResult = faceEyeSize(eyeSizeWidthStrength, eyeSizeHeightStrength, eyeSizeDistanceStrength)
                        binding.apply {
                            ivPhoto.setImage(ImageSource.bitmap(curResult))
                            commitEffect()

                            needUpdateBySeek1 = false
                            when (selIndex) {
                                0 -> seekBar1.setSelectedValue((eyeSizeWidthStrength - 0.5f) * 100)
                                1 -> seekBar1.setSelectedValue((eyeSizeHeightStrength - 0.5f) * 100)
                                2 -> seekBar1.setSelectedValue((eyeSizeDistanceStrength - 0.5f) * 100)
                            }
                        }
                    }
                    BottomMenuFace.FACE_LIPS.type -> {
                        curResult = faceLipSize(lipSizeScale, lipSizeWidth, lipSizeHeight)
                        binding.apply {
                            ivPhoto.setImage(ImageSource.bitmap(curResult))
                            commitEffect()

                            needUpdateBySeek1 = false
                            when (selIndex) {
                                0 -> seekBar1.setSelectedValue((lipSizeScale - 0.5f) * 100)
                                1 -> seekBar1.setSelectedValue((lipSizeWidth - 0.5f) * 100)
                                2 -> seekBar1.setSelectedValue((lipSizeHeight - 0.5f) * 100)
                            }
                        }
                    }
                    BottomMenuBody.HEIGHT.type -> {
                        // Height markers start at the image centre with a size of a quarter of
                        // minSize; minSize 600 gives 150.
                        bodyHeightCenterPos = PointF(width / 2f, height / 2f)
                        bodyHeightSize = minSize / 4f
                        // Resetting to 0.5 matches the bar value 0 below, since (0.5 - 0.5) * 100
                        // = 0.
                        strength = 0.5f

                        binding.apply {
                            needUpdateBySeek1 = false
                            seekBar1.setSelectedValue(0f)
                            showBodyHeightMarkers()
                        }
                    }
                    BottomMenuTools.ADJUST.type -> {
                        nativeApplyGeneralEffect()
                        // Offsets the adjust tab into the group effect range; selIndex 2 gives 21.
                        groupEffectIndex = selIndex + 19
                        // strengthAdjust must be initialized and hold an entry for every adjust
                        // tab, or this throws.
                        groupEffectStrength = strengthAdjust[selIndex]

                        binding.apply {
                            needUpdateBySeek1 = false
                            seekBar1.setSelectedValue((groupEffectStrength - 0.5f) * 100)

                            commitEffect()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the tap must be ignored. Without a detected face, face and makeup items
     * are rejected only while no feature is open. While a feature is open, the checks below can
     * only add rejections and never clear one.
     */
    private fun isInValidItemClick(feature : String) : Boolean {
        var res = false

        val hasFace = Anylighter.instance!!.hasFace()
        if (!hasFace) {
            res = (curFeature.isNullOrEmpty())
                    && (selectedEyebrows || selectedEyes || selectedMood
                            || (feature == BottomMenuFace.FACE_AUTO.type) || (feature == BottomMenuFace.FACE_SKIN.type)
                            || (feature == BottomMenuFace.FACE_WIDTH.type) || (feature == BottomMenuFace.FACE_CHIN.type)
                            || (feature == BottomMenuFace.FACE_FOREHEAD.type) || (feature == BottomMenuFace.FACE_WHITEN.type)
                            || (feature == BottomMenuFace.FACE_SHADOW.type) || (feature == BottomMenuFace.FACE_HIGHLIGHT.type)
                            || (feature == BottomMenuFace.FACE_RELIGHT.type) || (feature == BottomMenuFace.FACE_BLEMISH.type)
                            || (feature == BottomMenuFace.FACE_NOSE.type) || (feature == BottomMenuFace.FACE_LIPS.type)
                            || (feature == BottomMenuMakeUp.LIPS.type) || (feature == BottomMenuMakeUp.EYES.type)
                            || (feature == BottomMenuMakeUp.CONTOUR.type) || (feature == BottomMenuMakeUp.FOUNDATION.type)
                            || (feature == BottomMenuMakeUp.EYELASHES.type) || (feature == BottomMenuMakeUp.EYELINER.type)
                            || (feature == BottomMenuMakeUp.SHADOW.type) || (feature == BottomMenuMakeUp.EYEBROWS.type)
                            || (feature == BottomMenuFace.FACE_RELIGHT.type))
        }

        if (!curFeature.isNullOrEmpty()) {
            // While eyebrows are selected, only EyebrowStyle is accepted; eyes likewise accept
            // only EyeSize.
            if (selectedEyebrows) {
                if (feature != "EyebrowStyle")
                    res = true
            } else if (selectedEyes) {
                if (feature != "EyeSize")
                    res = true
            } else if (selectedMood || (feature == BottomMenuFace.FACE_AUTO.type) || (feature == BottomMenuFace.FACE_SKIN.type)
                || (feature == BottomMenuFace.FACE_WIDTH.type) || (feature == BottomMenuFace.FACE_CHIN.type)
                || (feature == BottomMenuFace.FACE_FOREHEAD.type) || (feature == BottomMenuFace.FACE_WHITEN.type)
                || (feature == BottomMenuFace.FACE_SHADOW.type) || (feature == BottomMenuFace.FACE_HIGHLIGHT.type)
                || (feature == BottomMenuFace.FACE_RELIGHT.type) || (feature == BottomMenuFace.FACE_BLEMISH.type)) {
                res = true
            }
        }

        return res
    }

}
