/*
 * Loads purchasable packages, checks premium status and runs purchases through RevenueCat, with
 * Firebase Remote Config choosing which offering to use. fetchOrders first reads the offering name
 * from Remote Config and then asks RevenueCat for packages, keeping only those in that offering.
 * Both results are cached in the shared mutable fields, so getPackage returns null until
 * fetchOrders has finished. A completed purchase re-queries membership so the caller learns
 * whether the premium entitlement is active. Failures become PurchaseError values with localized
 * header and message text.
 */
package com.braronia.photo.editor.utils

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.Purchase
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.PurchaseError
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.MakePurchaseListener
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import android.util.Log

object PurchaseManager {
    /**
     * Cached Remote Config value; once it is non-empty, later fetches reuse it instead of querying
     * Firebase.
     */
    var offeringName: String? = null
    /**
     * Cached packages, already filtered to the offering; null until a fetch succeeds.
     */
    var packages: List<Package>? = null
    const val TAG = "PurchaseManager"
    const val ENTITLEMENT_KEY = "become premium"

    enum class PackageType {
        IntroScreen,
        DailyOffer,
        Save,
        DefaultIAPFirstProduct,
        DefaultIAPSecondProduct,
        DefaultIAPThirdProduct
    }

    fun fetchOrders(onFetched: () -> Unit) {
        fetchOfferingNameFromFirebase { offeringName ->
            this.offeringName = offeringName
            fetchOrdersFromRevenueCat { packages ->
                this.packages = packages?.filter { it.offering == this.offeringName }
                onFetched()
            }
        }
    }

    /**
     * Matches a package identifier to the enum's name exactly, so PackageType.DailyOffer finds the
     * package with identifier "DailyOffer".
     */
    fun getPackage(packageType: PackageType) = packages?.firstOrNull { it.identifier == packageType.name }
    /**
     * Compares the product SKU with productId, ignoring case.
     */
    fun getPackage(productId: String) = packages?.firstOrNull { it.product.sku.equals(productId, ignoreCase = true) }

    fun checkUserMembershipStatus(
        onResult: (isUserPremium: Boolean) -> Unit,
        onError: (PurchaseError) -> Unit
    ) {
        Purchases.sharedInstance.getPurchaserInfo(object : ReceivePurchaserInfoListener {
            override fun onReceived(purchaserInfo: PurchaserInfo) {
                // Premium means the active entitlements map holds an entry under ENTITLEMENT_KEY.
                val isPremium = purchaserInfo.entitlements.active[ENTITLEMENT_KEY] != null
                onResult(isPremium)
            }

            override fun onError(error: PurchasesError) {
                // On failure the caller gets both a false result and the error, in that order.
                onResult(false)
                onError(PurchaseError(error.code.code, "Operation Failed", error.message))
            }
        })
    }

    fun purchase(
        activity: Activity,
        packageToPurchase: Package,
        onResult: (isSuccess: Boolean) -> Unit,
        onError: (PurchaseError) -> Unit,
        onPurchased: (Purchase) -> Unit = {}
    ) {
        Purchases.sharedInstance.purchasePackage(activity, packageToPurchase, object : MakePurchaseListener {
            override fun onCompleted(purchase: Purchase, purchaserInfo: PurchaserInfo) {
                // onPurchased runs before the membership check, and onResult then reports the
                // entitlement state rather than just the transaction's success.
                onPurchased(purchase)
                checkUserMembershipStatus(
                    { isPremium ->
                        onResult(isPremium)
                    },
                    {
                        onResult(false)
                        onError(it)
                    }
                )
            }

            override fun onError(error: PurchasesError, userCancelled: Boolean) {
                // A user cancellation also arrives here and goes through the error mapping.
                onResult(false)
                onError(activity.getErrorFromPurchasesError(error))
            }
        })
    }

    private fun fetchOfferingNameFromFirebase(onResult: (String?) -> Unit) {
        // An empty cached name counts as missing and triggers a new Remote Config fetch.
        if (offeringName.isNullOrEmpty().not()) {
            onResult(offeringName)
            return
        }

        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(
            remoteConfigSettings {
                // Within an hour of the last fetch, Remote Config serves its cached values instead
                // of going to the network.
                minimumFetchIntervalInSeconds = 3600
            }
        )
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(object : OnCompleteListener<Boolean> {
                // This runs whether the fetch succeeded or failed, so the value read is whatever
                // Remote Config currently has active.
                override fun onComplete(task: Task<Boolean>) {
                    onResult(remoteConfig["whichRevenueCatOffering"].asString())
                }
            })
    }

    private fun fetchOrdersFromRevenueCat(onResult: (List<Package>?) -> Unit) {
        // The cache holds the filtered list, so an empty result after filtering brings a refetch
        // next time.
        if (packages.isNullOrEmpty().not()) {
            onResult(packages)
            return
        }

        Purchases.sharedInstance.getOfferingsWith(
            onError = {
                Log.e(TAG, "Offering fetch error = $it")
                onResult(null)
            },
            onSuccess = {
                val offer = it.current
                onResult(offer?.availablePackages)
            }
        )
    }

    /**
     * Turns a RevenueCat error code into localized header and message strings. Only UnknownError
     * passes the library's own message into its text, and codes not listed use the general
     * strings.
     */
    private fun Context.getErrorFromPurchasesError(purchasesError: PurchasesError): PurchaseError {
        val purchasesErrorCode = purchasesError.code
        val header: String
        val msg: String

        when (purchasesErrorCode) {
            PurchasesErrorCode.UnknownError -> {
                header = getString(R.string.purchase_error_header_unknown)
                msg =
                    getString(R.string.purchase_error_message_unknown, purchasesError.message)
            }

            PurchasesErrorCode.IneligibleError -> {
                header = getString(R.string.purchase_error_header_ineligible)
                msg = getString(R.string.purchase_error_message_ineligible)
            }

            PurchasesErrorCode.InsufficientPermissionsError -> {
                header = getString(R.string.purchase_error_header_insufficient)
                msg = getString(R.string.purchase_error_message_insufficient)
            }

            PurchasesErrorCode.NetworkError -> {
                header = getString(R.string.purchase_error_header_network)
                msg = getString(R.string.purchase_error_message_network)
            }

            PurchasesErrorCode.PurchaseCancelledError -> {
                header = getString(R.string.purchase_error_header_cancel)
                msg = getString(R.string.purchase_error_message_cancel)
            }

            PurchasesErrorCode.StoreProblemError -> {
                header = getString(R.string.purchase_error_header_store_problem)
                msg = getString(R.string.purchase_error_message_store_problem)
            }

            PurchasesErrorCode.OperationAlreadyInProgressError -> {
                header = getString(R.string.purchase_error_header_already_progress)
                msg = getString(R.string.purchase_error_message_already_progress)
            }

            else -> {
                header = getString(R.string.purchase_error_header_general)
                msg = getString(R.string.purchase_error_message_general)
            }
        }

        // The numeric RevenueCat code is kept alongside the localized text.
        return PurchaseError(purchasesError.code.code, header, msg)
    }
}
