/*
 * Robolectric tests of InAppPurchaseActivity, reached as a returning user would reach it: splash,
 * then home, then Settings, then Be Premium. Each step opens the intent the previous click
 * started, so the steps must run in that order. Product rows are read through their RecyclerView
 * view holders, which checks that each price comes from the store and each badge from the server's
 * product list. Without a paid answer, buying shows the store-problem error. With a paid answer,
 * the server records the SKU and the user becomes premium.
 */
package com.braronia.photo.editor.ui.purchase

import android.view.View
import com.braronia.photo.editor.R
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.main.MainActivity
import com.braronia.photo.editor.ui.purchase.adapter.InAppPurchaseAdapter
import com.braronia.photo.editor.ui.settings.SettingsActivity
import com.braronia.photo.editor.ui.splash.SplashActivity
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.stubs.server.StubServer
import com.revenuecat.purchases.Purchases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InAppPurchaseTest {

    private lateinit var server: StubServer

    @Before
    fun serve() {
        server = TestHost.serve()
    }

    @After
    fun stop() = server.stop()

    /** A user who has seen the intro: splash, home, Settings, Be Premium. */
    private fun purchaseScreen(): InAppPurchaseActivity {
        // With the intro marked as shown, the splash starts MainActivity rather than
        // StartActivity.
        Prefs(TestHost.app).isIntroShown = true
        TestHost.launch<SplashActivity>()
        TestHost.open<MainActivity>(TestHost.nextStarted()!!).binding.ivSettings.performClick()
        TestHost.open<SettingsActivity>(TestHost.nextStarted()!!).binding.vBePremium.performClick()
        return TestHost.open(TestHost.nextStarted()!!)
    }

    /** The product row at this position, scrolled into view. */
    private fun product(screen: InAppPurchaseActivity, position: Int) = screen.binding.rvSubscriptions.run {
        // RecyclerView binds only rows that are on screen, so the row is scrolled to and the test
        // waits for layout before the holder can be looked up.
        scrollToPosition(position)
        TestHost.idleUntil { findViewHolderForAdapterPosition(position) != null }
        (findViewHolderForAdapterPosition(position) as InAppPurchaseAdapter.InAppProductiewHolder).binding!!
    }

    @Test
    fun thePurchaseScreenShowsTheServersProductsAtTheStorePricesAndAnUnpaidBuyShowsTheError() {
        val screen = purchaseScreen()
        assertEquals("Go Premium", screen.binding.tvTitle.text.toString())
        // The yearly row also shows a monthly figure: $39.99 / 12 = 3.3325, shown as $3.33.
        assertEquals(listOf("\$4.99 a week", "\$9.99 a month", "\$39.99 a year (\$3.33 a month)"),
            (0..2).map { product(screen, it).tvPrice.text.toString() })
        // Only the third, yearly row shows its badge.
        assertEquals(listOf(false, false, true), (0..2).map { product(screen, it).tvBadge.visibility == View.VISIBLE })

        // No paid answer was set, so buying the yearly product ends in the error dialog.
        product(screen, 2).root.performClick()
        TestHost.idleUntil { screen.supportFragmentManager.findFragmentByTag("ErrorDialog") != null }
        val error = screen.supportFragmentManager.findFragmentByTag("ErrorDialog") as ErrorDialog
        assertEquals(screen.getString(R.string.purchase_error_header_store_problem), error.binding.tvTitle.text.toString())
    }

    @Test
    fun aPaidPurchaseMakesTheUserPremiumAndIsVerifiedByTheServerWithItsSku() {
        val screen = purchaseScreen()
        Purchases.testAnswerPaid(true)
        // Position 1 is the monthly row, so the server must record premium_monthly.
        product(screen, 1).root.performClick()
        TestHost.idleUntil { server.purchasesOf(AppUtils.deviceId(screen)).isNotEmpty() }
        assertEquals("premium_monthly", server.purchasesOf(AppUtils.deviceId(screen)).single()["productId"])
        assertTrue(screen.prefs.isPremium)
    }
}
