// Stand-in for RevenueCat's EntitlementInfos: the active entitlements by identifier.
package com.revenuecat.purchases

class EntitlementInfos(val active: Map<String, EntitlementInfo>)
