/*
 * Tests PurchaseManager against RevenueCat's Purchases without any screen. Each helper turns a
 * callback into a return value by idling until the callback has fired. fetchSavePackage() must run
 * before getPackage, and buy() runs it itself. Without a paid answer, the purchase reports false
 * and one mapped store-problem error. With a paid answer, it reports true and membership becomes
 * premium.
 */
package com.braronia.photo.editor.utils

import android.app.Activity
import com.braronia.photo.editor.R
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.data.model.PurchaseError
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseManagerTest {

    private fun fetchSavePackage() = run {
        var fetched = false
        PurchaseManager.fetchOrders { fetched = true }
        TestHost.idleUntil { fetched }
        // getPackage is called only after fetchOrders' callback has run, so the fetched packages
        // are present.
        PurchaseManager.getPackage(PurchaseManager.PackageType.Save)
    }

    private fun buy(activity: Activity): Pair<List<Boolean>, List<PurchaseError>> {
        val results = mutableListOf<Boolean>()
        val errors = mutableListOf<PurchaseError>()
        PurchaseManager.purchase(activity, fetchSavePackage()!!, { results += it }, { errors += it })
        TestHost.idleUntil { results.isNotEmpty() }
        // One more idle pass after the first result, so an error reported alongside it is
        // collected before the lists are returned.
        TestHost.idleUntil(0)
        return results to errors
    }

    private fun membership(): Boolean? {
        var premium: Boolean? = null
        // Only the success callback sets premium, and it stays null until that callback runs.
        PurchaseManager.checkUserMembershipStatus({ premium = it }, {})
        TestHost.idleUntil { premium != null }
        return premium
    }

    @Test
    fun packagesComeFromTheNamedOfferingAndAnUnpaidPurchaseFailsWithTheMappedError() {
        val pkg = fetchSavePackage()
        assertNotNull(pkg)
        assertEquals(PurchaseManager.offeringName, pkg!!.offering)
        // Every fetched package, not only the Save one, must belong to the named offering.
        assertTrue(PurchaseManager.packages!!.all { it.offering == PurchaseManager.offeringName })
        // Before any purchase, the user is not premium.
        assertEquals(false, membership())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (results, errors) = buy(activity)
        // An unpaid purchase gives exactly one false result and one error with the store-problem
        // header.
        assertEquals(listOf(false), results)
        assertEquals(activity.getString(R.string.purchase_error_header_store_problem), errors.single().header)
    }

    @Test
    fun aPurchaseMakesTheUserPremiumOnceTheStoreAnswersPaid() {
        // Set before buy() so the store answers the purchase as paid, which gives one true result,
        // no errors and premium membership.
        Purchases.testAnswerPaid(true)
        val (results, errors) = buy(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals(listOf(true), results)
        assertTrue(errors.isEmpty())
        assertEquals(true, membership())
    }
}
