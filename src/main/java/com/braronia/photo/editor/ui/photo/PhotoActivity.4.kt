package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTransform
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoActivity : Hilt_PhotoActivity(),
    BaseRecyclerItemClickListener, DynamicSelectionPagerAdapter.DynamicSelectionCallback {
    // Selection state##########################################################
    private var selectedTransform = false
    private var selectedEyes = false
    private var selectedEyebrows = false
    private var selectedMood = false
    private var selectedMakeupEyeColor = false
    private var needRemainPhotoTransform = false

    // Photo###################################################################################
    private var photoInView: PhotoInContainer? = null
    private var historyMode: HistoryMode? = null
    private var tipMainHistory: MutableList<String> = mutableListOf()
    private var tipSubHistory: MutableList<String> = mutableListOf()
    private var indexOfHistory = 0
    private var subHistoryParams: MutableList<Any> = mutableListOf()
    var curFeature: String? = null
    var curResult: Bitmap? = null

    var selPupilIndex = 0

    // Effect parameters
    private var blurCenter: PointF? = null
    private var blurInsideRadius = 0
    private var blurOutsideRadius = 0
    private var blemishCenter0: PointF? = null
    private var blemishCenter1: PointF? = null
    private var faceRelightLightPos: PointF? = null
    private var faceRelightRadius = 0f
    private var colorIndex = 0
    private var sizeStrength = 0f
    private var strength = 0f

    private enum class HistoryMode {
        Main, Sub
    }

    private fun updateHistory(count: Int, drawResult: Boolean) {
        val history = if (historyMode == HistoryMode.Main) {
            Anylighter.getInstance()!!.nativeGetMainHistoryCount()
        } else {
            Anylighter.getInstance()!!.nativeGetSubHistoryCount()
        }
        // count is a relative step, such as -1 or +1, and 0 only re-evaluates the buttons. No
        // bound is applied here, so callers must keep the cursor inside the history.
        indexOfHistory += count
        // Button state follows the cursor position within the native history. With a history count
        // of 3, cursor 0 enables only next, cursor 2 enables only previous, and cursor 1 enables
        // both. A history of exactly one entry disables both.
        if (indexOfHistory == 0) {
            viewModel.previousEnabled = false
            viewModel.nextEnabled = history != 1
        } else if (indexOfHistory == history - 1) {
            viewModel.previousEnabled = true
            viewModel.nextEnabled = false
        } else {
            viewModel.previousEnabled = true
            viewModel.nextEnabled = true
        }
        if (drawResult) {
            curResult = if (historyMode == HistoryMode.Main) {
                Anylighter.getInstance()!!.getMainHistory(indexOfHistory)
            } else {
                Anylighter.getInstance()!!.getSubHistory(indexOfHistory)
            }
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
    }

    /**
     * Ends the current sub-feature, committing or discarding its change.
     */
    private fun finishSubFeature(approve: Boolean) {
        val instance = Anylighter.getInstance()!!
        // Any feature not listed here skips the native end call, but the history handling below
        // still runs.
        when (curFeature) {
            // basic
            BottomMenuMain.RESHAPE.type -> instance.nativeEndReshapeEffect()
            BottomMenuMakeUp.CONTOUR.type -> instance.nativeEndContourMakeup()
            BottomMenuTools.ADJUST.type -> instance.nativeEndGeneralEffect(approve)
            // facial
            BottomMenuFace.FACE_AUTO.type -> instance.nativeEndAutoEffect()
            BottomMenuFace.FACE_BLEMISH.type -> {
                binding.ivCircle0.visible(false)
                binding.ivCircle1.visible(false)
                binding.ivConnectShape.visible(false)
                binding.tvSelectFace.visible(false)
                instance.nativeEndBlemishEffect()
            }

            BottomMenuFace.FACE_SKIN.type -> instance.nativeEndFaceSkin()
            BottomMenuFace.FACE_RELIGHT.type -> {
                binding.ivCircle0.visible(false)
                binding.ivCircle1.visible(false)
                binding.ivConnectShape.visible(false)

                instance.setScale(1.0f)
                needRemainPhotoTransform = false
                // The result bitmap is taken before nativeEndFaceRelight is called. On cancel, the
                // engine's current bitmap is shown instead.
                curResult = if (approve) {
                    instance.faceRelightEffect(
                        faceRelightRadius,
                        faceRelightLightPos,
                        colorIndex,
                        strength
                    )
                } else {
                    instance.engineBitmap
                }
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                instance.nativeEndFaceRelight()
            }

            BottomMenuFace.FACE_FOREHEAD.type -> instance.nativeEndForehead()
            // makeup
            BottomMenuMakeUp.EYES.type -> {
                // A pupil index of -1 leaves no pupil selected when the eye feature closes.
                selPupilIndex = -1
                selectedMakeupEyeColor = false
                instance.nativeEndEyeColorEffect()
            }

            BottomMenuMakeUp.HAIRCOLOR.type -> instance.nativeEndHairColorEffect(approve)

            // body
            BottomMenuBody.HEIGHT.type -> {
                binding.ivCircle0.visible(false)
                binding.ivCircle1.visible(false)
                binding.ivConnectShape.visible(false)
                showHideTopRightControls(true)
                // Only the cancel path produces a new bitmap to draw. Approving leaves the
                // displayed image untouched.
                if (approve) {
                    instance.nativeEndIncreaseHeightEffect()
                } else {
                    curResult = instance.cancelBodyHeightEffect()
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                }
            }

            BottomMenuBody.PAINT_SKIN.type -> instance.nativeEndPaintSkinColorEffect()
            // tools
            BottomMenuTools.BLUR.type -> {
                Anylighter.getInstance()!!.setScale(1.0f)
                needRemainPhotoTransform = false
                // As with relight, the blur result is read before nativeEndBlurEffect is called.
                curResult = if (approve) {
                    instance.blurEffect(blurCenter, blurInsideRadius, blurOutsideRadius)
                } else {
                    instance.engineBitmap
                }
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                instance.nativeEndBlurEffect()
            }

            // main
            BottomMenuMain.FILTERS.type -> instance.nativeEndFilterEffect()
            BottomMenuMain.GLITTER.type -> Anylighter.getInstance()!!.nativeEndGlitterEffect()
            BottomMenuMain.BACKGROUND.type -> instance.nativeEndBackgroundChangeEffect(approve)
            BottomMenuMain.REMOVAL.type -> instance.nativeEndObjectRemoveEffect()
        }
        // Sub-feature history is always dropped, whether the change is approved or not.
        tipSubHistory.clear()
        subHistoryParams.clear()
        if (approve) {
            // A commit happens only for FACE_AUTO or when the sub-feature's history cursor has
            // moved past its first entry. Approving with the cursor still at 0 adds nothing to the
            // main history.
            if (curFeature == BottomMenuFace.FACE_AUTO.type || indexOfHistory > 0) {
                instance.nativeCommitMainChange()
                tipMainHistory.add(curFeature!!)
            }
        } else {
            // Discarding returns the pre-feature bitmap, which must be redrawn here.
            curResult = instance.discardMainChange()
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
        // The cursor is reset to the newest main entry after a commit or discard. updateHistory(0,
        // false) then refreshes only the buttons and leaves the image as it is.
        indexOfHistory = instance.nativeGetMainHistoryCount() - 1
        historyMode = HistoryMode.Main
        updateHistory(0, false)
        // These flags are derived from curFeature before it is cleared below, so this block must
        // stay ahead of that reset.
        selectedEyebrows = when (curFeature) {
            "EyebrowRaise", "EyebrowShape", "EyebrowStyle", "EyebrowThick", "EyebrowLift", "EyebrowTilt", "EyebrowDarkening" -> true
            else -> false
        }
        selectedEyes = when (curFeature) {
            "Eyeshine", "EyeSize", "Eyebag" -> true
            else -> false
        }
        selectedMood = when (curFeature) {
            "FaceHappy", "FaceSad" -> true
            else -> false
        }
        selectedTransform = curFeature == BottomMenuTransform.CROP.type
                || curFeature == BottomMenuTransform.ROTATE.type
                || curFeature == BottomMenuTransform.MIRROR.type
                || curFeature == BottomMenuTransform.RESET.type
        curFeature = null
    }

    private fun moveSizeCircle(x: Float, y: Float) {
        // Centers the circle on (x, y). Half sizes use integer division, so a width of 101 gives
        // an offset of 50.
        binding.ivCircle0.x = x - binding.ivCircle0.width / 2
        binding.ivCircle0.y = y - binding.ivCircle0.height / 2
        if (binding.ivCircle0.visibility == View.GONE)
            binding.ivCircle0.visible(true)
    }

    private fun showSizeCircle(size: Float) {
        binding.ivCircle0.setImageBitmap(AppUtils.generateGrayCircleBitmap(size))
        // The top-left corner is placed size pixels up and left of the photo view's center.
        binding.ivCircle0.x = binding.ivPhoto.width / 2f - size
        binding.ivCircle0.y = binding.ivPhoto.height / 2f - size
        if (binding.ivCircle0.visibility == View.GONE)
            binding.ivCircle0.visible(true)
    }

    private fun showBlemishArrow(pos0: PointF, pos1: PointF) {
        val bitmap: Bitmap = AppUtils.generateArrow(pos0, pos1)
        binding.ivConnectShape.setImageBitmap(bitmap)
        val center = AppUtils.centerPoint(pos0, pos1)
        // Centers the arrow bitmap on the midpoint between the two markers.
        binding.ivConnectShape.x = center.x - bitmap.width / 2f
        binding.ivConnectShape.y = center.y - bitmap.height / 2f
        if (binding.ivConnectShape.visibility == View.GONE)
            binding.ivConnectShape.visible(true)
    }

    private fun showBlemishMarkers() {
        // sizeStrength from 0 to 1 maps to a zoom from 0.2 to 1.0. For example, 0.5 gives 0.6, and
        // with minSize 800 that gives sp0 = 60 source pixels. At scale 1.5 this becomes a 90-pixel
        // view radius.
        val strength2Zoom = 0.2f + 0.8f * sizeStrength
        val sp0 = strength2Zoom * Anylighter.getInstance()!!.minSize / 8f
        val radius = sp0 * photoInView!!.scale
        binding.ivCircle0.setImageBitmap(AppUtils.generateTransparentCircleBitmap(radius, 10f))
        binding.ivCircle1.setImageBitmap(AppUtils.generateTransparentCircleBitmap(radius, 10f))
        // sourceToViewCoord returns null until the image is ready, so this call requires a loaded
        // photo and both blemish centers to be set.
        val coord0 = binding.ivPhoto.sourceToViewCoord(blemishCenter0)!!
        binding.ivCircle0.x = coord0.x - radius
        binding.ivCircle0.y = coord0.y - radius
        val coord1 = binding.ivPhoto.sourceToViewCoord(blemishCenter1)!!
        binding.ivCircle1.x = coord1.x - radius
        binding.ivCircle1.y = coord1.y - radius
        if (binding.ivCircle0.visibility == View.GONE)
            binding.ivCircle0.visible(true)
        if (binding.ivCircle1.visibility == View.GONE)
            binding.ivCircle1.visible(true)
        val p0 = binding.ivPhoto.sourceToViewCoord(blemishCenter0)!!
        val p1 = binding.ivPhoto.sourceToViewCoord(blemishCenter1)!!
        showBlemishArrow(p0, p1)
    }
}
