package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.PorterDuff
import android.util.Log
import androidx.core.content.ContextCompat
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuIconSelectionAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Photo editing screen. It keeps per-feature edit parameters and can restore them from a history
 * entry.
 */
@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding, PhotoViewModel>(),
    BaseRecyclerItemClickListener, DynamicSelectionPagerAdapter.DynamicSelectionCallback{

    private lateinit var bottomMenuIconSelectionAdapter: BottomMenuIconSelectionAdapter
    private var dynamicSelectionPagerAdapter: DynamicSelectionPagerAdapter? = null
    /**
     * Exposed as a plain field so it can be read and written from Java.
     */
    @JvmField
    var curFeature: String? = null
    lateinit var curResult: Bitmap

    // save face params history actions
    private lateinit var subHistoryParams: List<Any>
    /**
     * Face selected when each history entry was recorded, parallel to subHistoryParams.
     */
    private lateinit var subHistoryFaceIndex: List<Int>
    /**
     * Shared index into both subHistoryParams and subHistoryFaceIndex. subHistoryParams must have
     * an entry at this index.
     */
    private var indexOfHistory = 0
    private var needUpdateBySeek1 = false
    private var needUpdateBySeek2 = false
    private var needUpdateBySeek3 = false

    // facial actions
    private var selIndex = 0
    private var strength = 0f
    private var sizeStrength = 0f
    private var opacityStrength = 0f
    private var touchScale = 0f
    private var groupEffectIndex = 0
    private enum class GroupEffectStrengthType { Centered, Linear }
    /**
     * Must be assigned before a group-effect entry is restored, since the restore reads it to pick
     * the slider mapping.
     */
    private lateinit var groupEffectStrengthType: GroupEffectStrengthType
    private var groupEffectStrength = 0f
    private var noseScaleStrength = 0f
    private var noseWidthStrength = 0f
    private var noseNarrowStrength = 0f
    private var noseLiftStrength = 0f
    private var eyeSizeWidthStrength = 0f
    private var eyeSizeHeightStrength = 0f
    private var eyeSizeDistanceStrength = 0f
    private var lipSizeScale = 0f
    private var lipSizeWidth = 0f
    private var lipSizeHeight = 0f
    /**
     * Exposed as a plain field. It is replaced by the restored array, not copied into.
     */
    @JvmField
    var eyeColorPupils: IntArray? = null
    private var eyeBrowsShape = 0f
    private var strengthAdjust: FloatArray? = null
    private var reshapeRadius = 0f
    private var colorIndex = 0
    private var iconSelected = false
    private lateinit var blurCenter: PointF
    private var blurInsideRadius = 0
    private var blurOutsideRadius = 0
    private var blurRadiusDistance = 0
    private var gliiterPaint = false
    private var glitterSingleColorIndex = 0
    private var glitterDoubleColorIndex = 0
    private var hairSingleColorIndex = 0
    private var hairDoubleColorIndex = 0
    private var hairPaint = false
    private var hairErase = false
    private lateinit var blemishCenter0: PointF
    private lateinit var blemishCenter1: PointF
    private var contourHighlightIndex = 0
    private var contourShadowIndex = 0
    private lateinit var bodyHeightCenterPos: PointF
    private var bodyHeightSize = 0f
    private lateinit var faceRelightLightPos: PointF
    private lateinit var backgroundTranslation: PointF
    private var backgroundScale = 0f
    private var backgroundBorderStrength = 0f
    private var backgroundBlurStrength = 0f
    private lateinit var backgroundUserImagePaths: MutableList<String>
    private var backgroundIsGallery = false
    private var backgroundPaint = false
    private var backgroundErase = false
    private var lipColorTextureIndex = 0

    /**
     * Loads the history entry at indexOfHistory into the fields and controls of the current
     * feature. Only the branch matching curFeature reads the entry.
     */
    private fun restoreSubFeatureParams() {
        // Throws if the Anylighter instance does not exist yet.
        val anylighter = Anylighter.getInstance()!!
        val curFaceIndex = anylighter.selFace
        // The face-index list may be shorter than the params list. In that case there is no
        // recorded face and the current selection is kept.
        val selFace = if (subHistoryFaceIndex.size > indexOfHistory)
            subHistoryFaceIndex[indexOfHistory] else null
        // Switches faces only when the history entry recorded a different face than the one now
        // selected. Features for that face are prepared asynchronously, and the whole restore then
        // runs again.
        if (selFace != null && curFaceIndex != selFace) {
            anylighter.selFace = selFace
            curFeature?.let {
                showWaiting()
                GlobalScope.launch {
                    viewModel.faceCornerSquare.clear()
                    viewModel.faceCornerSquare.addAll(
                        anylighter.prepareOtherFeaturesAsync(it))
                    hideWaiting()
                    syncViewModel()
                    // By the time this runs, selFace already equals the recorded face, so the
                    // face-switch branch is skipped and the recursion stops after one extra pass.
                    restoreSubFeatureParams()
                }
            }
        }
        // Each feature stores its own positional layout in this array. The casts below must match
        // the order the entry was written in, or they throw ClassCastException.
        val faceParams = subHistoryParams[indexOfHistory] as Array<Any?>
        if (groupEffectsNamesOrdered.contains(curFeature)) {
            groupEffectStrength = faceParams[0] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(
                100 * when (groupEffectStrengthType) {
                GroupEffectStrengthType.Centered -> groupEffectStrength - 0.5f
                GroupEffectStrengthType.Linear -> groupEffectStrength
            }
            )
        }
        else if (curFeature == BottomMenuFace.FACE_NOSE.type) {
            selIndex = faceParams[0] as Int
            noseScaleStrength = faceParams[1] as Float
            noseWidthStrength = faceParams[2] as Float
            noseNarrowStrength = faceParams[3] as Float
            noseLiftStrength = faceParams[4] as Float
            // Each flag is cleared just before its bar is moved programmatically, so anything
            // reading it sees false for this change.
            needUpdateBySeek1 = false
            // selIndex 0..3 picks which of the four nose strengths drives seekBar1. All four are
            // restored whichever one is shown.
            when (selIndex) {
                0 -> binding.seekBar1.setSelectedValue(100 * (noseScaleStrength - 0.5f))
                1 -> binding.seekBar1.setSelectedValue(100 * (noseWidthStrength - 0.5f))
                2 -> binding.seekBar1.setSelectedValue(100 * (noseNarrowStrength - 0.5f))
                3 -> binding.seekBar1.setSelectedValue(100 * (noseLiftStrength - 0.5f))
                else -> Log.e("error", "non recognized index")
            }
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == "EyebrowStyle") {
            selIndex = faceParams[0] as Int
            strength = faceParams[1] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
            // The native eyebrow style is prepared again for the restored index after the UI is
            // updated.
            anylighter.nativePrepareEyebrowStyle(selIndex)
        }
        else if (curFeature == "EyeSize") {
            selIndex = faceParams[0] as Int
            eyeSizeWidthStrength = faceParams[1] as Float
            eyeSizeHeightStrength = faceParams[2] as Float
            eyeSizeDistanceStrength = faceParams[3] as Float
            needUpdateBySeek1 = false
            // Only the strength for the selected eye parameter is shown. The other two are still
            // restored.
            when (selIndex) {
                0 -> binding.seekBar1.setSelectedValue(100 * (eyeSizeWidthStrength - 0.5f))
                1 -> binding.seekBar1.setSelectedValue(100 * (eyeSizeHeightStrength - 0.5f))
                2 -> binding.seekBar1.setSelectedValue(100 * (eyeSizeDistanceStrength - 0.5f))
                else -> Log.e("error", "non recognized index")
            }
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == BottomMenuFace.FACE_LIPS.type) {
            selIndex = faceParams[0] as Int
            lipSizeScale = faceParams[1] as Float
            lipSizeWidth = faceParams[2] as Float
            lipSizeHeight = faceParams[3] as Float
            needUpdateBySeek1 = false
            // Same pattern as the eye sizes: the index picks scale, width or height for the
            // slider.
            when (selIndex) {
                0 -> binding.seekBar1.setSelectedValue(100 * (lipSizeScale - 0.5f))
                1 -> binding.seekBar1.setSelectedValue(100 * (lipSizeWidth - 0.5f))
                2 -> binding.seekBar1.setSelectedValue(100 * (lipSizeHeight - 0.5f))
                else -> Log.e("error", "non recognized index")
            }
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == "FaceHappy" || curFeature == "FaceSad") {
            strength = faceParams[0] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
        }
        else if (curFeature == BottomMenuMakeUp.CONTOUR.type) {
            contourHighlightIndex = faceParams[0] as Int
            contourShadowIndex = faceParams[1] as Int
            strength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            // Colour adapter 0 holds the highlight choice and adapter 1 the shadow choice. A
            // missing adapter is skipped by the safe call.
            dynamicSelectionPagerAdapter!!.colorAdapter.apply {
                this[0]?.selectItem(contourHighlightIndex)
                this[1]?.selectItem(contourShadowIndex)
            }
        }
        else if (curFeature == BottomMenuMakeUp.LIPS.type) {
            selIndex = faceParams[0] as Int
            lipColorTextureIndex = faceParams[1] as Int
            strength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(selIndex)
            dynamicSelectionPagerAdapter!!.imageAdapter?.selectItem(lipColorTextureIndex)
        }
        else if (curFeature == BottomMenuMakeUp.EYES.type) {
            selIndex = faceParams[0] as Int
            eyeColorPupils = faceParams[1] as IntArray
            colorIndex = faceParams[2] as Int
            strength = faceParams[3] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            // The image adapter must already exist for the eye features, or the !! throws.
            dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
        }
        else if (curFeature == BottomMenuMakeUp.EYELASHES.type ||
            curFeature == BottomMenuMakeUp.EYELINER.type || curFeature == BottomMenuMakeUp.SHADOW.type) {
            selIndex = faceParams[0] as Int
            colorIndex = faceParams[1] as Int
            strength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
        }
        else if (curFeature == BottomMenuMakeUp.FOUNDATION.type) {
            colorIndex = faceParams[0] as Int
            strength = faceParams[1] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
        }
        else if (curFeature == BottomMenuMakeUp.EYEBROWS.type) {
            selIndex = faceParams[0] as Int
            colorIndex = faceParams[1] as Int
            strength = faceParams[2] as Float
            eyeBrowsShape = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * eyeBrowsShape)
            dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
        }
        else if (curFeature == BottomMenuMain.FILTERS.type) {
            selIndex = faceParams[0] as Int
            strength = faceParams[1] as Float
            // The filter adapter is not nullable here, so no safe call is needed.
            dynamicSelectionPagerAdapter!!.filterAdapter.selectItem(selIndex)
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
        }
        else if (curFeature == BottomMenuMain.RESHAPE.type) {
            selIndex = faceParams[0] as Int
            reshapeRadius = faceParams[1] as Float
            touchScale = faceParams[2] as Float
            needUpdateBySeek1 = false
            // The reshape slider shows the radius. touchScale is restored without any control.
            binding.seekBar1.setSelectedValue(100 * reshapeRadius)
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == BottomMenuMain.REMOVAL.type) {
            selIndex = faceParams[0] as Int
            strength = faceParams[1] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == BottomMenuTools.B_W_REGION.type || curFeature == BottomMenuTools.MATTE_REGION.type ||
            curFeature == BottomMenuTools.SMOOTH_REGION.type || curFeature == BottomMenuTools.SHARPEN_REGION.type) {
            // The four region tools share one layout: index, size, then opacity.
            selIndex = faceParams[0] as Int
            sizeStrength = faceParams[1] as Float
            opacityStrength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * opacityStrength)
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == BottomMenuBody.PAINT_SKIN.type) {
            colorIndex = faceParams[0] as Int
            iconSelected = faceParams[1] as Boolean
            sizeStrength = faceParams[2] as Float
            opacityStrength = faceParams[3] as Float
            dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * opacityStrength)
            // Page 0 is shown when no icon was selected, page 1 otherwise.
            if (!iconSelected) {
                binding.viewPagerSelections.currentItem = 0
            } else {
                binding.viewPagerSelections.currentItem = 1
            }
            // The native paint-skin colour effect is reset after the controls are restored.
            anylighter.nativeResetPaintSkinColorEffect()
        }
        else if (curFeature == BottomMenuTools.BLUR.type) {
            blurCenter = faceParams[0] as PointF
            blurInsideRadius = faceParams[1] as Int
            blurOutsideRadius = faceParams[2] as Int
            sizeStrength = faceParams[3] as Float
            // Derived rather than stored, e.g. inside 40 and outside 120 give 80.
            blurRadiusDistance = blurOutsideRadius - blurInsideRadius
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            // The concentric overlay is regenerated from the restored centre and radii, and it
            // replaces the displayed image.
            curResult = AppUtils.generateConcentricCicleBitmap(
                anylighter.currentBitmap, blurCenter, blurInsideRadius, blurOutsideRadius)
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
        else if (curFeature == BottomMenuMain.GLITTER.type) {
            gliiterPaint = faceParams[0] as Boolean
            selIndex = faceParams[1] as Int
            glitterSingleColorIndex = faceParams[2] as Int
            glitterDoubleColorIndex = faceParams[3] as Int
            sizeStrength = faceParams[4] as Float
            opacityStrength = faceParams[5] as Float
            // Exactly one of the paint and remove icons is highlighted pink here, depending on
            // gliiterPaint.
            if (gliiterPaint) {
                binding.ivGlitterPaint.also {
                    it.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_pink),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                binding.ivGlitterRemove.also {
                    it.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_dark),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            } else {
                binding.ivGlitterPaint.also {
                    it.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_dark),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                binding.ivGlitterRemove.also {
                    it.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_pink),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
            // For glitter, selIndex is a pager page, not a list item.
            binding.viewPagerSelections.currentItem = selIndex
            dynamicSelectionPagerAdapter!!.colorAdapter.apply {
                this[0]?.selectItem(glitterSingleColorIndex)
                this[1]?.selectItem(glitterDoubleColorIndex)
            }
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * opacityStrength)
        }
        else if (curFeature == BottomMenuFace.FACE_BLEMISH.type) {
            blemishCenter0 = faceParams[0] as PointF
            blemishCenter1 = faceParams[1] as PointF
            sizeStrength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            // Blemish has no selectable item, so -1 marks that nothing is selected.
            selIndex = -1 // no index selected for blemish
            // Markers are redrawn from the two restored centres.
            showBlemishMarkers()
        }
        else if (curFeature == BottomMenuBody.HEIGHT.type) {
            selIndex = faceParams[0] as Int
            bodyHeightCenterPos = faceParams[1] as PointF
            bodyHeightSize = faceParams[2] as Float
            strength = faceParams[3] as Float
            needUpdateBySeek1 = false
            // Height strength is centered, so 0.6 shows as 10.
            binding.seekBar1.setSelectedValue(100 * (strength - 0.5f))
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
            // Markers are redrawn from the restored centre and size.
            showBodyHeightMarkers()
        }
        else if (curFeature == BottomMenuFace.FACE_RELIGHT.type) {
            colorIndex = faceParams[0] as Int
            faceRelightLightPos = faceParams[1] as PointF
            strength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            // The light shapes are redrawn at the restored light position.
            showFaceRelightShapes()
        }
        else if (curFeature == BottomMenuMakeUp.HAIRCOLOR.type) {
            selIndex = faceParams[0] as Int
            hairSingleColorIndex = faceParams[1] as Int
            hairDoubleColorIndex = faceParams[2] as Int
            sizeStrength = faceParams[3] as Float
            opacityStrength = faceParams[4] as Float
            hairPaint = faceParams[5] as Boolean
            hairErase = faceParams[6] as Boolean
            // Unlike glitter, paint and erase are tinted independently, so both icons can be pink
            // or both dark. The glitter icon views are reused for hair.
            binding.ivGlitterPaint.setColorFilter(
                ContextCompat.getColor(this,
                    if(hairPaint) R.color.main_color_pink else R.color.main_color_dark)
                , PorterDuff.Mode.SRC_IN)
            binding.ivGlitterRemove.setColorFilter(
                ContextCompat.getColor(this,
                    if(hairErase) R.color.main_color_pink else R.color.main_color_dark)
                , PorterDuff.Mode.SRC_IN)
            binding.viewPagerSelections.currentItem = selIndex
            dynamicSelectionPagerAdapter!!.colorAdapter.apply {
                this[0]?.selectItem(hairSingleColorIndex)
                this[1]?.selectItem(hairDoubleColorIndex)
            }
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * opacityStrength)
        }
        else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            selIndex = faceParams[0] as Int
            backgroundIsGallery = faceParams[1] as Boolean
            // The translation and scale are restored into fields only. No control is updated for
            // them here.
            backgroundTranslation = faceParams[2] as PointF
            backgroundScale = faceParams[3] as Float
            backgroundBorderStrength = faceParams[4] as Float
            backgroundBlurStrength = faceParams[5] as Float
            strength = faceParams[6] as Float
            // Paths are copied into the existing list in their stored order. A non-String element
            // throws on the cast below.
            val restored_backgroundUserImagePaths = faceParams[7] as MutableList<*>
            backgroundUserImagePaths.clear()
            for(path in restored_backgroundUserImagePaths) backgroundUserImagePaths.add(path as String)

            // bottom menu index, offset past the two leading items
            val bottomMenuIdx = when {
                backgroundIsGallery -> selIndex + 2
                selIndex == 0 -> 0
                else -> backgroundUserImagePaths.size + 2
            }
            // Called before the paint and erase flags are read, so the menu reflects the restored
            // selection first.
            updateBackgroundBottomMenu(bottomMenuIdx)
            backgroundPaint = faceParams[8] as Boolean
            backgroundErase = faceParams[9] as Boolean
            // Reuses the glitter icon views. Each icon is pink when its flag is set.
            binding.ivGlitterPaint.setColorFilter(
                ContextCompat.getColor(this,
                    if(backgroundPaint) R.color.main_color_pink else R.color.main_color_dark)
                , PorterDuff.Mode.SRC_IN)
            binding.ivGlitterRemove.setColorFilter(
                ContextCompat.getColor(this,
                    if(backgroundErase) R.color.main_color_pink else R.color.main_color_dark)
                , PorterDuff.Mode.SRC_IN)
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100f * backgroundBorderStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100f * backgroundBlurStrength)
            needUpdateBySeek3 = false
            binding.seekBar3.setSelectedValue(100f * strength)
        }
        else if (curFeature == BottomMenuTools.ADJUST.type) {
            selIndex = faceParams[0] as Int
            strengthAdjust = faceParams[1] as FloatArray
            // The slider index is shifted by 19 to reach the group-effect index, e.g. selIndex 2
            // gives 21. strengthAdjust must hold more than selIndex entries, or the next line
            // throws.
            groupEffectIndex = 19 + selIndex
            // The adjust slider uses the centered mapping, so 0.5 shows as 0.
            groupEffectStrength = strengthAdjust!![selIndex]
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * (groupEffectStrength - 0.5f))
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
    }
}
