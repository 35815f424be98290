// Stand-in for RevenueCat's PurchasesError.
package com.revenuecat.purchases

data class PurchasesError(val code: PurchasesErrorCode, val message: String)
