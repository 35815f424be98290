/*
 * Shows the intro subscription offer over a looping background video and lets the user buy it,
 * skip it, or open the legal pages. On init it passes the cached init response to the view model
 * for page 3, looks up the intro-screen package, and fills the headline with that package's price
 * when a matching product description exists. The continue button either goes straight to the main
 * screen for premium users or starts a purchase. That purchase's result updates the premium flag,
 * its error shows a dialog, and its purchase record is forwarded to the view model. Leaving for
 * the main screen always finishes the hosting activity.
 */
package com.braronia.photo.editor.ui.start.subscription

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.viewModels
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.PurchaseError
import com.braronia.photo.editor.data.model.remote.ProductDescription
import com.braronia.photo.editor.extensions.showSafe
import com.braronia.photo.editor.extensions.updateWithPrice
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.main.MainActivity
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.photo.editor.utils.PurchaseManager
import com.revenuecat.purchases.Package
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SubscriptionFragment : Hilt_SubscriptionFragment() {
    
    @Inject
    lateinit var prefs: Prefs
    
    private val viewModel: SubscriptionViewModel by viewModels()

    /**
     * Kept from init so the click handler buys the same package whose price was shown; while null,
     * tapping continue starts no purchase.
     */
    private var packageToPurchase: Package? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_subscription
    }
    
    override fun init() {
        binding.vm = viewModel

        val initResponse = prefs.initResponse
        viewModel.setSlidingInApp(initResponse?.slidingInApp, 3)

        binding.pbSubscription.visible(false)

        val revenueCatPackage = PurchaseManager
            .getPackage(PurchaseManager.PackageType.IntroScreen)
        packageToPurchase = revenueCatPackage

        var productDescription: ProductDescription? = null

        if (revenueCatPackage != null) {
            // Page 3 holds the product texts for the intro screen offer
            productDescription =
                initResponse?.slidingInApp?.slidingPages?.get(3)?.productDescriptions?.firstOrNull { description ->
                    description.productId.equals(packageToPurchase?.product?.sku, ignoreCase = true)
                }
        }

        // Both lookups must succeed, otherwise tvMessage keeps whatever text it already had from
        // the layout or binding.
        if (revenueCatPackage != null && productDescription != null) {
            binding.tvMessage.text =
                productDescription.headline.updateWithPrice(
                    revenueCatPackage.product.priceAmountMicros,
                    revenueCatPackage.product.price,
                    revenueCatPackage.product.priceCurrencyCode
                )
        }

        binding.btnContinue.setOnClickListener {
            // Premium users are not sent through billing again; the button just leaves the screen.
            if (prefs.isPremium) {
                openMainPage()
            } else {
                if (packageToPurchase != null) {
                    // A false result stores isPremium as false and keeps the user here; only a
                    // true result navigates on.
                    PurchaseManager.purchase(
                        requireActivity(),
                        packageToPurchase!!,
                        onResult = {
                            prefs.isPremium = it
                            if (it) {
                                openMainPage()
                            }
                        },
                        onError = {
                            showPurchaseErrorDialog(it)
                        },
                        onPurchased = { viewModel.sendPurchase(it, {}, {}) }
                    )
                }
            }
        }

        binding.ivCancel.setOnClickListener {
            openMainPage()
        }

        binding.tvTermsOfUse.setOnClickListener {
            AppUtils.openUrl(it.context, "https://photoapp.example/webview/tos.php")
        }

        binding.tvPrivacyPolicy.setOnClickListener {
            AppUtils.openUrl(it.context, "https://photoapp.example/webview/privacy.php")
        }

        binding.tvAlreadySubscribed.setOnClickListener {
        }
    }

    /**
     * Finishing the activity after starting MainActivity drops this screen, so Back from the main
     * screen does not return to the offer.
     */
    private fun openMainPage() {
        startActivity(Intent(requireActivity(), MainActivity::class.java))
        requireActivity().finish()
    }

    override fun onResume() {
        super.onResume()

        val uri = Uri.parse("android.resource://${lifecycleActivity?.packageName}/${R.raw.start_video_4}")
        // Runs on every resume, so the video is set up and restarted after returning from the
        // purchase flow or the background.
        with(binding.videoView) {
            setVideoURI(uri)

            // Loop the background video
            setOnCompletionListener {
                start()
            }
            start()
        }
    }

    private fun showPurchaseErrorDialog(purchaseError: PurchaseError) {

        // Purchase callbacks can arrive after the fragment is detached, and childFragmentManager
        // cannot be used then.
        if (!isAdded) {
            return
        }

        val dialog = ErrorDialog.newInstance(
            title = purchaseError.header,
            message = purchaseError.message,
            enableRetry = false
        )

        dialog.showSafe(
            manager = childFragmentManager,
            tag = ErrorDialog::class.java.simpleName
        )
    }
}
