package com.braronia.photo.editor

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Looper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnylighterTest {

    private lateinit var engine: Anylighter
    private lateinit var photo: Bitmap

    @Before
    fun startEngineAndDetect() {
        val context = RuntimeEnvironment.getApplication()
        var onMain = false
        Anylighter(context).init { onMain = Looper.myLooper() == Looper.getMainLooper() }
        val end = System.currentTimeMillis() + 30000
        while (!onMain && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(onMain)
        engine = Anylighter.instance!!
        assertTrue(engine.getBackgroundImagesAreReady())

        val pixels = Mat(300, 400, CvType.CV_8UC3)
        Core.randu(pixels, 40.0, 200.0)
        val path = File(context.cacheDir, "photo.png").path
        Imgcodecs.imwrite(path, pixels)
        photo = engine.detectFace(path)
    }

    @Test
    fun detectsOneFaceAndAnEffectChangesOnlyItsRegion() {
        assertEquals(400, photo.width)
        assertEquals(300, photo.height)
        assertEquals(1, engine.faceCount())

        val happy = engine.faceHappy(1f)
        assertFalse(photo.sameAs(happy))
        assertEquals(photo.getPixel(3, 3), happy.getPixel(3, 3))

        engine.prepareBlurEffect()
        val blurred = engine.blurEffectShow(PointF(200f, 150f), 30, 60)
        assertEquals(photo.getPixel(200, 150), blurred.getPixel(200, 150))
        assertNotEquals(photo.getPixel(3, 3), blurred.getPixel(3, 3))
    }

    @Test
    fun subHistoryGivesBackTheEarlierImage() {
        engine.nativePrepareSubHistory()
        engine.makeupLipColor(1, 0, 1f)
        engine.nativeCommitSubChange()
        assertTrue(engine.getSubHistory(0).sameAs(photo))
        assertFalse(engine.getSubHistory(1).sameAs(photo))
    }

    @Test
    fun filterThumbnailsComeBackForEachIndex() {
        val first = engine.getFilterThumb(0)
        assertTrue(first.width in 1..photo.width)
        assertFalse(first.sameAs(engine.getFilterThumb(1)))
    }
}
