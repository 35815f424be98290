// Stand-in for RevenueCat's Offering: one offering of the catalogue with its packages.
package com.revenuecat.purchases

class Offering(val identifier: String, val availablePackages: List<Package>)
