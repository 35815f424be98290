// Stand-in for RevenueCat's Offerings: every offering of the catalogue and the current one.
package com.revenuecat.purchases

class Offerings(val current: Offering?, val all: Map<String, Offering>)
