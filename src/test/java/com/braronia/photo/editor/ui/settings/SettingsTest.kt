/*
 * Opens Settings from a MainActivity built directly, without the splash or a server. It checks the
 * version text and the intent each settings item starts, then checks that the close button
 * finishes the activity. Each click reads the next activity started from the settings shadow, so
 * every check sees only the intent of its own click.
 */
package com.braronia.photo.editor.ui.settings

import android.content.Intent
import android.view.View
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.ui.main.MainActivity
import com.braronia.photo.editor.ui.purchase.InAppPurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun settingsOpensFromHomeAndEachItemDoesWhatItsCodeSays() {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().binding.ivSettings.performClick()
        val settings = TestHost.open<SettingsActivity>(TestHost.nextStarted()!!)
        val b = settings.binding
        // nextStartedActivity removes the intent it returns, so one click's intent is never read
        // again for a later item.
        fun click(item: View): Intent = item.performClick().let { shadowOf(settings).nextStartedActivity }
        assertEquals("1.0.12", b.tvVersion.text.toString())

        assertEquals(InAppPurchaseActivity::class.java.name, click(b.vBePremium).component!!.className)
        val share = click(b.vShare)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share opens a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // Support, FAQ and Privacy Policy all open privacy.php, and Terms of Use opens tos.php.
        // Only the path suffix is checked, not the host.
        for ((item, page) in listOf(b.vSupport to "privacy.php", b.vFaq to "privacy.php", b.vPrivacyPolicy to "privacy.php", b.vTermsOfUse to "tos.php")) {
            val link = click(item)
            assertEquals(Intent.ACTION_VIEW, link.action)
            assertTrue(link.dataString!!.endsWith("/webview/$page"))
        }
        b.ivClose.performClick()
        assertTrue(settings.isFinishing)
    }
}
