// Stand-in for RevenueCat's Package: a product of an offering, under the package identifier.
package com.revenuecat.purchases

import com.android.billingclient.api.SkuDetails

data class Package(val identifier: String, val product: SkuDetails, val offering: String)
