// Stand-in for RevenueCat's Purchases SDK: a store on this device that sells nothing unless a test says so.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.revenuecat.purchases.interfaces.MakePurchaseListener
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import org.json.JSONObject
import java.util.UUID
import kotlin.random.Random

/**
 * Offerings, products and entitlements come from the data file revenuecat/catalogue.json on the
 * class path. Callbacks arrive on the main looper. It answers unpaid: a purchase ends in
 * [PurchasesErrorCode.StoreProblemError] and no entitlement is active, until a test calls
 * [testAnswerPaid].
 */
class Purchases private constructor(
    private val offerings: Offerings,
    private val entitlementProducts: Map<String, List<String>>
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Purchases are held only in memory, so entitlements are lost in a new process; RevenueCat
     * restores them from the store and its backend.
     */
    private val purchases = mutableListOf<Purchase>()
    private var answersPaid = false

    fun getPurchaserInfo(listener: ReceivePurchaserInfoListener) {
        val purchaserInfo = purchaserInfo()
        log("getPurchaserInfo: active entitlements ${purchaserInfo.entitlements.active.keys}")
        mainHandler.post { listener.onReceived(purchaserInfo) }
    }

    fun purchasePackage(activity: Activity, packageToPurchase: Package, listener: MakePurchaseListener) {
        val product = packageToPurchase.product
        log("purchasePackage: ${packageToPurchase.identifier} (${product.sku})")
        if (!answersPaid) {
            val error = PurchasesError(
                PurchasesErrorCode.StoreProblemError,
                "No store on this device can take the payment for ${product.sku}."
            )
            mainHandler.post { listener.onError(error, false) }
            return
        }
        // The JSON has the form of a Google Play purchase but carries an empty signature, whereas
        // Play signs each purchase.
        val purchase = Purchase(
            JSONObject()
                .put("orderId", "GPA." + List(4) { Random.nextInt(1000, 10000) }.joinToString("-"))
                .put("packageName", activity.packageName)
                .put("productId", product.sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString().replace("-", ""))
                .put("quantity", 1)
                .put("autoRenewing", product.type == "subs")
                .put("acknowledged", false)
                .toString(),
            ""
        )
        purchases += purchase
        val purchaserInfo = purchaserInfo()
        mainHandler.post { listener.onCompleted(purchase, purchaserInfo) }
    }

    internal fun getOfferings(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
        log("getOfferings: current ${offerings.current?.identifier}")
        // Offerings come from the bundled catalogue with no network fetch, so onError is never
        // called here, unlike RevenueCat's fetch from its backend.
        mainHandler.post { onSuccess(offerings) }
    }

    private fun purchaserInfo(): PurchaserInfo {
        val boughtSkus = purchases.flatMap { it.skus }
        // Here an entitlement stays active once any product it lists was bought in this process;
        // RevenueCat ends subscription entitlements when they expire.
        val active = entitlementProducts
            .mapNotNull { (entitlement, skus) ->
                skus.firstOrNull { it in boughtSkus }?.let { entitlement to EntitlementInfo(entitlement, it) }
            }
            .toMap()
        return PurchaserInfo(EntitlementInfos(active))
    }

    companion object {
        private const val TAG = "Purchases"
        private const val CATALOGUE = "/revenuecat/catalogue.json"

        @JvmStatic
        var debugLogsEnabled = false

        private var instance: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = instance
                ?: throw UninitializedPropertyAccessException("Purchases.configure has not been called.")

        @JvmStatic
        fun configure(context: Context, apiKey: String): Purchases {
            val json = Purchases::class.java.getResourceAsStream(CATALOGUE)!!
                .bufferedReader().use { JSONObject(it.readText()) }
            val offeringsJson = json.getJSONObject("offerings")
            val all = offeringsJson.keys().asSequence().associateWith { offeringId ->
                val packagesJson = offeringsJson.getJSONObject(offeringId)
                Offering(offeringId, packagesJson.keys().asSequence().map { packageId ->
                    Package(packageId, SkuDetails(packagesJson.getJSONObject(packageId).toString()), offeringId)
                }.toList())
            }
            val entitlementsJson = json.getJSONObject("entitlements")
            val entitlementProducts = entitlementsJson.keys().asSequence().associateWith { entitlement ->
                val skus = entitlementsJson.getJSONArray(entitlement)
                List(skus.length()) { skus.getString(it) }
            }
            return Purchases(Offerings(all[json.optString("currentOffering")], all), entitlementProducts).also {
                instance = it
                log("configure: package ${context.packageName}, ${all.size} offering(s), key $apiKey")
            }
        }

        /**
         * For tests only: makes the configured instance answer paid (purchases succeed and grant
         * the entitlements of their product) or, with false, unpaid again.
         */
        @JvmStatic
        fun testAnswerPaid(paid: Boolean) {
            sharedInstance.answersPaid = paid
        }

        private fun log(message: String) {
            if (debugLogsEnabled) Log.d(TAG, message)
        }
    }
}
