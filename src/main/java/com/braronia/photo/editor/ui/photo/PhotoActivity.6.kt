package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.PointF
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.max

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(), BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    private var photoInView: PhotoInContainer? = null

    private var curFeature: String = BottomMenuMain.TEMPLATE.type

    private var selIndex: Int = -1

    private var curResult: Bitmap? = null

    private var needUpdateBySeek1 = false
    private var strength: Float = 0f
    private var sizeStrength:Float = 0.0f
    private var touchProcess = false
    private var touchScale = 0f

    private var colorIndex = -1

    private var reshapeCenter = PointF(0f, 0f)
    private var reshapeRadius = 50f

    private var selPupilIndex = 0
    private var blurRadiusDistance = 0
    private var blurCenter = PointF(-1f, -1f)
    private var blurInsideRadius = 300
    private var blurOutsideRadius = 600
    // Each pupil is stored as x, y, radius in source coordinates.
    private var eyeColorPupils = IntArray(9)

    private var backgroundScale = 1f
    private var backgroundIsGallery = false
    private var backgroundBorderStrength = 0f
    private var backgroundBlurStrength = 0f
    private var backgroundTranslation = PointF(0f, 0f)

    // Called while the photo is pinch-scaled; updates the preview of the active feature.
    fun onPhotoScale(scale: Float) {
        // touchProcess decides whether the scale end commits. HEIGHT always commits even though it
        // has no preview branch.
        touchProcess =
            curFeature == BottomMenuTools.BLUR.type || curFeature == BottomMenuMain.BACKGROUND.type || curFeature == BottomMenuMakeUp.EYES.type
        if (curFeature == BottomMenuBody.HEIGHT.type) touchProcess = true
        else if (curFeature == BottomMenuMain.RESHAPE.type) {
            touchProcess = selIndex == 2
        }
        if (curFeature == BottomMenuMain.RESHAPE.type) {
            if (selIndex == 2) {
                // Repeated callbacks with an unchanged scale skip the costly re-render.
                if (scale != touchScale) {
                    touchScale = scale
                    val modifiedRadius =
                        Anylighter.instance!!.minSize / 2f * reshapeRadius
                    // reshapeCenter is held in view coordinates and must be mapped to source space
                    // for the effect.
                    val viewCenterPos =
                        binding.ivPhoto.viewToSourceCoord(reshapeCenter.x, reshapeCenter.y)
                    curResult = Anylighter.instance!!.reshapeEffect(
                        selIndex,
                        viewCenterPos!!,
                        modifiedRadius.toInt(),
                        touchScale
                    )
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                }
            }
        } else if (curFeature == BottomMenuTools.BLUR.type) {
            if (scale != touchScale) {
                // The outer-to-inner ratio is kept so that, at the minimum size, both rings shrink
                // together. Example: 600/300 gives 2, and with maxSize 1000 the floors are 100
                // inside and 200 outside.
                val outlineRadius: Float =
                    blurOutsideRadius.toFloat() / blurInsideRadius.toFloat()
                val minRadius =
                    Anylighter.instance!!.maxSize / 10f
                val realInsideRadius =
                    max(minRadius, blurInsideRadius * scale)
                val realOutsideRadius =
                    max(
                        minRadius * outlineRadius,
                        blurOutsideRadius * scale
                    )
                // A scale that would push the outer ring past half of maxSize is ignored.
                // touchScale keeps the last accepted value, so the scale end uses that value
                // rather than this rejected one.
                if (realOutsideRadius > Anylighter.instance!!.maxSize / 2f) return
                // Example: maxSize 1000 and an outer radius of 400 give 0.8, shown as 80 on
                // seekBar1.
                sizeStrength = realOutsideRadius / (Anylighter.instance!!.maxSize / 2f)
                // Cleared just before seekBar1 is moved from code here.
                needUpdateBySeek1 = false
                binding.seekBar1.setSelectedValue(sizeStrength * 100f)
                // Stored only after the bounds check passes.
                touchScale = scale

                blurRadiusDistance = (realOutsideRadius - realInsideRadius).toInt()

                curResult = AppUtils.generateConcentricCicleBitmap(
                    Anylighter.instance!!.currentBitmap, blurCenter, realInsideRadius,
                    realOutsideRadius
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            }
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            // selIndex 0 does not react to pinching.
            if (selIndex == 0) return
            if (touchScale != scale) {
                touchScale = scale
                // Passes false while pinching and true at the scale end.
                curResult = Anylighter.instance!!.bkgroundChangeEffect(
                    selIndex,
                    backgroundIsGallery,
                    backgroundTranslation,
                    false,
                    touchScale * backgroundScale,
                    backgroundBorderStrength,
                    backgroundBlurStrength
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            }
        } else if (curFeature == BottomMenuMakeUp.EYES.type) {
            // eyeColorPupils holds three pupils of x, y, radius, so selPupilIndex must be 0 to 2.
            val sourceCenterPointF = binding.ivPhoto.sourceToViewCoord(
                PointF(
                    eyeColorPupils[selPupilIndex * 3].toFloat(),
                    eyeColorPupils[selPupilIndex * 3 + 1].toFloat()
                )
            )!!
            // Source radius is converted to view pixels by the view scale, then multiplied by the
            // live pinch scale.
            val modifiedRadius =
                eyeColorPupils[selPupilIndex * 3 + 2].toFloat() * photoInView!!.scale * scale
            binding.ivCircle0.setImageBitmap(
                AppUtils.generateTransparentCircleBitmap(modifiedRadius, 5f)
            )
            // The circle is offset by its radius so that it centres on the pupil.
            binding.ivCircle0.x = sourceCenterPointF.x - modifiedRadius
            binding.ivCircle0.y = sourceCenterPointF.y - modifiedRadius
        }
    }

    // Called when the pinch gesture ends; applies the final scale and commits the effect.
    fun onPhotoScaleEnd() {
        touchProcess =
            curFeature == BottomMenuTools.BLUR.type || curFeature == BottomMenuMain.BACKGROUND.type || curFeature == BottomMenuMakeUp.EYES.type
        if (curFeature == BottomMenuBody.HEIGHT.type) touchProcess = true
        else if (curFeature == BottomMenuMain.RESHAPE.type) {
            touchProcess = selIndex == 2
        }
        // Commits by default. RESHAPE commits only for selIndex 2, the only reshape mode that
        // reacts to scaling.
        var forceCommit = true
        if (curFeature == BottomMenuMain.RESHAPE.type) {
            forceCommit = selIndex == 2
        } else if (curFeature == BottomMenuTools.BLUR.type) {
            val outlineRadius: Float =
                blurOutsideRadius.toFloat() / blurInsideRadius.toFloat()
            val minRadius =
                Anylighter.instance!!.maxSize / 10f
            // The stored radii are multiplied by the final pinch scale, so successive pinches
            // compound. Results are truncated to Int.
            blurInsideRadius =
                max(minRadius.toInt(), (blurInsideRadius * touchScale).toInt())
            blurOutsideRadius =
                max(
                    (minRadius * outlineRadius).toInt(),
                    (blurOutsideRadius * touchScale).toInt()
                )
            blurRadiusDistance = blurOutsideRadius - blurInsideRadius
            sizeStrength = blurOutsideRadius / (Anylighter.instance!!.maxSize / 2f)
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(sizeStrength * 100f)
            val bitmap = Anylighter.instance!!.blurEffectShow(
                blurCenter,
                blurInsideRadius,
                blurOutsideRadius
            )
            curResult = AppUtils.generateConcentricCicleBitmap(
                bitmap, blurCenter, blurInsideRadius,
                blurOutsideRadius
            )
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            // The pinch multiplies into the stored scale. Previews used touchScale *
            // backgroundScale without storing it.
            backgroundScale = backgroundScale * touchScale
            curResult = Anylighter.instance!!.bkgroundChangeEffect(
                selIndex,
                backgroundIsGallery,
                backgroundTranslation,
                true,
                backgroundScale,
                backgroundBorderStrength,
                backgroundBlurStrength
            )
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        } else if (curFeature == BottomMenuMakeUp.EYES.type) {
            // This reverses the view conversion. The circle's width already includes the pinch, so
            // only photoInView.scale is divided out.
            val modifiedRadius = binding.ivCircle0.width / 2f / photoInView!!.scale
            eyeColorPupils[selPupilIndex * 3 + 2] = modifiedRadius.toInt()
            curResult = Anylighter.instance!!.makeupEyeColor(
                selIndex,
                colorIndex,
                eyeColorPupils,
                strength
            )
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            binding.ivCircle0.visible(false)
        }
        // A commit needs both a touch-driven feature and, for RESHAPE, the scalable mode.
        if (touchProcess && forceCommit) {
            commitEffect()
        }
    }

}
