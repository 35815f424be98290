/*
 * Drives MainActivity, the home screen, over a media store filled by TestHost.insertImages.
 * Without the image permission it shows the file-access dialog, asks for READ_MEDIA_IMAGES and
 * lists the gallery once that is granted; a picked row opens PhotoActivity with that photo loaded
 * into the engine. With the permission already granted it skips the dialog and loads the gallery
 * in pages as the list is scrolled.
 */
package com.braronia.photo.editor.ui.main

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.ui.photo.PhotoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * The cast lets shadowOf return the application shadow, which grants permissions and records
     * started activities.
     */
    private val app get() = TestHost.app as Application

    /** Home as the splash and the offer start it: an intent with no extras. */
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun count(home: MainActivity) = home.binding.rvGallery.adapter!!.itemCount

    @Test
    fun homeAsksForFileAccessThenListsTheGalleryAndAPickOpensTheEditorWithThatPhoto() {
        TestHost.insertImages(320, 360, 440)
        val home = home()
        val access = home.supportFragmentManager.findFragmentByTag("AllowFileAccessDialog") as AllowFileAccessDialog
        access.binding.tvContinue.performClick()
        val request = shadowOf(home).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions)

        // Earlier starts are cleared so that nextStarted returns only the activity the pick opens.
        shadowOf(app).clearNextStartedActivities()
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // The permission result is handed straight to the activity with the request's own code.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        TestHost.idleUntil { home.binding.rvGallery.findViewHolderForAdapterPosition(0) != null }
        assertEquals(3, count(home))

        home.binding.rvGallery.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(PhotoActivity::class.java.name, TestHost.nextStarted(30000)!!.component!!.className)
        // Row 0 holds the 440-wide image, the last one inserted, so the gallery lists newest
        // first.
        assertEquals(440, Anylighter.instance!!.getCurrentBitmap().width)
    }

    @Test
    fun withAccessTheGalleryLoadsPageByPageOffTheMainThreadAsTheListReachesItsEnd() {
        TestHost.insertImages(*IntArray(35) { 8 + it })
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val home = home()
        assertNull(home.supportFragmentManager.findFragmentByTag("AllowFileAccessDialog"))
        TestHost.idleUntil { count(home) > 0 }
        // 35 images with widths 8 to 42: the first page holds 30, and scrolling to row 29 loads
        // the remaining 5.
        assertEquals(30, count(home))
        home.binding.rvGallery.scrollToPosition(29)
        TestHost.idleUntil { count(home) == 35 }
        assertEquals(35, count(home))
        // The provider records the thread of each query, and the last one must not be the main
        // thread.
        assertNotEquals(Looper.getMainLooper().thread, TestHost.lastQueryThread)
    }
}
