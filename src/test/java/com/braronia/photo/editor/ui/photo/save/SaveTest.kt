/*
 * Robolectric tests of the photo editor's Save button against a stub server started before each
 * test and stopped after it. A premium user's Save writes a JPEG to MediaStore and opens
 * ShareActivity with its Uri. A non-premium user first gets SavePhotoDialog, which is priced from
 * the server answer that start() stores. In that dialog, an unpaid subscribe shows an error and
 * saves nothing, while a rewarded ad or a paid subscribe saves the photo and opens sharing.
 * Helpers are called in order: start(), then save(), then dialog() or sharedUri().
 */
package com.braronia.photo.editor.ui.photo.save

import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.provider.MediaStore
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.remote.SavePhotoInAppProduct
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

    /**
     * Assigned in serve() before each test and stopped in stop() after it; the paid-subscribe test
     * reads the purchases it recorded.
     */
    private lateinit var server: StubServer

    @Before
    fun serve() {
        server = TestHost.serve()
        TestHost.insertImages()
    }

    @After
    fun stop() = server.stop()

    /** The app started: the server's answer is stored. */
    private fun start() {
        // Taking the splash's started intent here leaves the next nextStarted() call in
        // sharedUri() to return the intent the editor starts.
        TestHost.launch<SplashActivity>()
        TestHost.nextStarted()
    }

    /** The editor opened as home opens it, then Save. */
    private fun save(): PhotoActivity {
        TestHost.engine().detectFace(TestHost.writePhoto())
        // setup() runs the activity through create, start and resume before Save is clicked. The
        // activity is returned so callers can search its fragment manager.
        return Robolectric.buildActivity(PhotoActivity::class.java).setup().get().also { it.binding.btnSave.performClick() }
    }

    private fun dialog(editor: PhotoActivity): SavePhotoDialog {
        // The dialog is added by a fragment transaction that commits later, so this waits until
        // the tag, the class's simple name, can be found before the cast below.
        TestHost.idleUntil { editor.supportFragmentManager.findFragmentByTag(SavePhotoDialog::class.java.simpleName) != null }
        return editor.supportFragmentManager.findFragmentByTag(SavePhotoDialog::class.java.simpleName) as SavePhotoDialog
    }

    private fun imageCount() =
        TestHost.app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count }

    private fun sharedUri(): Uri {
        val share = TestHost.nextStarted()!!
        // The class is checked before the extra is read, so a wrong screen fails here and not on a
        // missing Uri.
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        return share.getParcelableExtra(ShareActivity.EXTRA_IMAGE_URI)!!
    }

    @Test
    fun aPremiumUsersSaveWritesAJpegToTheGalleryAndOpensTheShareScreenWithIt() {
        // Premium is set before Save, so no purchase dialog is expected and start() is not needed.
        Prefs(TestHost.app).isPremium = true
        save()

        val uri = sharedUri()
        // Comparing one pair checks both columns in a single assert: the MIME type must be JPEG
        // and IS_PENDING must be 0, meaning the pending write was finished.
        TestHost.app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.IS_PENDING), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("image/jpeg" to 0, it.getString(0) to it.getInt(1))
        }
        val saved = TestHost.app.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        // Only the width is compared: the decoded file must be as wide as the engine's current
        // bitmap.
        assertEquals(Anylighter.instance!!.getCurrentBitmap().width, saved.width)
    }

    @Test
    fun aNonPremiumSaveOffersTheServersPurchaseAndAnUnpaidSubscribeShowsTheErrorAndSavesNothing() {
        // Without start() the stored server answer the dialog's texts come from would be missing.
        start()
        val dialog = dialog(save())
        val b = dialog.binding
        assertEquals(listOf("Save your photo", "Go Premium", "\$3.99 a week", "No ads"),
            listOf(b.tvTitle, b.tvProductTitle, b.tvProductDescription, b.tvProductBadge).map { it.text.toString() })

        // No paid answer was set, so the store refuses the subscription and the error dialog is
        // added to this dialog's child fragment manager.
        b.vSubscription.performClick()
        TestHost.idleUntil { dialog.childFragmentManager.findFragmentByTag("ErrorDialog") != null }
        val error = dialog.childFragmentManager.findFragmentByTag("ErrorDialog") as ErrorDialog
        assertEquals(dialog.getString(R.string.purchase_error_header_store_problem), error.binding.tvTitle.text.toString())
        assertEquals(0, imageCount())
        // Zero gallery rows and no started activity show that the failed purchase neither saved
        // nor opened sharing.
        assertNull(shadowOf(TestHost.app as android.app.Application).nextStartedActivity)
    }

    @Test
    fun watchingTheRewardedAdSavesThePhotoAndOpensTheShareScreen() {
        start()
        val editor = save()
        dialog(editor).binding.vWatchAd.performClick()
        sharedUri()
        assertEquals(1, imageCount())
        // After the ad, the dialog's tag is gone from the editor's fragment manager.
        assertNull(editor.supportFragmentManager.findFragmentByTag(SavePhotoDialog::class.java.simpleName))
    }

    @Test
    fun aPaidSubscribeSavesAndTheServerRecordsThePurchaseWithItsSku() {
        start()
        val editor = save()
        // Set before the click so the store answers this purchase as paid.
        Purchases.testAnswerPaid(true)
        dialog(editor).binding.vSubscription.performClick()
        sharedUri()
        assertEquals(1, imageCount())
        // The server sees the purchase under the device id some time after sharing opens, so this
        // waits for it; single() also fails if more than one purchase was recorded.
        TestHost.idleUntil { server.purchasesOf(AppUtils.deviceId(editor)).isNotEmpty() }
        assertEquals("premium_weekly_save", server.purchasesOf(AppUtils.deviceId(editor)).single()["productId"])
    }

    @Test
    fun theDialogPricesTheFirstOfferedProductAndShowsItsBadgeOnlyWithBadgeText() {
        start()
        val prefs = Prefs(TestHost.app)
        val page = prefs.initResponse!!.savePhotoPurchasePage!!
        val monthly = SavePhotoInAppProduct(null, "<<PRODUCT_PRICE>> a month", "premium_monthly")
        // The monthly product is put in front of the stored page's product list, so it becomes the
        // first one offered. Its first argument is null, and the test expects no badge for it.
        prefs.initResponse = prefs.initResponse!!.copy(savePhotoPurchasePage = page.copy(purchaseBtnDescriptions = listOf(monthly) + page.purchaseBtnDescriptions!!))
        val b = dialog(save()).binding
        // The "<<PRODUCT_PRICE>> a month" template becomes "$9.99 a month" once the store price of
        // premium_monthly fills the placeholder.
        assertEquals("\$9.99 a month", b.tvProductDescription.text.toString())
        assertEquals(View.GONE, b.tvProductBadge.visibility)
    }
}
