/*
 * Draws landmarks and concentric circles on a 40×40 all-black bitmap. Bitmap.createBitmap from an
 * int array returns an immutable bitmap, so both helpers must draw on a copy. The test checks the
 * drawn pixels on each result and that the source pixel stays black.
 */
package com.braronia.photo.editor.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    @Test
    fun landmarksAndCirclesAreDrawnOnACopyOfADecodedImmutablePhoto() {
        val photo = Bitmap.createBitmap(IntArray(40 * 40) { Color.BLACK }, 40, 40, Bitmap.Config.ARGB_8888)
        val landmarks = AppUtils.generateLandmarksBitmap(photo, mutableListOf(PointF(20f, 20f)), -1)
        val circles = AppUtils.generateConcentricCicleBitmap(photo, PointF(20f, 20f), 5f, 10f)
        assertEquals(Color.RED, landmarks.getPixel(20, 20))
        // (20, 30) is 10 pixels below the centre (20, 20), at the 10f radius passed above.
        assertEquals(Color.WHITE, circles.getPixel(20, 30))
        assertEquals(Color.BLACK, photo.getPixel(20, 20))
    }
}
