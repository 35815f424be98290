package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.clone
import com.braronia.photo.editor.extensions.cropImage
import com.braronia.photo.editor.extensions.offset
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint

/**
 * Photo editor screen that dispatches touch drags to the active tool and shows the resulting
 * preview bitmap.
 */
@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(),
    BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    /**
     * Of these, only Crop changes how a drag is handled here.
     */
    enum class TransformType {
        None,
        Crop,
        Rotate,
        Mirror,
        Reset
    }

    private lateinit var faceLandmarks: List<PointF>

    private val touchPoint: PointF = PointF()

    private val touchPointOffset: PointF = PointF()

    /**
     * -1 means nothing selected. The meaning of other values depends on curFeature: a landmark, a
     * mode, or a handle.
     */
    private var selIndex = -1

    private var landmarkChangeMode = false

    var selPupilIndex = 0

    /**
     * Three values per pupil, two pupils.
     */
    var eyeColorPupils = IntArray(6)

    private var reshapeRadius = 0.0f

    private lateinit var blurCenter: PointF

    private var blurInsideRadius = 0

    private var blurOutsideRadius = 0

    private var gliiterPaint = false

    private var glitterSingleColorIndex = 0

    private var glitterDoubleColorIndex = 0

    private lateinit var blemishCenter0: PointF

    private lateinit var blemishCenter1: PointF

    private var bodyHeightCenterPos: PointF = PointF()

    private var bodyHeightSize: Float = 0.0f

    private var bodyHeightThumbIndex: Int = 0

    private var faceRelightCenter: PointF = PointF()

    private var faceRelightRadius: Float = 0.0f

    private lateinit var faceRelightLightPos: PointF

    private var faceRelightThumbRadius: Float = 0.0f

    private var colorIndex = 0

    private var strength: Float = 0.0f

    private var sizeStrength: Float = 0.0f

    private var opacityStrength: Float = 0.0f

    private var iconSelected: Boolean = false

    private var touchScale: Float = 0.0f

    private lateinit var photoInView: PhotoInContainer

    private var hairPaint: Boolean = false

    private var hairErase: Boolean = false

    private var backgroundPaint: Boolean = false

    private var backgroundErase: Boolean = false

    private var backgroundIsGallery: Boolean = false

    private var backgroundScale: Float = 0f

    private lateinit var backgroundTranslation: PointF

    private var backgroundBorderStrength: Float = 0f

    private var backgroundBlurStrength: Float = 0f

    var curFeature: String? = null

    lateinit var curResult: Bitmap

    /**
     * Set while a drag changes the preview; which tools set it is decided in
     * onPhotoSingleTouchMove.
     */
    private var touchProcess: Boolean = false

    private var selectedTransform: Boolean = false

    private var selTransformType: TransformType = TransformType.None

    private var cropRect: RectF = RectF()

    private var lastCropRect: RectF = RectF()

    /**
     * -1 means no thumb is held; 0..3 resize the crop and 4 moves it.
     */
    private var cropTouchedThumbIndex: Int = -1

    private lateinit var cropBitmap: Bitmap

    private val cropThumbEdge: Float

    private val cropThumbThick: Float


    // Updates the preview while one finger drags over the photo, according to the active tool.
    fun onPhotoSingleTouchMove(x: Float, y: Float) {

        // Landmark editing takes priority over every other tool. A drag here needs both
        // landmarkChangeMode and a real landmark (selIndex >= 0); with -1 it falls through to the
        // crop and feature branches.
        if (landmarkChangeMode && selIndex >= 0) {
            touchProcess = true

            // The non-null assertion requires ivPhoto to have an image ready; a null conversion
            // throws.
            val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

            // Here touchPoint is compared with a source-coordinate position. The crop, blemish,
            // height, relight and background branches treat it as a view coordinate instead.
            offset(touchPointOffset, pos, touchPoint)

            // Copy the 68 face landmarks, moving only the selected one by the drag offset
            val landmarks = arrayListOf<PointF>()
            (0 until 68).forEach { i ->
                landmarks.add(clone(faceLandmarks[i]))
                // If selIndex is 68 or more, the copy is unchanged and only the redraw happens.
                if (i == selIndex) {
                    offset(landmarks[i], touchPointOffset)
                }
            }

            curResult = AppUtils.generateLandmarksBitmap(
                Anylighter.instance!!.currentBitmap, landmarks, selIndex
            )

            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            // When cropImage returns null, the magnifier keeps its previous picture.
            cropImage(curResult, pos, radius = 120)?.let {
                binding.ivCircleOverlay.setImageBitmap(it)
            }

            // The magnifier is only ever shown from here, never hidden.
            if (binding.ivCircleOverlay.visibility == View.GONE) {
                visible(binding.ivCircleOverlay, true)
            }

        } else if (selectedTransform && selTransformType == TransformType.Crop) {

            touchProcess = true
            var isMoved = false
            // newRect starts as an alias of cropRect, and cropRect itself is never written here.
            // Each move rebuilds the rectangle from the gesture-start rect plus the total drag, so
            // offsets do not accumulate. For example, moves of +10 and then +25 give 25, not 35.
            var newRect = cropRect

            when (cropTouchedThumbIndex) {
                // Thumb indices 0..3 resize the rectangle and 4 moves it whole. With -1, meaning
                // no thumb was hit, nothing is redrawn, but touchProcess is still set.
                0, 1, 2, 3 -> {
                    isMoved = true
                    newRect = photoInView.getCropSizingRect(
                        cropRect,
                        cropTouchedThumbIndex, x - touchPoint.x, y - touchPoint.y,
                        cropThumbEdge
                    )
                }

                4 -> {
                    isMoved = true
                    newRect = photoInView.getCropTranslationRect(
                        cropRect, x - touchPoint.x, y - touchPoint.y
                    )
                }

                else -> {}
            }

            if (isMoved) {
                // lastCropRect carries the live rectangle out of the gesture; cropRect stays at
                // its gesture-start value.
                lastCropRect = newRect
                curResult = AppUtils.generateCropMask(
                    cropBitmap,
                    newRect, cropThumbEdge, cropThumbThick
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            }
        } else {

            // This flag is computed before dispatch and lists only some tools. GLITTER and
            // FACE_RELIGHT still update the preview below but leave touchProcess false.
            touchProcess = (curFeature == BottomMenuMain.RESHAPE.type
                    || curFeature == BottomMenuMain.REMOVAL.type
                    || curFeature == BottomMenuTools.B_W_REGION.type
                    || curFeature == BottomMenuTools.MATTE_REGION.type
                    || curFeature == BottomMenuTools.SMOOTH_REGION.type
                    || curFeature == BottomMenuTools.SHARPEN_REGION.type
                    || curFeature == BottomMenuBody.PAINT_SKIN.type
                    || curFeature == BottomMenuTools.BLUR.type
                    || curFeature == BottomMenuFace.FACE_BLEMISH.type
                    || curFeature == BottomMenuBody.HEIGHT.type
                    || curFeature == BottomMenuMakeUp.HAIRCOLOR.type
                    || curFeature == BottomMenuMain.BACKGROUND.type
                    || curFeature == BottomMenuMakeUp.EYES.type)

            if (curFeature == BottomMenuMain.RESHAPE.type) {
                // Reshape mode 2 ignores drags entirely.
                if (selIndex != 2) {
                    // The radius is half the shorter image side scaled by reshapeRadius, then
                    // truncated. For example, minSize 1000 and reshapeRadius 0.3 give 150.
                    val radius = (Anylighter.instance!!.minSize / 2.0f * reshapeRadius).toInt()
                    val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                    curResult = Anylighter.instance!!.reshapeEffect(
                        selIndex,
                        pos, radius, touchScale
                    )

                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                }

            } else if (curFeature == BottomMenuMain.REMOVAL.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.showObjectRemoveRegion(
                    pos,
                    selIndex == 0,
                    strength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                cropImage(curResult, pos, radius = 120)?.let {
                    binding.ivCircleOverlay.setImageBitmap(it)
                }

                if (binding.ivCircleOverlay.visibility == View.GONE) {
                    visible(binding.ivCircleOverlay, true)
                }

            } else if (curFeature == BottomMenuTools.B_W_REGION.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.bwEffeect(
                    pos, selIndex == 0,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                cropImage(curResult, pos, radius = 120)?.let {
                    binding.ivCircleOverlay.setImageBitmap(it)
                }

                if (binding.ivCircleOverlay.visibility == View.GONE) {
                    visible(binding.ivCircleOverlay, true)
                }

            } else if (curFeature == BottomMenuTools.MATTE_REGION.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.matteRegionEffect(
                    pos, selIndex == 0,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                // The region tools move the size circle in view coordinates rather than showing
                // the magnifier.
                moveSizeCircle(
                    x, y
                )

            } else if (curFeature == BottomMenuTools.SMOOTH_REGION.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.smoothRegionEffect(
                    pos, selIndex == 0,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                moveSizeCircle(
                    x, y
                )

            } else if (curFeature == BottomMenuTools.SHARPEN_REGION.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.sharpenRegionEffect(
                    pos, selIndex == 0,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                moveSizeCircle(
                    x, y
                )

            } else if (curFeature == BottomMenuBody.PAINT_SKIN.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.paintSkinEffect(
                    colorIndex, pos, !iconSelected,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                moveSizeCircle(
                    x, y
                )

            } else if (curFeature == BottomMenuTools.BLUR.type) {

                // blurCenter is stored, so the last dragged centre is what later blur work uses.
                blurCenter = binding.ivPhoto.viewToSourceCoord(x, y)!!
                curResult = AppUtils.generateConcentricCicleBitmap(
                    Anylighter.instance!!.currentBitmap, blurCenter, blurInsideRadius, blurOutsideRadius
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            } else if (curFeature == BottomMenuMain.GLITTER.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!
                // sizeStrength is mapped onto 0.2..1.0 of a tenth of the shorter side, so the
                // brush never reaches zero. With minSize 1000, sizeStrength 0 gives 20 and 1 gives
                // 100.
                val radius = Anylighter.instance!!.minSize / 10.0f * (sizeStrength * 0.8f + 0.2f)
                // Mode 0 and the other mode keep separate colour selections.
                val colorIdx = if (selIndex == 0) glitterSingleColorIndex else glitterDoubleColorIndex
                curResult = Anylighter.instance!!.glitterEffect(
                    selIndex, colorIdx,
                    pos, gliiterPaint,
                    radius.toInt(), opacityStrength
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            } else if (curFeature == BottomMenuFace.FACE_BLEMISH.type) {

                // Only the circle views and the arrow move. blemishCenter0 and blemishCenter1 keep
                // their gesture-start values, so each move is measured from the original centre.
                val deltaX = x - touchPoint.x
                val deltaY = y - touchPoint.y

                when (selIndex) {
                    0 -> {

                        val pos = binding.ivPhoto.sourceToViewCoord(blemishCenter0)!!
                        pos.offset(deltaX, deltaY)

                        binding.ivCircle0.apply {
                            this.x = pos.x - width / 2.0f
                            this.y = pos.y - height / 2.0f
                        }

                        showBlemishArrow(
                            pos,
                            binding.ivPhoto.sourceToViewCoord(blemishCenter1)!!
                        )
                    }

                    1 -> {

                        val pos = binding.ivPhoto.sourceToViewCoord(blemishCenter1)!!
                        pos.offset(deltaX, deltaY)

                        binding.ivCircle1.apply {
                            this.x = pos.x - width / 2.0f
                            this.y = pos.y - height / 2.0f
                        }

                        showBlemishArrow(
                            binding.ivPhoto.sourceToViewCoord(blemishCenter0)!!,
                            pos
                        )
                    }

                    else -> {}
                }

            } else if (curFeature == BottomMenuBody.HEIGHT.type) {

                val deltaX = x - touchPoint.x
                val deltaY = y - touchPoint.y
                val pos = binding.ivPhoto.sourceToViewCoord(bodyHeightCenterPos)!!
                // The handle span is converted to view pixels along the active axis: scaleY for
                // vertical mode 0, scaleX otherwise.
                val size = bodyHeightSize * (if (selIndex == 0) photoInView.scaleY else photoInView.scaleX)

                when (bodyHeightThumbIndex) {
                    0 -> {

                        if (selIndex == 0) {
                            // 41.5 is half of 83, which centres the handle on the region edge. For
                            // example, pos.y 500, size 200 and deltaY 10 give 368.5.
                            val newY = pos.y - size / 2 - 41.5f + deltaY
                            // Thumb 0 must stay at least 83 above thumb 1, so the handles cannot
                            // cross.
                            if (AppUtils.inRange(
                                    newY,
                                    photoInView.topLeft.y, binding.ivCircle1.y - 83.0f
                                )
                            ) {
                                binding.ivCircle0.y = newY
                            }
                        } else {
                            val newX = pos.x - size / 2 - 41.5f + deltaX
                            if (AppUtils.inRange(
                                    newX,
                                    photoInView.topLeft.x, binding.ivCircle1.x - 83.0f
                                )
                            ) {
                                binding.ivCircle0.x = newX
                            }
                        }

                        showBodyHeightRegion()
                    }

                    1 -> {

                        if (selIndex == 0) {
                            val newY = pos.y + size / 2 - 41.5f + deltaY
                            // Thumb 1 must stay at least 83 below thumb 0 and 83 above the bottom
                            // bound.
                            if (AppUtils.inRange(
                                    newY,
                                    binding.ivCircle0.y + 83.0f,
                                    photoInView.bottomRight.y - 83.0f
                                )
                            ) {
                                binding.ivCircle1.y = newY
                            }
                        } else {
                            val newX = pos.x + size / 2 - 41.5f + deltaX
                            if (AppUtils.inRange(
                                    newX,
                                    binding.ivCircle0.x + 83.0f,
                                    photoInView.bottomRight.x - 83.0f
                                )
                            ) {
                                binding.ivCircle1.x = newX
                            }
                        }

                        showBodyHeightRegion()
                    }

                    2 -> {

                        if (selIndex == 0) {
                            val newY0 = pos.y - size / 2 - 41.5f + deltaY
                            val newY1 = pos.y + size / 2 - 41.5f + deltaY

                            // Both handles move together or not at all, so the span keeps its size
                            // while sliding.
                            if (newY0 >= photoInView.topLeft.y
                                && newY1 < photoInView.bottomRight.y - 83.0f
                            ) {
                                binding.ivCircle0.y = newY0
                                binding.ivCircle1.y = newY1
                            }

                        } else {
                            val newX0 = pos.x - size / 2 - 41.5f + deltaX
                            val newX1 = pos.x + size / 2 - 41.5f + deltaX

                            if (newX0 >= photoInView.topLeft.x
                                && newX1 < photoInView.bottomRight.x - 83.0f
                            ) {
                                binding.ivCircle0.x = newX0
                                binding.ivCircle1.x = newX1
                            }
                        }

                        showBodyHeightRegion()
                    }

                    else -> {}
                }

            } else if (curFeature == BottomMenuFace.FACE_RELIGHT.type) {

                val deltaX = x - touchPoint.x
                val deltaY = y - touchPoint.y
                // A copy is taken so faceRelightLightPos keeps the gesture-start position.
                val lightPos = PointF(faceRelightLightPos)
                lightPos.set(lightPos.x + deltaX, lightPos.y + deltaY)

                // The light is relative to faceRelightCenter. A drag beyond faceRelightRadius is
                // dropped, leaving the last in-range position drawn.
                if (lightPos.length() > faceRelightRadius) {
                    return
                }

                binding.apply {
                    ivConnectShape.apply {
                        // The thumb radius is subtracted so the view's centre, not its corner,
                        // sits on the light position.
                        this.x = faceRelightCenter.x + lightPos.x - faceRelightThumbRadius
                        this.y = faceRelightCenter.y + lightPos.y - faceRelightThumbRadius
                    }
                }

                curResult = Anylighter.instance!!.faceRelightShow(
                    faceRelightRadius,
                    lightPos, colorIndex, strength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            } else if (curFeature == BottomMenuMakeUp.HAIRCOLOR.type) {

                if (hairPaint || hairErase) {

                    val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!
                    // Hair uses a twentieth of the shorter side. With minSize 1000 the radius runs
                    // from 10 to 50.
                    val radius = Anylighter.instance!!.minSize / 20.0f * (sizeStrength * 0.8f + 0.2f)

                    curResult = Anylighter.instance!!.showHairColorRegion(
                        radius.toInt(), pos, hairPaint
                    )

                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                    cropImage(curResult, pos, radius = 120)?.let {
                        binding.ivCircleOverlay.setImageBitmap(it)
                    }

                    if (binding.ivCircleOverlay.visibility == View.GONE) {
                        visible(binding.ivCircleOverlay, true)
                    }
                }

            } else if (curFeature == BottomMenuMain.BACKGROUND.type) {

                if (backgroundPaint || backgroundErase) {

                    val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!
                    // Background painting scales from the longer side and from strength, not
                    // sizeStrength. For example, maxSize 2000 and strength 0.5 give 60.
                    val radius = Anylighter.instance!!.maxSize / 20.0f * (strength * 0.8f + 0.2f)

                    curResult = Anylighter.instance!!.showBackgroundRegion(
                        pos, backgroundPaint,
                        radius.toInt()
                    )

                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                    cropImage(curResult, pos, radius = 120)?.let {
                        binding.ivCircleOverlay.setImageBitmap(it)
                    }

                    if (binding.ivCircleOverlay.visibility == View.GONE) {
                        visible(binding.ivCircleOverlay, true)
                    }

                } else if (selIndex == 0 && !backgroundIsGallery) {
                    return
                } else {

                    // The view-pixel drag is divided by the display scale to get source pixels.
                    // For example, 30 px at scaleX 1.5 gives 20.
                    touchPointOffset.x = (x - touchPoint.x) / photoInView.scaleX
                    touchPointOffset.y = (y - touchPoint.y) / photoInView.scaleY

                    // backgroundTranslation is not updated here, so each move applies the full
                    // drag to the gesture-start translation.
                    val newTrans = PointF(
                        backgroundTranslation.x + touchPointOffset.x,
                        backgroundTranslation.y + touchPointOffset.y
                    )

                    curResult = Anylighter.instance!!.bkgroundChangeEffect(
                        selIndex, backgroundIsGallery, newTrans,
                        false, backgroundScale, backgroundBorderStrength, backgroundBlurStrength
                    )

                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                }

            } else if (curFeature == BottomMenuMakeUp.EYES.type) {

                offset(
                    touchPointOffset,
                    PointF(x, y),
                    touchPoint
                )

                // eyeColorPupils stores three ints per pupil, with x and y first. Six entries
                // allow selPupilIndex 0 or 1.
                val pos = binding.ivPhoto.sourceToViewCoord(
                    PointF(
                        eyeColorPupils[selPupilIndex * 3 + 0].toFloat(),
                        eyeColorPupils[selPupilIndex * 3 + 1].toFloat()
                    )
                )!!

                pos.offset(
                    touchPointOffset.x / photoInView.scale,
                    touchPointOffset.y / photoInView.scale
                )

                binding.ivCircle0.apply {
                    val halfWidth = width / 2.0f
                    this.x = pos.x - halfWidth
                    this.y = pos.y - halfWidth
                }

            }
        }
    }

}
