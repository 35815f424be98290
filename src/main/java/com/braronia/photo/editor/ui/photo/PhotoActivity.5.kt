package com.braronia.photo.editor.ui.photo

import android.graphics.PointF
import android.view.View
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
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(), BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    private var photoInView: PhotoInContainer? = null
    var curFeature: String? = null

    private var touchProcess: Boolean = false
    private var selIndex: Int = 0
    private var faceRelightRadius: Float = 0F
    private var faceRelightThumbRadius: Float = 0F

    private var faceScale: Float = 0F
    private var touchScale: Float = 0F

    private lateinit var reshapeCenter: PointF
    private lateinit var bodyHeightCenterPos: PointF
    private lateinit var faceRelightCenter: PointF
    private lateinit var faceRelightLightPos: PointF
    private var bodyHeightSize: Float = 0F

    private fun showBodyHeightMarkers() {

        // Both bars are placed around this view-space point, so bodyHeightCenterPos must be set
        // first. A null conversion throws here.
        val pos = binding.ivPhoto.sourceToViewCoord(bodyHeightCenterPos)!!

        // selIndex 0 draws horizontal bars across the photo width. Any other value draws vertical
        // bars across its height.
        if (selIndex == 0) {
            binding.ivCircle0.setImageBitmap(
                AppUtils.generateBodyHorizontalBar(
                    41.5F,
                    photoInView!!.width.toInt()
                )
            )
            binding.ivCircle1.setImageBitmap(
                AppUtils.generateBodyHorizontalBar(
                    41.5F,
                    photoInView!!.width.toInt()
                )
            )

            // Half the source-space size is scaled to view space. For example, size 200 at scaleY
            // 1.5 gives an offset of 150, so the bars sit at pos.y - 191.5 and pos.y + 108.5.
            val offset = bodyHeightSize * photoInView!!.scaleY / 2F
            binding.ivCircle0.x = photoInView!!.topLeft.x
            // The 41.5F given to the bar generator is subtracted here, and the region in
            // showBodyHeightRegion is offset by the same amount. Both values must change together.
            binding.ivCircle0.y = pos.y - offset - 41.5F

            binding.ivCircle1.x = photoInView!!.topLeft.x
            binding.ivCircle1.y = pos.y + offset - 41.5F
        } else {
            binding.ivCircle0.setImageBitmap(
                AppUtils.generateBodyVerticalBar(
                    41.5F,
                    photoInView!!.height.toInt()
                )
            )
            binding.ivCircle1.setImageBitmap(
                AppUtils.generateBodyVerticalBar(
                    41.5F,
                    photoInView!!.height.toInt()
                )
            )

            val offset = bodyHeightSize * photoInView!!.scaleX / 2F
            binding.ivCircle0.x = pos.x - offset - 41.5F
            binding.ivCircle0.y = photoInView!!.topLeft.y

            binding.ivCircle1.x = pos.x + offset - 41.5F
            binding.ivCircle1.y = photoInView!!.topLeft.y
        }
        // Only GONE markers are shown. An INVISIBLE marker stays hidden.
        if (binding.ivCircle0.visibility == View.GONE) {
            binding.ivCircle0.visible(true)
        }
        if (binding.ivCircle1.visibility == View.GONE) {
            binding.ivCircle1.visible(true)
        }
    }

    /**
     * This reads the ivCircle0 and ivCircle1 positions, so it must run after showBodyHeightMarkers
     * has placed them.
     */
    private fun showBodyHeightRegion() {

        val width: Float
        width = if (selIndex == 0) {
            photoInView!!.width.toFloat()
        } else {
            binding.ivCircle1.x - binding.ivCircle0.x
        }

        val height: Float
        height = if (selIndex == 0) {
            binding.ivCircle1.y - binding.ivCircle0.y
        } else {
            photoInView!!.height.toFloat()
        }

        binding.ivConnectShape.setImageBitmap(
            AppUtils.generateBodyRectangle(
                width.toInt(),
                height.toInt()
            )
        )

        binding.ivConnectShape.x =
            if (selIndex == 0) photoInView!!.topLeft.x else binding.ivCircle0.x + 41.5F
        binding.ivConnectShape.y =
            if (selIndex == 0) binding.ivCircle0.y + 41.5F else photoInView!!.topLeft.y

        if (binding.ivConnectShape.visibility == View.GONE) {
            binding.ivConnectShape.visible(true)
        }
    }

    fun showFaceRelightShapes() {

        val facial = Anylighter.getInstance()!!.getFacialLanmarks()
        val leftIds = intArrayOf(1, 3, 6)
        val leftPoints = ArrayList<PointF>()
        for (i in 0..2) {
            val id = leftIds[i]
            val pos = binding.ivPhoto.sourceToViewCoord(
                facial[id].x * faceScale - 20F,
                facial[id].y * faceScale
            )!!
            leftPoints.add(pos)
        }

        binding.ivCircle0.setImageBitmap(AppUtils.generateFaceArc(leftPoints))
        binding.ivCircle0.x = leftPoints[0].x
        binding.ivCircle0.y = leftPoints[0].y

        if (binding.ivCircle0.visibility == View.GONE) {
            binding.ivCircle0.visible(true)
        }

        val rightIds = intArrayOf(10, 13, 15)
        val rightPoints = ArrayList<PointF>()
        for (i in 0..2) {
            val id = rightIds[i]
            val pos = binding.ivPhoto.sourceToViewCoord(
                facial[id].x * faceScale + 20F,
                facial[id].y * faceScale
            )!!
            rightPoints.add(pos)
        }

        binding.ivCircle1.setImageBitmap(AppUtils.generateFaceArc(rightPoints))
        binding.ivCircle1.x = rightPoints[0].x
        binding.ivCircle1.y = rightPoints[2].y

        if (binding.ivCircle1.visibility == View.GONE) {
            binding.ivCircle1.visible(true)
        }

        // faceRect is read as [x, y, width, height]. p1 is the opposite corner at (x + width, y +
        // height).
        val faceRect = Anylighter.getInstance()!!.nativeGetSelFaceRect()
        val p0 =
            binding.ivPhoto.sourceToViewCoord(faceRect[0] * faceScale, faceRect[1] * faceScale)!!
        val p1 = binding.ivPhoto.sourceToViewCoord(
            (faceRect[0] + faceRect[2]) * faceScale,
            (faceRect[1] + faceRect[3]) * faceScale
        )!!

        val centerPos = AppUtils.centerPoint(p0, p1)
        val dis0 = AppUtils.distance(centerPos, p0)
        val dis1 = AppUtils.distance(centerPos, PointF(p1.x, p0.y))
        // For a 100 x 60 view rect, the center is (50, 30) and the radius is about 58.3, which
        // makes the thumb radius about 11.7.
        faceRelightRadius = Math.max(dis0, dis1)
        faceRelightCenter = centerPos
        faceRelightThumbRadius = faceRelightRadius / 5f
        binding.ivConnectShape.setImageBitmap(AppUtils.generateGrayCircleBitmap(faceRelightThumbRadius))
        binding.ivConnectShape.x =
            faceRelightCenter.x + faceRelightLightPos.x - faceRelightThumbRadius
        binding.ivConnectShape.y =
            faceRelightCenter.y + faceRelightLightPos.y - faceRelightThumbRadius
    }

    fun onPhotoScaleBegin(touchCenter: PointF) {
        // HEIGHT always takes the touch. RESHAPE takes it only when selIndex is 2. BLUR,
        // BACKGROUND and EYES always take it.
        touchProcess = (curFeature == BottomMenuTools.BLUR.type) ||
                (curFeature == BottomMenuMain.BACKGROUND.type) ||
                (curFeature == BottomMenuMakeUp.EYES.type)

        if (curFeature == BottomMenuBody.HEIGHT.type) {
            touchProcess = true
        } else if (curFeature == BottomMenuMain.RESHAPE.type) {
            touchProcess = (selIndex == 2)
        }

        if (curFeature == BottomMenuMain.RESHAPE.type ||
            curFeature == BottomMenuTools.BLUR.type
        ) {
            touchScale = 1F

            if (curFeature.equals(BottomMenuMain.RESHAPE.type)) {
                reshapeCenter = touchCenter
            }
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            // With selIndex 0, BACKGROUND keeps its touchProcess value but touchScale is not
            // reset.
            if (selIndex == 0) {
                return
            }

            touchScale = 1F
        }
    }

}
