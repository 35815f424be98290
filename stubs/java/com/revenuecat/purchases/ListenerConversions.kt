// Stand-in for RevenueCat's lambda form of Purchases.getOfferings.
package com.revenuecat.purchases

fun Purchases.getOfferingsWith(
    onError: (error: PurchasesError) -> Unit,
    onSuccess: (offerings: Offerings) -> Unit
) {
    getOfferings(onError, onSuccess)
}
