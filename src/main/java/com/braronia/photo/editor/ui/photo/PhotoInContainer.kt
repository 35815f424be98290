/*
 * Maps between the source bitmap of a SubsamplingScaleImageView and its on-screen view
 * coordinates, and does the geometry for an interactive crop frame. update() reads the current pan
 * and zoom and stores the photo's view rectangle and per-axis scales. The other methods read those
 * fields, so update() must run after each pan or zoom and before hit tests or drags. Crop
 * rectangles stay in source pixels, while touch points and drag deltas arrive in view pixels and
 * are divided by the scales.
 */
package com.braronia.photo.editor.ui.photo

import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import com.braronia.photo.editor.extensions.clamp
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * Прямоугольник с фото в контейнере с паном и зумом
 */
class PhotoInContainer(private val container: SubsamplingScaleImageView) {
    var width: Float = 0f
    var height: Float = 0f
    var topLeft = PointF()
    var bottomRight = PointF()
    var photoRect = RectF()
    var scale: Float = 1f
    /**
     * View pixels per source pixel on each axis; scale is their mean.
     */
    var scaleX: Float = 1f
    var scaleY: Float = 1f

    /**
     * Projects the source corners (0,0) and (sWidth,sHeight) into view space; a 2000-pixel-wide
     * bitmap shown 500 pixels wide gives scaleX 0.25. The !! throws if sourceToViewCoord returns
     * null.
     */
    fun update() {
        val sWidth = container.sWidth.toFloat()
        val sHeight = container.sHeight.toFloat()
        topLeft = container.sourceToViewCoord(PointF(0f, 0f))!!
        bottomRight = container.sourceToViewCoord(PointF(sWidth, sHeight))!!
        width = bottomRight.x - topLeft.x
        height = bottomRight.y - topLeft.y

        scaleX = width / sWidth
        scaleY = height / sHeight
        scale = (scaleX + scaleY) / 2f
        photoRect = RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
    }

    /**
     * Takes view coordinates, tested against photoRect from the last update().
     */
    fun sourceContains(x: Float, y: Float): Boolean {
        return photoRect.contains(x, y)
    }

    /**
     * Returns a centred crop rect in source pixels with ratio xRatio:yRatio, fitted inside the
     * bitmap less 30 pixels per side. Example: a 1000x800 source at 1:1 leaves 940x740; the wanted
     * height 940 exceeds 740, so the size is 740x740 at left 130, top 30.
     */
    fun getSourceCenterRectForCrop(xRatio: Int, yRatio: Int): RectF {
        val margin = 30f * 2
        val sWidth = container.sWidth.toFloat() - margin
        val sHeight = container.sHeight.toFloat() - margin

        val wantedHeight = sWidth / xRatio * yRatio

        val newSize = if (sHeight >= wantedHeight) {
            SizeF(sWidth, wantedHeight)
        } else {
            SizeF(sHeight / yRatio * xRatio, sHeight)
        }

        val left = (container.sWidth.toFloat() - newSize.width) / 2
        val top = (container.sHeight.toFloat() - newSize.height) / 2
        val right = container.sWidth.toFloat() - left
        val bottom = container.sHeight.toFloat() - top

        return RectF(left, top, right, bottom)
    }

    /**
     * Shifts the crop rect by a view-space drag converted to source pixels, stopping the leading
     * edge at the bitmap border so the size is kept. Example: scaleX 0.5 and dx 40 give 80; a rect
     * ending at 950 in a 1000-wide source stops at right 1000.
     */
    fun getCropTranslationRect(cropRect: RectF, dx: Float, dy: Float): RectF {
        val width = cropRect.width()
        val height = cropRect.height()

        val absDx = dx / scaleX
        val absDy = dy / scaleY

        val newRect = RectF()

        if (absDx >= 0) {
            val newRight = cropRect.right + absDx
            newRect.right = Math.min(container.sWidth.toFloat(), newRight)
            newRect.left = newRect.right - width
        } else {
            val newLeft = cropRect.left + absDx
            newRect.left = Math.max(0f, newLeft)
            newRect.right = newRect.left + width
        }

        if (absDy >= 0) {
            val newBottom = cropRect.bottom + absDy
            newRect.bottom = Math.min(container.sHeight.toFloat(), newBottom)
            newRect.top = newRect.bottom - height
        } else {
            val newTop = cropRect.top + absDy
            newRect.top = Math.max(0f, newTop)
            newRect.bottom = newRect.top + height
        }

        return newRect
    }

