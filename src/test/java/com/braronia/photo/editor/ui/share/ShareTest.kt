/*
 * Saves as a premium user and opens the ShareActivity that the save starts. The test then drives
 * its three share buttons in order. The Instagram button sends a JPEG chooser intent carrying the
 * saved Uri. With activity checks on, the WhatsApp button shows a toast. The Facebook button hands
 * the engine's current bitmap to ShareDialog.
 */
package com.braronia.photo.editor.ui.share

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.ui.photo.PhotoActivity
import com.facebook.share.widget.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @Test
    fun theShareScreenHandsTheImageToTheChooserWhatsappOrFacebook() {
        TestHost.insertImages()
        Prefs(TestHost.app).isPremium = true
        TestHost.engine().detectFace(TestHost.writePhoto())
        Robolectric.buildActivity(PhotoActivity::class.java).setup().get().binding.btnSave.performClick()
        // The intent the editor started is opened, so the screen receives the saved image's Uri in
        // EXTRA_IMAGE_URI.
        val share = TestHost.open<ShareActivity>(TestHost.nextStarted()!!)
        val image = share.intent.getParcelableExtra<Uri>(ShareActivity.EXTRA_IMAGE_URI)

        share.binding.vShareInstagram.performClick()
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The wrapped send intent must carry type image/jpeg and the same Uri in EXTRA_STREAM.
        assertEquals("image/jpeg" to image, send.type to send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // No WhatsApp on this device: starting it fails.
        shadowOf(TestHost.app as Application).checkActivities(true)
        share.binding.vShareWhatsapp.performClick()
        assertEquals("Could not found whatsapp", ShadowToast.getTextOfLatestToast())

        share.binding.vShareFacebook.performClick()
        // sameAs compares size, config and every pixel, so the shared photo must match the
        // engine's current bitmap exactly.
        assertTrue(ShareDialog.getLastShownContent().photos.single().bitmap.sameAs(Anylighter.instance!!.getCurrentBitmap()))
    }
}
