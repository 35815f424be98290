/*
 * Kotlin extension helpers for the app: null-to-default fallbacks, filling price placeholders into
 * text, resource lookup by name, bitmap rotate, mirror, crop and scale, copying lists and points,
 * and showing dialogs.
 */
package com.braronia.photo.editor.extensions

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.max

/*
    Common
 */

fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun Boolean?.safe(defaultValue: Boolean = false): Boolean = this ?: defaultValue

fun Int?.safe(defaultValue: Int = 0): Int = this ?: defaultValue

fun Double?.safe(defaultValue: Double = 0.toDouble()): Double = this ?: defaultValue

/*
    Product Details
 */

fun String.updateWithPrice(
    price: Long,
    priceString: String,
    priceCurrencyCode: String
): String {
    val nf = NumberFormat.getCurrencyInstance(Locale.getDefault())
    // Currency.getInstance throws IllegalArgumentException when the code is not a known ISO 4217
    // currency.
    nf.currency = Currency.getInstance(priceCurrencyCode)
    // The price is in micros and is divided as a Long first, which truncates; for example,
    // 119990000 / 12 = 9999166, then / 1e6 = 9.999166 before currency formatting.
    val priceDiv = nf.format(price / 12 / 1000000.0)
    return replace("<<PRODUCT_PRICE>>", priceString).replace("<<PRODUCT_PRICE.DIV.12>>", priceDiv)
}

/*
    Context
 */

fun Context.getStringResourceByName(resourceName: String): String {
    // getIdentifier returns 0 when no string has that name, and getString(0) then throws
    // Resources.NotFoundException.
    val resId = resources.getIdentifier(resourceName, "string", packageName)
    return getString(resId)
}

@DrawableRes
fun Context.getDrawableResourceIdByName(resourceName: String): Int {
    // Returns 0 when no drawable has that name.
    return resources.getIdentifier(resourceName, "drawable", packageName)
}

fun Context.getStringArrayResourceByName(resourceName: String): MutableList<String> {
    val resId = resources.getIdentifier(resourceName, "array", packageName)
    return resources.getStringArray(resId).toMutableList()
}

fun Context.getDrawableArrayResourceByName(resourceName: String): TypedArray {
    val resId = resources.getIdentifier(resourceName, "array", packageName)
    // The caller owns the returned TypedArray and must recycle it after reading.
    return resources.obtainTypedArray(resId)
}

/*
    Bitmap
 */

fun Bitmap.rotateImage(angle: Float): Bitmap {
    val matrix = android.graphics.Matrix()
    matrix.postRotate(angle)
    return Bitmap.createBitmap(
        this,
        0,
        0,
        width,
        height,
        matrix,
        true
    )
}

fun Bitmap.mirrorImage(): Bitmap {
    val matrix = android.graphics.Matrix()
    matrix.preScale(-1.0f, 1.0f)
    return Bitmap.createBitmap(
        this,
        0,
        0,
        width,
        height,
        matrix,
        true
    )
}

fun Bitmap.cropImage(pos: PointF, size: Int): Bitmap? {
    // Centers a size-by-size square on pos and clamps only the left and top edges to 0; for
    // example, pos (10,40) with size 50 gives x=0, y=15.
    val x = max(0, pos.x.toInt() - size / 2)
    val y = max(0, pos.y.toInt() - size / 2)

    var cropped: Bitmap? = null
    try {
        // A square that runs past the right or bottom edge makes createBitmap throw, and the empty
        // catch turns that into a null result.
        cropped = Bitmap.createBitmap(
            this,
            x,
            y,
            size,
            size
        )
    } catch (ex: Exception) {
    }

    return cropped
}

fun Bitmap.cropImage(rect: Rect): Bitmap {
    return Bitmap.createBitmap(
        this,
        rect.left,
        rect.top,
        rect.width(),
        rect.height()
    )
}

fun Bitmap.resizeImage(width: Int, height: Int): Bitmap {
    return Bitmap.createScaledBitmap(this, width, height, true)
}

/*
    Collections
 */

fun <T> List<T>.clone() = mutableListOf<T>().let { list ->
    this.forEach { list.add(it) }
    list
}

fun List<PointF>.clonePointF() = mutableListOf<PointF>().let { list ->
    this.forEach { list.add(it.clone()) }
    list
}

/*
    PointF
 */

fun PointF.clone() = PointF(this.x, this.y)

fun PointF.offset(offset: PointF) {
    offset(offset.x, offset.y)
}

fun PointF.offset(dst: PointF, src: PointF) {
    // Overwrites this point with dst minus src and ignores its old value; for example, dst (5,3)
    // and src (2,1) give (3,2).
    this.x = dst.x - src.x
    this.y = dst.y - src.y
}

/*
    Fragment
 */

fun DialogFragment.showSafe(manager: FragmentManager, tag: String) {
    try {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Committing with allowed state loss lets the dialog be added after state is saved, though
        // it may not come back on restore; any exception is printed and swallowed.
        ft.commitAllowingStateLoss()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/*
    Other
 */

fun Float.clamp(minValue: Float, maxValue: Float): Float {
    // Expects minValue ≤ maxValue; if they are reversed, values below minValue still return
    // minValue.
    return if (this < minValue) minValue else {
        if (this > maxValue) maxValue else this
    }
}