    // 0..3 - corners clockwise from top left, 4 - inside the rect, -1 - outside
    fun getCropTouchIndex(
        cropRect: RectF,
        thumbSize: Float,
        x: Float,
        y: Float,
    ): Int {
        // cropRect is in source pixels, so it is projected into view space with topLeft and the
        // scales before it is compared with the touch.
        val viewCropRect = RectF(
                topLeft.x + (cropRect.left * scaleX),
                topLeft.y + (cropRect.top * scaleY),
                topLeft.x + (cropRect.right * scaleX),
                topLeft.y + (cropRect.bottom * scaleY)
        )
        var index = - 1
        if (viewCropRect.contains(x, y)) {
            index = 4
        }
        // Corners are checked only once the touch is inside, so each corner zone lies within the
        // rect; the first match wins in the order 0 to 3 when zones overlap on a small rect.
        if (index == 4) {
            // Each corner zone is thumbSize source pixels per side, converted to view pixels.
            val halfTouchW: Float = thumbSize * scaleX
            val halfTouchH: Float = thumbSize * scaleY

            val rectTopLeft = RectF(
                    viewCropRect.left,
                    viewCropRect.top,
                    viewCropRect.left + halfTouchW,
                    viewCropRect.top + halfTouchH
            )
            val rectTopRight = RectF(
                    viewCropRect.right - halfTouchW,
                    viewCropRect.top,
                    viewCropRect.right,
                    viewCropRect.top + halfTouchH
            )
            val rectBottomRight = RectF(
                    viewCropRect.right - halfTouchW,
                    viewCropRect.bottom - halfTouchH,
                    viewCropRect.right,
                    viewCropRect.bottom
            )
            val rectBottomLeft = RectF(
                    viewCropRect.left,
                    viewCropRect.bottom - halfTouchH,
                    viewCropRect.left + halfTouchW,
                    viewCropRect.bottom
            )
            index = if (rectTopLeft.contains(x, y)) {
                0
            } else if (rectTopRight.contains(x, y)) {
                1
            } else if (rectBottomRight.contains(x, y)) {
                2
            } else if (rectBottomLeft.contains(x, y)) {
                3
            } else {
                index
            }
        }
        return index
    }

    /**
     * Resizes from the corner given by touchIndex, moving only that corner's two edges by the drag
     * in source pixels; any other index, including 4 and -1, returns cropRect unchanged.
     */
    fun getCropSizingRect(cropRect: RectF, touchIndex: Int, dx: Float, dy: Float, thumbSize: Float): RectF {
        // Smallest allowed side in source pixels. Each moving edge is clamped between the bitmap
        // border and a point targetWidth from the opposite edge; with thumbSize 40 this gives 100,
        // so for corner 0 with right 600 the left bound is 500.
        val targetWidth = thumbSize * 2.5f
        val sWidth = container.sWidth.toFloat()
        val sHeight = container.sHeight.toFloat()
        val absTouchDiffX = dx / scaleX
        val absTouchDiffY = dy / scaleY

        return when (touchIndex) {
            0 -> RectF(
                    cropRect.left.plus(absTouchDiffX).clamp(0f, cropRect.right - targetWidth),
                    cropRect.top.plus(absTouchDiffY).clamp(0f, cropRect.bottom - targetWidth),
                    cropRect.right,
                    cropRect.bottom
            )
            1 -> RectF(
                    cropRect.left,
                    cropRect.top.plus(absTouchDiffY).clamp(0f, cropRect.bottom - targetWidth),
                    cropRect.right.plus(absTouchDiffX).clamp(cropRect.left + targetWidth, sWidth),
                    cropRect.bottom
            )
            2 -> RectF(
                    cropRect.left,
                    cropRect.top,
                    cropRect.right.plus(absTouchDiffX).clamp(cropRect.left + targetWidth, sWidth),
                    cropRect.bottom.plus(absTouchDiffY).clamp(cropRect.top + targetWidth, sHeight)
            )
            3 -> RectF(
                    cropRect.left.plus(absTouchDiffX).clamp(0f, cropRect.right - targetWidth),
                    cropRect.top,
                    cropRect.right,
                    cropRect.bottom.plus(absTouchDiffY).clamp(cropRect.top + targetWidth, sHeight)
            )
            else -> cropRect
        }
    }
}
