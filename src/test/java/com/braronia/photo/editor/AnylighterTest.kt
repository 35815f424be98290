/*
 * Exercises the Anylighter engine directly under Robolectric. Setup builds the engine, spins the
 * main looper until its init callback runs, then detects faces on the generated 400x300 photo and
 * keeps the returned bitmap as the baseline that effect output, sub history entries and filter
 * thumbnails are compared against.
 */
package com.braronia.photo.editor

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnylighterTest {

    private lateinit var engine: Anylighter
    private lateinit var photo: Bitmap

    @Before
    fun startEngineAndDetect() {
        var onMain = false
        // The callback only records whether it ran on the main looper; if it runs elsewhere or
        // never, the flag stays false and the assertion fails after the 30 s wait.
        Anylighter(TestHost.app).init { onMain = Looper.myLooper() == Looper.getMainLooper() }
        TestHost.idleUntil(30000) { onMain }
        assertTrue(onMain)
        engine = Anylighter.instance!!
        assertTrue(engine.getBackgroundImagesAreReady())
        photo = engine.detectFace(TestHost.writePhoto())
    }

    @Test
    fun detectsOneFaceAndAnEffectChangesOnlyItsRegion() {
        assertEquals(400, photo.width)
        assertEquals(300, photo.height)
        assertEquals(1, engine.faceCount())

        val happy = engine.faceHappy(1f)
        assertFalse(photo.sameAs(happy))
        // The generated face ellipse is centred near (200, 150), so the corner pixel lies in noise
        // and the mood effect must leave it alone.
        assertEquals(photo.getPixel(3, 3), happy.getPixel(3, 3))

        engine.prepareBlurEffect()
        val blurred = engine.blurEffectShow(PointF(200f, 150f), 30, 60)
        assertEquals(photo.getPixel(200, 150), blurred.getPixel(200, 150))
        // The reverse of the mood check: the point given as centre keeps its pixel while the noisy
        // corner changes.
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
