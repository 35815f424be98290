// Stand-in for RevenueCat's EntitlementInfo: an entitlement and the product that granted it.
package com.revenuecat.purchases

class EntitlementInfo(val identifier: String, val productIdentifier: String)
