/*
 * Listens for IronSource interstitial ad events but acts only when an ad closes.
 */
package com.braronia.photo.editor.ui.photo

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

class IronSourceInterstitialListener : InterstitialListener {
    override fun onInterstitialAdReady() {
    }

    override fun onInterstitialAdLoadFailed(p0: IronSourceError?) {
    }

    override fun onInterstitialAdOpened() {
    }

    override fun onInterstitialAdClosed() {
        // Requesting a new interstitial right after one closes keeps an ad loading for the next
        // show; all other events are ignored.
        IronSource.loadInterstitial()
    }

    override fun onInterstitialAdShowSucceeded() {

    }

    override fun onInterstitialAdShowFailed(p0: IronSourceError?) {
    }

    override fun onInterstitialAdClicked() {
    }
}
