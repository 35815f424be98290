/*
 * Robolectric tests of the first start. The splash opens StartActivity, whose nested navigation
 * shows three intro pages and then a subscription offer. An unpaid Continue on the offer shows a
 * store error that OK dismisses, the offer's X opens home, and a later start skips the intro. A
 * premium user's Continue opens home without buying. With the server stopped, the splash shows a
 * connection error, and Retry goes on once a server listens on the same port again.
 */
package com.braronia.photo.editor.ui.start

import com.braronia.photo.editor.R
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.main.MainActivity
import com.braronia.photo.editor.ui.splash.SplashActivity
import com.braronia.photo.editor.ui.start.intro.IntroFragment
import com.braronia.photo.editor.ui.start.subscription.SubscriptionFragment
import com.braronia.stubs.server.StubServer
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: StubServer

    @Before
    fun serve() {
        server = TestHost.serve()
    }

    @After
    fun stop() = server.stop()

    /**
     * Class name of the next started activity; the !! fails the test if nothing was started.
     */
    private fun next() = TestHost.nextStarted()!!.component!!.className

    /** Continue on each intro page; returns their titles and the offer they lead to. */
    private fun intro(start: StartActivity): Pair<List<String>, SubscriptionFragment> {
        // The pages are children of StartActivity's primary navigation fragment, and that
        // manager's own primary navigation fragment is the current page.
        val pages = start.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
        val titles = (0..2).map {
            val page = pages.primaryNavigationFragment as IntroFragment
            // The title is read before Continue is clicked; after the idle, the next page is the
            // primary one. The third click leads to the offer, and the cast below fails if it does
            // not.
            page.binding.tvTitle.text.toString().also { page.binding.btnContinue.performClick(); TestHost.idleUntil(0) }
        }
        return titles to pages.primaryNavigationFragment as SubscriptionFragment
    }

    @Test
    fun aFirstStartRunsTheIntroToTheOfferWhoseXOpensHomeAndTheNextStartGoesHome() {
        TestHost.launch<SplashActivity>()
        val start = TestHost.open<StartActivity>(TestHost.nextStarted()!!)
        val (titles, offer) = intro(start)
        assertEquals(listOf("Retouch in one tap", "Reshape and refine", "Change the background"), titles)
        // The monthly figure is the yearly price over twelve: $29.99 / 12 = 2.499, shown as $2.50.
        assertEquals("Try 3 days free, then \$29.99 a year (\$2.50 a month).", offer.binding.tvMessage.text.toString())

        offer.binding.btnContinue.performClick()
        TestHost.idleUntil { offer.childFragmentManager.findFragmentByTag("ErrorDialog") != null }
        val error = offer.childFragmentManager.findFragmentByTag("ErrorDialog") as ErrorDialog
        assertEquals(start.getString(R.string.purchase_error_header_store_problem), error.binding.tvTitle.text.toString())
        assertEquals(start.getString(R.string.okey), error.binding.tvAction.text.toString())
        // Tapping OK removes the error dialog from the offer's child fragment manager.
        error.binding.tvAction.performClick()
        TestHost.idleUntil(0)
        assertNull(offer.childFragmentManager.findFragmentByTag("ErrorDialog"))

        offer.binding.ivCancel.performClick()
        assertEquals(MainActivity::class.java.name, next())
        // A second splash launch also goes straight to MainActivity, so leaving the offer with X
        // is kept across starts.
        TestHost.launch<SplashActivity>()
        assertEquals(MainActivity::class.java.name, next())
    }

    @Test
    fun aPremiumUsersContinueOnTheOfferOpensHomeWithoutBuying() {
        TestHost.launch<SplashActivity>()
        val start = TestHost.open<StartActivity>(TestHost.nextStarted()!!)
        // Set on the activity's own prefs before the intro runs, so the offer's Continue finds the
        // user premium.
        start.prefs.isPremium = true
        intro(start).second.binding.btnContinue.performClick()
        assertEquals(MainActivity::class.java.name, next())
    }

    @Test
    fun withTheServerDownTheSplashShowsTheConnectionErrorAndRetryGoesOn() {
        // The port is read before stopping, so a new server can listen at the same address.
        val port = URI(server.baseUrl()).port
        server.stop()
        val splash = TestHost.launch<SplashActivity>()
        TestHost.idleUntil { splash.supportFragmentManager.findFragmentByTag("ErrorDialog") != null }
        val error = splash.supportFragmentManager.findFragmentByTag("ErrorDialog") as ErrorDialog
        assertEquals(splash.getString(R.string.error_title_internet_connection), error.binding.tvTitle.text.toString())

        // Reassigning server makes stop() after the test stop this new instance rather than the
        // one already stopped.
        server = TestHost.serve(port)
        error.binding.tvAction.performClick()
        // Retry continues the start to StartActivity, because the intro has not been shown.
        assertEquals(StartActivity::class.java.name, next())
    }
}
