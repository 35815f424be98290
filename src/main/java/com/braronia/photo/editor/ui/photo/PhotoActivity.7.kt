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
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(), BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {
    enum class TransformType {
        None, Crop, Rotate, Mirror, Reset
    }

    internal var curFeature: String? = null
    private var touchProcess: Boolean = false
    internal var curResult: Bitmap? = null
    private var selIndex: Int = 0
    private var sizeStrength: Float = 0f
    private var landmarkChangeMode: Boolean = false
    private lateinit var faceLandmarks: List<PointF>
    private var touchPoint: PointF? = null

    // face blemish
    private var blemishCenter0: PointF? = null
    private var blemishCenter1: PointF? = null

    // Body height
    private var bodyHeightThumbIndex: Int = 0

    // transform
    private var selTransformType: TransformType? = null
    private var selectedTransform: Boolean = false

    // crop
    private lateinit var cropRect: RectF
    private var photoInView: PhotoInContainer? = null
    private val cropThumbEdge: Float = 0f
    private var cropTouchedThumbIndex: Int = 0

    // eye color
    internal lateinit var eyeColorPupils: IntArray
    internal var selPupilIndex: Int = 0

    // background
    private var backgroundIsGallery: Boolean = false


    fun onPhotoSingleTouchBegin(x: Float, y: Float) {
        if (landmarkChangeMode) {
            // Reset so that a touch matching no landmark leaves touchProcess false.
            selIndex = -1
            // Landmarks are in source coordinates, so the touch is converted before hit testing.
            val srcPt: PointF = binding.ivPhoto.viewToSourceCoord(x, y)!!

            // Checks exactly 68 points, so faceLandmarks must hold at least 68 entries. The first
            // landmark within 10 source pixels of the touch wins.
            for (i in 0..67) {
                if (AppUtils.circleContainsPoint(faceLandmarks!![i], 10f, srcPt.x, srcPt.y)) {
                    selIndex = i
                    break
                }
            }

            touchProcess = selIndex >= 0
            if (touchProcess) {
                touchPoint = binding.ivPhoto.viewToSourceCoord(x, y)!!

                // The highlight is redrawn from the current bitmap on each touch and kept in
                // curResult.
                val bitmap = Anylighter.instance!!.currentBitmap
                curResult = AppUtils.generateLandmarksBitmap(bitmap, faceLandmarks, selIndex)
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
            }

            return
        }

        // Crop hit testing uses raw view coordinates, unlike the landmark mode.
        if (selectedTransform && selTransformType == TransformType.Crop) {
            touchProcess = true
            touchPoint = PointF(x, y)

            cropTouchedThumbIndex =
                photoInView!!.getCropTouchIndex(cropRect, cropThumbEdge, x, y)

            return
        }

        // Set before the per-feature hit tests below, so it stays true for these features even
        // when no circle, thumb or region is hit, or when the Background branch returns early.
        touchProcess = (curFeature == BottomMenuMain.RESHAPE.type ||
                curFeature == BottomMenuBody.PAINT_SKIN.type ||
                curFeature == BottomMenuMain.GLITTER.type ||
                curFeature == BottomMenuFace.FACE_BLEMISH.type ||
                curFeature == BottomMenuBody.HEIGHT.type ||
                curFeature == BottomMenuFace.FACE_RELIGHT.type ||
                curFeature == BottomMenuMakeUp.HAIRCOLOR.type ||
                curFeature == BottomMenuMain.BACKGROUND.type ||
                curFeature == BottomMenuMakeUp.EYES.type)

        when (curFeature) {
            // Photo feature
            BottomMenuMain.RESHAPE.type -> {
                if (selIndex != 2) {
                    Anylighter.instance!!.nativeStartReshapeEffect(x, y)
                }
            }

            BottomMenuBody.PAINT_SKIN.type -> {
                Anylighter.instance!!.nativeStartPaintSkinColorEffect(x, y)
            }

            BottomMenuMain.GLITTER.type -> {
                Anylighter.instance!!.nativeStartGlitterEffect(x, y)
            }

            BottomMenuFace.FACE_BLEMISH.type -> {
                // For sizeStrength 0 to 1, r runs from 0.2 to 1.0. For example, 0.5 gives r 0.6;
                // with minSize 800 that is 60 source pixels, and 30 view pixels at scale 0.5.
                val r = sizeStrength * 0.8f + 0.2f
                var radius: Float = (r * Anylighter.instance!!.minSize.toFloat() / 8.0f)
                radius *= photoInView!!.scale

                // Blemish centers are kept in source coordinates and converted to view coordinates
                // so they can be compared with the raw touch.
                val point0 = binding.ivPhoto.sourceToViewCoord(blemishCenter0)
                val point1 = binding.ivPhoto.sourceToViewCoord(blemishCenter1)
                selIndex = -1
                // Circle 0 is tested first, so where both circles cover the touch, index 0 is
                // chosen.
                if (AppUtils.circleContainsPoint(point0!!, radius, x, y)) {
                    selIndex = 0
                } else if (AppUtils.circleContainsPoint(point1!!, radius, x, y)) {
                    selIndex = 1
                }

                touchPoint = PointF(x, y)
            }

            // Body height
            BottomMenuBody.HEIGHT.type -> {
                // When selIndex is 0, the thumb hit point sits 90% across the width at the
                // circle's y plus 41.5. Otherwise it sits at x plus 41.5, 10% down the height.
                // 41.5 is also the hit radius.
                val p11 = if (selIndex == 0) PointF(
                    binding.ivCircle0.x + photoInView!!.width * 0.9f,
                    binding.ivCircle0.y + 41.5f
                ) else PointF(
                    binding.ivCircle0.x + 41.5f,
                    binding.ivCircle0.y + photoInView!!.height * 0.1f
                )
                val p21 = if (selIndex == 0) PointF(
                    binding.ivCircle1.x + photoInView!!.width * 0.9f,
                    binding.ivCircle1.y + 41.5f
                ) else PointF(
                    binding.ivCircle1.x + 41.5f,
                    binding.ivCircle1.y + photoInView!!.height * 0.1f
                )

                // -1 means no hit, 0 and 1 are the thumbs, and 2 is the band between them. Only a
                // hit records touchPoint and shows the region.
                bodyHeightThumbIndex = -1
                if (AppUtils.circleContainsPoint(p11, 41.5f, x, y)) {
                    bodyHeightThumbIndex = 0
                } else if (AppUtils.circleContainsPoint(p21, 41.5f, x, y)) {
                    bodyHeightThumbIndex = 1
                } else {
                    // Region between the two thumbs
                    val rect = if (selIndex == 0) RectF(
                        photoInView!!.topLeft.x,
                        binding.ivCircle0.y,
                        photoInView!!.bottomRight.x,
                        binding.ivCircle1.y
                    ) else RectF(
                        binding.ivCircle0.x,
                        photoInView!!.topLeft.y,
                        binding.ivCircle1.x,
                        photoInView!!.bottomRight.y
                    )

                    if (rect.contains(x, y)) {
                        bodyHeightThumbIndex = 2
                    }
                }

                if (bodyHeightThumbIndex >= 0) {
                    touchPoint = PointF(x, y)
                    showBodyHeightRegion()
                }
            }

            // Relighting
            BottomMenuFace.FACE_RELIGHT.type -> {
                touchPoint = PointF(x, y)
                binding.ivConnectShape.visible(true)
            }

            // Background
            BottomMenuMain.BACKGROUND.type -> {
                // With selIndex 0 and no gallery background, the touch is ignored and touchPoint
                // is left unchanged.
                if (selIndex == 0 && !backgroundIsGallery)
                    return

                touchPoint = PointF(x, y)
            }

            // Eye color
            BottomMenuMakeUp.EYES.type -> {
                // eye region
                val leftPupil = PointF(eyeColorPupils[0].toFloat(), eyeColorPupils[1].toFloat())
                // Each pupil takes three ints: x, y, then radius (read at selPupilIndex * 3 + 2).
                // At least six entries are needed.
                val rightPupil = PointF(eyeColorPupils[3].toFloat(), eyeColorPupils[4].toFloat())
                val selectedCenter = binding.ivPhoto.sourceToViewCoord(
                    AppUtils.centerPoint(leftPupil, rightPupil)
                )
                // A touch left of the midpoint between the pupils in view space picks pupil 0,
                // otherwise pupil 1.
                selPupilIndex = if (x < selectedCenter!!.x) 0 else 1
                photoInView!!.update()
                val centerPoint = binding.ivPhoto.sourceToViewCoord(
                    if (selPupilIndex == 0) leftPupil else rightPupil
                )!!
                val eyeRadius = (eyeColorPupils[selPupilIndex * 3 + 2] * photoInView!!.scale).toFloat()
                binding.ivCircle0.setImageBitmap(
                    AppUtils.generateTransparentCircleBitmap(eyeRadius, 5f)
                )
                // Offset by the radius so the circle bitmap is centered on the pupil.
                binding.ivCircle0.x = centerPoint.x - eyeRadius
                binding.ivCircle0.y = centerPoint.y - eyeRadius
                if (binding.ivCircle0.visibility == View.GONE) {
                    binding.ivCircle0.visible(true)
                }

                touchPoint = PointF(x, y)
            }

        }
    }

}
