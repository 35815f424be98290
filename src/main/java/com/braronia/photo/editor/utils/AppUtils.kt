/*
 * Builds overlay bitmaps for the editor: landmark dots, plain and ringed circles, rotated arrows,
 * draggable body bars, translucent rectangles, face outlines and crop masks. It also holds small
 * geometry tests, colour formatting, stream copying, media path lookup, device id reading and
 * Custom Tab opening. The object keeps no state. Each drawing call makes its own Paint and Canvas
 * over a new ARGB_8888 bitmap, or over a mutable copy of the input. The returned bitmap therefore
 * belongs to the caller and the source pixels are left as they were. Because Paint.color also sets
 * alpha, translucent strokes set alpha after the colour.
 */
package com.braronia.photo.editor.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.braronia.photo.editor.R
import com.braronia.photo.editor.extensions.resizeImage
import com.braronia.photo.editor.ui.photo.PhotoInContainer
import okhttp3.internal.toHexString
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

object AppUtils {

    /**
     * Reads the Settings.Secure ANDROID_ID value through the context's resolver; a null context
     * passes a null resolver on.
     */
    fun deviceId(context: Context?): String {
        return Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun openUrl(context: Context, url: String) {
        val builder = CustomTabsIntent.Builder()
        // The pink toolbar and white secondary toolbar go into the default colour scheme, which
        // has to be on the builder before build() creates the intent.
        val customThemesColor = CustomTabColorSchemeParams.Builder().setToolbarColor(ContextCompat.getColor(context, R.color.main_color_pink)).setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.white)).build()
        builder.setDefaultColorSchemeParams(customThemesColor)
        val intent = builder.build()
        intent.launchUrl(context, Uri.parse(url))
    }

    /**
     * Draws on a mutable ARGB_8888 copy, so srcBitmap keeps its pixels. Each landmark becomes a
     * red dot of radius 5 with a 2 px cyan outline.
     */
    fun generateLandmarksBitmap(srcBitmap: Bitmap, landmarks: MutableList<PointF>, selIndex: Int): Bitmap {
        val bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint()
        paint.isAntiAlias = true

        val canvas = Canvas(bitmap)
        // Selection compares selIndex with indexOf, the position of the first equal point, so a
        // selIndex outside the list draws no halo.
        landmarks.forEach { point ->
            if (landmarks.indexOf(point) == selIndex) {
                paint.color = Color.WHITE
                paint.style = Paint.Style.FILL
                // The white radius 15 halo is drawn before the red dot so the dot stays on top of
                // it.
                canvas.drawCircle(point.x, point.y, 5f * 3, paint)
            }
            paint.color = Color.RED
            paint.style = Paint.Style.FILL
            canvas.drawCircle(point.x, point.y, 5f, paint)
            paint.color = Color.CYAN
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
            canvas.drawCircle(point.x, point.y, 5f, paint)
        }
        return bitmap
    }

    /**
     * The side is 2 * radius truncated to Int; radius 10.6 gives a 21 px bitmap, while the circle
     * reaches 21.2, so its far edge is clipped slightly.
     */
    fun generateGrayCircleBitmap(radius: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(
            (2 * radius).toInt(),
            (2 * radius).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.LTGRAY
        paint.style = Paint.Style.FILL
        Canvas(bitmap).drawCircle(radius, radius, radius, paint)
        return bitmap
    }

    /**
     * The stroke is centred on the circle line and reaches thick / 2 past the radius, so the side
     * adds thick. With radius 20 and thick 4 the side is 44 and the centre is 22, so the outer
     * edge of the ring touches the bitmap edge.
     */
    fun generateTransparentCircleBitmap(radius: Float, thick: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(
            (2 * radius + thick).toInt(),
            (2 * radius + thick).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.strokeWidth = thick
        paint.style = Paint.Style.STROKE
        Canvas(bitmap).drawCircle(radius + thick / 2, radius + thick / 2, radius, paint)
        return bitmap
    }

    /**
     * Draws the arrow horizontally in a len by delta bitmap, where len is the distance between the
     * two points, then rotates it to the segment's angle. If the points coincide, len rounds to 0
     * and Bitmap.createBitmap rejects the zero width.
     */
    fun generateArrow(pos0: PointF, pos1: PointF): Bitmap {
        // 20 * sqrt(3) is about 34.64, so the bitmap is 35 px tall, and the arrow head is delta
        // long and delta wide.
        val delta = 20f * sqrt(3.0f)
        val len = sqrt((pos1.x - pos0.x) * (pos1.x - pos0.x) + (pos1.y - pos0.y) * (pos1.y - pos0.y))
        val bitmap = Bitmap.createBitmap(len.roundToInt(), delta.roundToInt(), Bitmap.Config.ARGB_8888)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.strokeWidth = 10f

        var canvas = Canvas(bitmap)
        paint.style = Paint.Style.STROKE
        // The head goes on the right end when pos1 lies right of pos0, otherwise on the left end.
        // The shaft stops 10 px short of that end so the 10 px stroke does not poke past the
        // triangle tip.
        if (pos0.x < pos1.x) {
            canvas.drawLine(0f, delta / 2f, len - 10f, delta / 2f, paint)
        } else {
            canvas.drawLine(10f, delta / 2f, len, delta / 2f, paint)
        }
        paint.strokeWidth = 1f
        paint.style = Paint.Style.FILL
        val path = Path()
        val pointTip = if (pos0.x < pos1.x) {
            // The y values use the rounded height: 35 / 2 = 17.5, so the base corners sit at 17.5
            // ± 17.32, about 0.18 and 34.82, inside the bitmap.
            PointF(len, delta.roundToInt() / 2f)
        } else {
            PointF(0f, delta.roundToInt() / 2f)
        }
        val pointTop = if (pos0.x < pos1.x) {
            PointF(len - delta, delta.roundToInt() / 2f + delta / 2f)
        } else {
            PointF(delta, delta.roundToInt() / 2f - delta / 2f)
        }
        val pointBottom = if (pos0.x < pos1.x) {
            PointF(len - delta, delta.roundToInt() / 2f - delta / 2f)
        } else {
            PointF(delta, delta.roundToInt() / 2f + delta / 2f)
        }
        path.moveTo(pointTip.x, pointTip.y)
        path.lineTo(pointTop.x, pointTop.y)
        path.lineTo(pointBottom.x, pointBottom.y)
        path.lineTo(pointTip.x, pointTip.y)
        canvas.drawPath(path, paint)

        // Equal x values are handled without atan2. If pos0 is below pos1 on screen the angle is
        // +90°, and the left-end head then rotates clockwise to the top; otherwise it is -90°.
        var angle = Math.toDegrees(
            if (pos0.x == pos1.x) {
                if (pos0.y > pos1.y) {
                    PI / 2
                } else {
                    -PI / 2
                }
            } else {
                atan2(pos1.y - pos0.y, pos1.x - pos0.x).toDouble()
            }
        ).toFloat()
        // keep the bitmap upright; the arrow head side already encodes the direction
        if (abs(angle) > 90f) {
            // For example, atan2 giving -135° becomes 45°, and 135° becomes 315°, the same turn as
            // -45°.
            angle += 180f
        }

        val matrix = Matrix()
        matrix.postRotate(angle)
        // With a rotation matrix the result takes the size of the rotated bounds, so for angles
        // off the axes it is larger than len by delta; filter=true smooths the rotation.
        return Bitmap.createBitmap(bitmap, 0, 0, len.roundToInt(), delta.roundToInt(), matrix, true)
    }

    /**
     * Builds a width by 2 * radius bar. It has a faint white centre line, an opaque white knob at
     * 90% of the width and two black triangles inside the knob, one pointing up and one down.
     */
    fun generateBodyHorizontalBar(radius: Float, width: Int): Bitmap {
        val height = (2 * radius).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.strokeWidth = 5f
        paint.style = Paint.Style.STROKE
        // Alpha is set after the colour because setting the colour replaces alpha; 80 of 255 is
        // about 31% opacity.
        paint.alpha = 80
        val canvas = Canvas(bitmap)
        canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, paint)
        paint.style = Paint.Style.FILL
        paint.alpha = 255
        canvas.drawCircle(width.toFloat() * 0.9f, radius, radius, paint)
        paint.color = Color.BLACK
        // arrow
        val path = Path()
        path.moveTo(width.toFloat() * 0.9f, radius / 3f)
        path.lineTo(width.toFloat() * 0.9f - radius / 2, radius * 0.9f)
        path.lineTo(width.toFloat() * 0.9f + radius / 2, radius * 0.9f)
        canvas.drawPath(path, paint)
        // The path still holds the up triangle, so this second drawPath fills both triangles,
        // repainting the first in the same black.
        path.moveTo(width.toFloat() * 0.9f, radius * 5f / 3f)
        path.lineTo(width.toFloat() * 0.9f - radius / 2, radius * 1.1f)
        path.lineTo(width.toFloat() * 0.9f + radius / 2, radius * 1.1f)
        canvas.drawPath(path, paint)
        return bitmap
    }

    /**
     * Vertical version of the bar: the knob sits at 10% of the height and its two black triangles
     * point left and right.
     */
    fun generateBodyVerticalBar(radius: Float, height: Int): Bitmap {
        val width = (2 * radius).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.strokeWidth = 5f
        paint.style = Paint.Style.STROKE
        paint.alpha = 80
        val canvas = Canvas(bitmap)
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
        paint.style = Paint.Style.FILL
        paint.alpha = 255
        canvas.drawCircle(width / 2f , height.toFloat() * 0.1f, radius, paint)
        paint.color = Color.BLACK
        // arrow
        val path = Path()
        // The left triangle's tip is at radius / 3 and its base at 0.9 * radius; the right one
        // mirrors it around the knob centre at x = radius.
        path.moveTo(radius / 3f, height.toFloat() * 0.1f)
        path.lineTo(radius * 0.9f, height.toFloat() * 0.1f - radius / 2)
        path.lineTo(radius * 0.9f, height.toFloat() * 0.1f + radius / 2)
        canvas.drawPath(path, paint)
        path.moveTo(radius * 5f / 3f, height.toFloat() * 0.1f)
        path.lineTo(radius * 1.1f, height.toFloat() * 0.1f - radius / 2)
        path.lineTo(radius * 1.1f, height.toFloat() * 0.1f + radius / 2)
        canvas.drawPath(path, paint)
        return bitmap
    }

    /**
     * Fills the whole bitmap with yellow at alpha 80, a see-through highlight for the selected
     * body area.
     */
    fun generateBodyRectangle(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.YELLOW
        paint.style = Paint.Style.FILL
        paint.alpha = 80
        Canvas(bitmap).drawPaint(paint)
        return bitmap
    }

    /**
     * Draws two 3 px white rings around the same centre on a mutable copy of src; neither radius
     * is checked against the bitmap bounds.
     */
    fun generateConcentricCicleBitmap(
        src: Bitmap,
        center: PointF,
        insideRadius: Float,
        outsideRadius: Float
    ): Bitmap {
        val bitmap = src.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.strokeWidth = 3f
        paint.style = Paint.Style.STROKE
        val canvas = Canvas(bitmap)
        canvas.drawCircle(center.x, center.y, insideRadius, paint)
        canvas.drawCircle(center.x, center.y, outsideRadius, paint)
        return bitmap
    }

    /**
     * The bitmap spans the bounding box of all the points, but the curve uses only the first
     * three. Fewer than three points throw IndexOutOfBoundsException, and a zero-wide or zero-high
     * span makes createBitmap fail.
     */
    fun generateFaceArc(points: List<PointF>): Bitmap {
        var maxX = Float.MIN_VALUE
        var maxY = Float.MIN_VALUE
        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        points.forEach { point ->
            if (minX > point.x) {
                minX = point.x
            }
            if (maxX < point.x) {
                maxX = point.x
            }
            if (minY > point.y) {
                minY = point.y
            }
            if (maxY < point.y) {
                maxY = point.y
            }
        }
        val bitmap = Bitmap.createBitmap((maxX - minX).toInt(), (maxY - minY).toInt(), Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.CYAN
        paint.strokeWidth = 5f
        paint.style = Paint.Style.STROKE

        val path = Path()
        // Coordinates are shifted by the box minimum. Points (10,50), (60,10), (110,50) give a 100
        // by 40 bitmap and a curve from (0,40) to (100,40) that bends toward (50,0).
        path.moveTo(points[0].x - minX, points[0].y - minY)
        // The first control point equals the start, so the curve is pulled only toward points[1].
        path.cubicTo(
            points[0].x - minX,
            points[0].y - minY,
            points[1].x - minX,
            points[1].y - minY,
            points[2].x - minX,
            points[2].y - minY
        )

        val canvas = Canvas(bitmap)
        canvas.drawPath(path, paint)

        return bitmap
    }

    /**
     * Copies source pixels only inside the rounded face rectangles, leaving the rest transparent,
     * then outlines each one. The result is resized to the photo's on-screen size and placed on a
     * black, screen-sized bitmap at the photo's top-left offset.
     */
    fun generateFaceRects(
        src: Bitmap,
        rects: MutableList<RectF>,
        selIndex: Int,
        photoInView: PhotoInContainer,
        screenWidth: Int,
        screenHeight: Int
    ): Bitmap {
        val facesBitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(facesBitmap)
        val paint = Paint()
        // The BitmapShader fills each rounded rectangle with src's own pixels at the same
        // coordinates.
        paint.shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        rects.forEach { rect ->
            paint.alpha = 255
            canvas.drawRoundRect(rect, 12f, 12f, paint)
        }

        // reset drops the shader so the outlines use solid colours: yellow for the first rect
        // equal to selIndex's entry, white for the rest.
        paint.reset()

        // draw rect about every face on the photo
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 8f
        rects.forEach { rect ->
            paint.color = if (rects.indexOf(rect) == selIndex) Color.YELLOW else Color.WHITE
            canvas.drawRoundRect(rect, 12f, 12f, paint)
        }

        // The source size times photoInView's scale gives the displayed size; a 1000 by 800 photo
        // at scale 0.5 gives 500 by 400.
        val width = (src.width * photoInView.scaleX).toInt()
        val height = (src.height * photoInView.scaleY).toInt()

        val resizedSrc = facesBitmap.resizeImage(width, height)

        val bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)

        val canvas2 = Canvas(bitmap)

        // reset clears the stroke style before the black fill. The later drawBitmap uses only this
        // paint's opaque alpha, not its colour.
        paint.reset()
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
        canvas2.drawPaint(paint)
        canvas2.drawBitmap(resizedSrc, photoInView.topLeft.x, photoInView.topLeft.y, paint)

        return bitmap
    }

    /**
     * Builds an image-sized mask. The whole image is shown at alpha 80, the crop rect at full
     * opacity, and cyan L-shaped brackets mark the four corners inside the rect.
     */
    fun generateCropMask(src: Bitmap, rect: RectF, edge: Float, thick: Float): Bitmap {
        val width = src.width.toFloat()
        val height = src.height.toFloat()
        val shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.shader = shader
        paint.alpha = 80
        /*
        region out of rect
         */
        val bitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        paint.alpha = 80
        canvas.drawRect(RectF(0f, 0f, width, height), paint)
        /*
        crop rect at full opacity
         */
        paint.alpha = 255
        // Drawing at alpha 255 over the 80-alpha layer makes the pixels inside rect fully opaque,
        // while outside it stays about 31% visible.
        canvas.drawRect(rect, paint)
        /*
        center crop edges
         */
        paint.reset()
        paint.isAntiAlias = true
        paint.color = Color.CYAN
        paint.style = Paint.Style.FILL
        paint.alpha = 255
        /*
        topLeft corner
         */
        val pathTopLeft = Path()
        // Each corner is a six-point L with arms edge long and thick wide. With rect.left 100,
        // rect.top 50, edge 40 and thick 6, it covers x 100..140 across the top 6 px and y 50..90
        // down the left 6 px.
        pathTopLeft.moveTo(rect.left, rect.top)
        pathTopLeft.lineTo(rect.left + edge, rect.top)
        pathTopLeft.lineTo(rect.left + edge, rect.top + thick)
        pathTopLeft.lineTo(rect.left + thick, rect.top + thick)
        pathTopLeft.lineTo(rect.left + thick, rect.top + edge)
        pathTopLeft.lineTo(rect.left, rect.top + edge)
        canvas.drawPath(pathTopLeft, paint)
        /*
        topRight corner
         */
        val pathTopRight = Path()
        pathTopRight.moveTo(rect.right - edge, rect.top)
        pathTopRight.lineTo(rect.right, rect.top)
        pathTopRight.lineTo(rect.right, rect.top + edge)
        pathTopRight.lineTo(rect.right - thick, rect.top + edge)
        pathTopRight.lineTo(rect.right - thick, rect.top + thick)
        pathTopRight.lineTo(rect.right - edge, rect.top + thick)
        canvas.drawPath(pathTopRight, paint)
        /*
        bottomRight corner
         */
        val pathBottomRight = Path()
        pathBottomRight.moveTo(rect.right - edge, rect.bottom - thick)
        pathBottomRight.lineTo(rect.right - thick, rect.bottom - thick)
        pathBottomRight.lineTo(rect.right - thick, rect.bottom - edge)
        pathBottomRight.lineTo(rect.right, rect.bottom - edge)
        pathBottomRight.lineTo(rect.right, rect.bottom)
        pathBottomRight.lineTo(rect.right - edge, rect.bottom)
        canvas.drawPath(pathBottomRight, paint)
        /*
        bottomLeft corner
         */
        val pathBottomLeft = Path()
        pathBottomLeft.moveTo(rect.left, rect.bottom - edge)
        pathBottomLeft.lineTo(rect.left + thick, rect.bottom - edge)
        pathBottomLeft.lineTo(rect.left + thick, rect.bottom - thick)
        pathBottomLeft.lineTo(rect.left + edge, rect.bottom - thick)
        pathBottomLeft.lineTo(rect.left + edge, rect.bottom)
        pathBottomLeft.lineTo(rect.left, rect.bottom)
        canvas.drawPath(pathBottomLeft, paint)

        return bitmap
    }

    /**
     * Pads components below 16 with a leading zero so each fills two hex digits, with no '#'. For
     * example, (10, 200, 3) gives "0a" + "c8" + "03". Values over 255 give more than two digits
     * each.
     */
    fun getHexColorString(red: Int, green: Int, blue: Int): String {
        var redStr = red.toHexString()
        var greenStr = green.toHexString()
        var blueStr = blue.toHexString()
        if (red < 16) {
            redStr = '0' + redStr
        }
        if (green < 16) {
            greenStr = '0' + greenStr
        }
        if (blue < 16) {
            blueStr = '0' + blueStr
        }
        return redStr + greenStr + blueStr
    }

    /**
     * The boundary counts as inside: centre (0,0), radius 5 and point (3,4) give distance 5, so
     * the result is true.
     */
    fun circleContainsPoint(center: PointF, radius: Float, x: Float, y: Float): Boolean {
        val distance = sqrt(((x - center.x).pow(2) + (y - center.y).pow(2)).toDouble()).toFloat()
        return distance <= radius
    }

    fun distance(pos0: PointF, pos1: PointF): Float {
        return sqrt((pos0.x - pos1.x).pow(2) + (pos0.y - pos1.y).pow(2))
    }

    fun centerPoint(pos0: PointF, pos1: PointF): PointF {
        return PointF((pos0.x + pos1.x) / 2f, (pos0.y + pos1.y) / 2f)
    }

    @Throws(IOException::class)
    fun fileCopy(inputStream: InputStream, outputStream: FileOutputStream, length: Int = 4096) {
        val buffer = ByteArray(length)
        try {
            var bytes = inputStream.read(buffer)
            while (bytes != -1) {
                outputStream.write(buffer, 0, bytes)
                bytes = inputStream.read(buffer)
            }
            outputStream.flush()
        } finally {
            inputStream.close()
            outputStream.close()
        }
    }

    fun getGalleryImagePath(contentResolver: ContentResolver, imageUri: Uri): String {
        // Reads the first row's DATA column. A null cursor or a null value throws
        // NullPointerException, and the cursor is closed either way.
        val cursor: Cursor? = contentResolver.query(imageUri, null, null, null, null)
        // The result of moveToNext is not checked; with no rows, the following getString throws.
        cursor!!.moveToNext()
        val absolutePathOfImage = try {
            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))!!
        } finally {
            cursor.close()
        }
        return absolutePathOfImage
    }

    /**
     * The range includes start but not end, so adjacent ranges such as [0,1) and [1,2) never both
     * match the same value.
     */
    fun inRange(value: Float, start: Float, end: Float): Boolean {
        return value >= start && value < end
    }
}
