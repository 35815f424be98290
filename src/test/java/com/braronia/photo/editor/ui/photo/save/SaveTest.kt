package com.braronia.photo.editor.ui.photo.save

import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.photo.PhotoActivity
import com.braronia.photo.editor.ui.share.ShareActivity
import com.braronia.photo.editor.ui.splash.SplashActivity
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.stubs.server.StubServer
import com.revenuecat.purchases.Purchases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SaveTest {

    private lateinit var server: StubServer

    @Before
    fun serve() {
        server = TestHost.serve()
        TestHost.insertImages()
    }

    @After
    fun stop() = server.stop()

    /** The app started (the server's answer stored), the editor opened as home opens it, then Save. */
    private fun save(): PhotoActivity {
        TestHost.launch<SplashActivity>()
        TestHost.nextStarted()
        TestHost.engine().detectFace(TestHost.writePhoto())
        return Robolectric.buildActivity(PhotoActivity::class.java).setup().get().also { it.binding.btnSave.performClick() }
    }

    private fun dialog(editor: PhotoActivity): SavePhotoDialog {
        TestHost.idleUntil { editor.supportFragmentManager.findFragmentByTag(SavePhotoDialog::class.java.simpleName) != null }
        return editor.supportFragmentManager.findFragmentByTag(SavePhotoDialog::class.java.simpleName) as SavePhotoDialog
    }

    private fun sharedUri(): Uri {
        val share = TestHost.nextStarted()!!
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        return share.getParcelableExtra(ShareActivity.EXTRA_IMAGE_URI)!!
    }

    @Test
    fun aPremiumUsersSaveWritesAJpegToTheGalleryAndOpensTheShareScreenWithIt() {
        TestHost.launch<SplashActivity>()
        TestHost.nextStarted()
        Prefs(TestHost.app).isPremium = true
        TestHost.engine().detectFace(TestHost.writePhoto())
        Robolectric.buildActivity(PhotoActivity::class.java).setup().get().binding.btnSave.performClick()

        val uri = sharedUri()
        TestHost.app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.IS_PENDING), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("image/jpeg" to 0, it.getString(0) to it.getInt(1))
        }
        val saved = TestHost.app.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        assertEquals(Anylighter.instance!!.getCurrentBitmap().width, saved.width)
    }

    @Test
    fun aNonPremiumSaveOffersTheServersPurchaseAndAnUnpaidSubscribeShowsTheErrorAndSavesNothing() {
        val dialog = dialog(save())
        val b = dialog.binding
        assertEquals(listOf("Save your photo", "Go Premium", "\$3.99 a week", "No ads"),
            listOf(b.tvTitle, b.tvProductTitle, b.tvProductDescription, b.tvProductBadge).map { it.text.toString() })

        b.vSubscription.performClick()
        TestHost.idleUntil { dialog.childFragmentManager.findFragmentByTag("ErrorDialog") != null }
        val error = dialog.childFragmentManager.findFragmentByTag("ErrorDialog") as ErrorDialog
        assertEquals(dialog.getString(R.string.purchase_error_header_store_problem), error.binding.tvTitle.text.toString())
        assertEquals(0, TestHost.imageCount())
        assertNull(shadowOf(TestHost.app as android.app.Application).nextStartedActivity)
    }

    @Test
    fun watchingTheRewardedAdSavesThePhotoAndOpensTheShareScreen() {
        val editor = save()
        dialog(editor).binding.vWatchAd.performClick()
        sharedUri()
        assertEquals(1, TestHost.imageCount())
        assertNull(editor.supportFragmentManager.findFragmentByTag(SavePhotoDialog::class.java.simpleName))
    }

    @Test
    fun aPaidSubscribeSavesAndTheServerRecordsThePurchaseWithItsSku() {
        val editor = save()
        Purchases.testAnswerPaid(true)
        dialog(editor).binding.vSubscription.performClick()
        sharedUri()
        assertEquals(1, TestHost.imageCount())
        TestHost.idleUntil { server.purchasesOf(AppUtils.deviceId(editor)).isNotEmpty() }
        assertEquals("premium_weekly_save", server.purchasesOf(AppUtils.deviceId(editor)).single()["productId"])
    }
}
