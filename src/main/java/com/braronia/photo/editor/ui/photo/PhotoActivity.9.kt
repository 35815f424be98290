package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.offset
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoActivity : BaseActivity<PhotoViewModel, ActivityPhotoBinding>(), BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {
    internal var curResult: Bitmap? = null
    private var colorIndex = 0
    private var hairSingleColorIndex = 0
    private var hairDoubleColorIndex = 0
    private var backgroundIsGallery = false
    private var backgroundTranslation = PointF()
    private var backgroundScale = 1f
    private var touchPointOffset = PointF()
    private var photoInView: PhotoInContainer? = null
    private var faceLandmarks : List<PointF> = emptyList()
    private var landmarkChangeMode = false
    private var selectedTransform = false
    /**
     * A value of -1 means no landmark or handle is selected, and landmark editing resets it to
     * that value after each drag.
     */
    private var selIndex = -1
    internal var curFeature : String? = null
    private var backgroundBorderStrength = 0f
    private var backgroundErase = false
    private var backgroundPaint = false
    private var blurInsideRadius = 0
    private var blurOutsideRadius = 0
    private var bodyHeightSize = 0f
    private var faceRelightThumbRadius = 0f
    private var hairErase = false
    private var hairPaint = false
    private var touchProcess = false
    private var strength = 0f
    private var sizeStrength = 0f
    private var opacityStrength = 0f
    internal var selPupilIndex = 0
    internal var eyeColorPupils = IntArray(6)
    private var blurCenter = PointF()
    private var blemishCenter0 = PointF()
    private var blemishCenter1 = PointF()
    private var bodyHeightCenterPos = PointF()
    private var faceRelightCenter = PointF()
    private var faceRelightLightPos = PointF()
    private var selTransformType = TransformType.None
    private var cropRect = RectF()
    private var lastCropRect = RectF()
    private var backgroundBlurStrength = 0f

    internal enum class TransformType {
        None,
        Crop,
        Rotate,
        Mirror,
        Reset
    }

    /**
     * Called when a one-finger touch ends. Landmark editing and cropping return early and never
     * reach commitEffect; every other feature commits only if it is in the touchProcess list and
     * its branch has not cleared commit.
     */
    fun onPhotoSingleTouchEnd() {
        // Cleared when the touch produced nothing that needs committing
        var commit = true
        // Moves the selected landmark by the drag offset, redraws the landmark overlay and commits
        // through commitLandmarkChanges. The early return keeps commitEffect from also running for
        // this gesture.
        if (landmarkChangeMode && selIndex >= 0) {
            offset(faceLandmarks[selIndex], touchPointOffset)
            val currentBitmap = Anylighter.instance!!.currentBitmap
            curResult = AppUtils.generateLandmarksBitmap(currentBitmap, faceLandmarks, selIndex)
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
            commitLandmarkChanges()
            visible(binding.ivCircleOverlay, false)
            selIndex = -1
            touchProcess = true
            return
        }
        if (selectedTransform && selTransformType == TransformType.Crop) {
            touchProcess = true
            // This copies the reference, not the rectangle, so cropRect and lastCropRect are the
            // same RectF object afterwards.
            cropRect = lastCropRect
            return
        }
        // Only these features change the image on touch end. For any other feature, or when
        // curFeature is null, nothing below commits.
        touchProcess = curFeature == BottomMenuMain.RESHAPE.type ||
                curFeature == BottomMenuTools.B_W_REGION.type ||
                curFeature == BottomMenuMain.REMOVAL.type ||
                curFeature == BottomMenuTools.MATTE_REGION.type ||
                curFeature == BottomMenuTools.SMOOTH_REGION.type ||
                curFeature == BottomMenuTools.SHARPEN_REGION.type ||
                curFeature == BottomMenuBody.PAINT_SKIN.type ||
                curFeature == BottomMenuTools.BLUR.type ||
                curFeature == BottomMenuMain.GLITTER.type ||
                curFeature == BottomMenuFace.FACE_BLEMISH.type ||
                curFeature == BottomMenuBody.HEIGHT.type ||
                curFeature == BottomMenuFace.FACE_RELIGHT.type ||
                curFeature == BottomMenuMakeUp.HAIRCOLOR.type ||
                curFeature == BottomMenuMain.BACKGROUND.type ||
                curFeature == BottomMenuMakeUp.EYES.type
        if (curFeature == BottomMenuTools.B_W_REGION.type || curFeature == BottomMenuMain.REMOVAL.type) {
            visible(binding.ivCircleOverlay, false)
        } else if (curFeature == BottomMenuTools.MATTE_REGION.type || curFeature == BottomMenuTools.SMOOTH_REGION.type ||
            curFeature == BottomMenuTools.SHARPEN_REGION.type || curFeature == BottomMenuBody.PAINT_SKIN.type) {
            visible(binding.ivCircle0, false)
            if (curFeature.equals(BottomMenuBody.PAINT_SKIN.type)) {
                Anylighter.instance!!.nativeResetPaintSkinColorEffect()
            }
        } else if (curFeature == BottomMenuTools.BLUR.type) {
            val blurResult = Anylighter.instance!!.blurEffectShow(blurCenter, blurInsideRadius, blurOutsideRadius)
            curResult = AppUtils.generateConcentricCicleBitmap(blurResult, blurCenter, blurInsideRadius, blurOutsideRadius)
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
        } else if (curFeature == BottomMenuMain.GLITTER.type) {
            Anylighter.instance!!.nativeResetGlitterEffect()
        } else if (curFeature == BottomMenuFace.FACE_BLEMISH.type) {
            if (selIndex >= 0) {
                // Each point is a circle's center in view coordinates, taken as its top-left
                // corner plus half its size.
                val pos0 = PointF(binding.ivCircle0.x + binding.ivCircle0.width / 2f, binding.ivCircle0.y + binding.ivCircle0.height / 2f)
                val pos1 = PointF(binding.ivCircle1.x + binding.ivCircle1.width / 2f, binding.ivCircle1.y + binding.ivCircle1.height / 2f)
                blemishCenter0 = binding.ivPhoto.viewToSourceCoord(pos0)!!
                blemishCenter1 = binding.ivPhoto.viewToSourceCoord(pos1)!!
                // Maps sizeStrength to a factor of 0.2 + 0.8 × sizeStrength, so 0 gives 0.2 and 1
                // gives 1.0. For example, 0.5 gives 0.6, and with minSize 800 the radius is 0.6 ×
                // 800 / 8 = 60 source pixels.
                val blemishRadius = (sizeStrength * 0.8f + 0.2f) * Anylighter.instance!!.minSize / 8.0f
                curResult = Anylighter.instance!!.showBlemishEffect(blemishCenter0, blemishCenter1, blemishRadius.toInt())
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))

                showBlemishArrow(pos0, pos1)
            } else {
                commit = false
            }
        } else if (curFeature == BottomMenuBody.HEIGHT.type) {
            // Midpoint between the two thumbs, shifted by a fixed view offset
            val centerX = (binding.ivCircle0.x + binding.ivCircle1.x) / 2f + 41.5f
            val centerY = (binding.ivCircle0.y + binding.ivCircle1.y) / 2f + 41.5f
            // With selIndex 0 the thumbs span vertically: the size is their y distance divided by
            // the photo's scaleY, and the center sits at half the image width. Any other index
            // uses the x distance and half the image height.
            if (selIndex == 0) {
                val sizePer = binding.ivCircle1.y - binding.ivCircle0.y
                bodyHeightSize = sizePer / photoInView!!.scaleY
                val cent = binding.ivPhoto.viewToSourceCoord(PointF(0f, centerY))
                bodyHeightCenterPos = PointF(Anylighter.instance!!.width / 2f, cent!!.y)
            } else {
                val sizePer = binding.ivCircle1.x - binding.ivCircle0.x
                bodyHeightSize = sizePer / photoInView!!.scaleX
                val cent = binding.ivPhoto.viewToSourceCoord(PointF(centerX, 0f))
                bodyHeightCenterPos = PointF(cent!!.x, Anylighter.instance!!.height / 2f)
            }
            // An exact strength of 0.5 is treated as no change, so the effect is skipped and
            // nothing is committed.
            if (strength != 0.5f) {
                curResult = Anylighter.instance!!.bodyHeightEffect(selIndex, bodyHeightCenterPos, bodyHeightSize, strength)
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
            } else {
                commit = false
            }

            visible(binding.ivConnectShape, false)
        } else if (curFeature == BottomMenuFace.FACE_RELIGHT.type) {
            // Stores the light position as the thumb center (its corner plus
            // faceRelightThumbRadius) relative to faceRelightCenter, in view units.
            faceRelightLightPos.x = binding.ivConnectShape.x + faceRelightThumbRadius - faceRelightCenter.x
            faceRelightLightPos.y = binding.ivConnectShape.y + faceRelightThumbRadius - faceRelightCenter.y

            visible(binding.ivConnectShape, false)
        } else if (curFeature == BottomMenuMakeUp.HAIRCOLOR.type) {
            if (hairPaint || hairErase) {
                visible(binding.ivCircleOverlay, false)
                // selIndex 0 takes the single-color choice and any other index takes the
                // double-color one.
                colorIndex = if (selIndex == 0) hairSingleColorIndex else hairDoubleColorIndex
                curResult = Anylighter.instance!!.hairColorEffect(selIndex, colorIndex, opacityStrength)
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                hairPaint = false
                hairErase = false
                // Both tool icons go back to the default tint once a paint or erase stroke ends.
                binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
            }
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            if (!backgroundPaint && !backgroundErase) {
                // A plain drag repositions the background only when selIndex is not 0 or the
                // background comes from the gallery. The offset is added to backgroundTranslation,
                // so repeated drags add up.
                if (selIndex != 0 || backgroundIsGallery) {
                    offset(backgroundTranslation, touchPointOffset)
                    curResult = Anylighter.instance!!.bkgroundChangeEffect(selIndex, backgroundIsGallery, backgroundTranslation, true, backgroundScale, backgroundBorderStrength, backgroundBlurStrength)
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                }
            } else {
                curResult = Anylighter.instance!!.bkgroundChangeEffect(selIndex, backgroundIsGallery, backgroundTranslation, true, backgroundScale, backgroundBorderStrength, backgroundBlurStrength)
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                visible(binding.ivCircleOverlay, false)
                backgroundPaint = false
                backgroundErase = false
                binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
            }
        } else if (curFeature == BottomMenuMakeUp.EYES.type) {
            val radius = binding.ivCircle0.width / 2f
            val x = binding.ivCircle0.x + radius
            val y = binding.ivCircle0.y + radius
            val sourcePos = binding.ivPhoto.viewToSourceCoord(x, y)!!
            // eyeColorPupils holds three ints per pupil, and only the first two slots (x and y)
            // are written here. With a size of 6, selPupilIndex must be 0 or 1.
            eyeColorPupils[selPupilIndex * 3 + 0] = sourcePos.x.toInt()
            eyeColorPupils[selPupilIndex * 3 + 1] = sourcePos.y.toInt()
            curResult = Anylighter.instance!!.makeupEyeColor(selIndex, colorIndex, eyeColorPupils, strength)
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))

            visible(binding.ivCircle0, false)
        }
        // touchProcess alone does not commit. Branches clear commit when the gesture produced no
        // change.
        if (touchProcess && commit) {
            commitEffect()
        }

    }

    /**
     * Makes the whole window ignore touches while the spinner is shown. The flag stays set until
     * it is cleared explicitly.
     */
    internal fun showWaiting() {
        visible(binding.pbWaiting, true)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

}
