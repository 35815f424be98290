/*
 * Dialog that unlocks saving a photo either by buying a package through PurchaseManager or by
 * watching a rewarded video ad. init fills the texts from the cached server response in Prefs,
 * formats the package price into the description, wires the click handlers and sets up the ad SDK
 * last. Both paths end in savePhotoToGallery, which runs the host's SavePhotoCallback and
 * dismisses. The host must call setSavePhotoCallback before either path succeeds, or the save is
 * skipped without notice.
 */
package com.braronia.photo.editor.ui.photo.save

import android.view.View
import androidx.fragment.app.activityViewModels
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.PurchaseError
import com.braronia.photo.editor.databinding.DialogSavePhotoBinding
import com.braronia.photo.editor.extensions.showSafe
import com.braronia.photo.editor.extensions.updateWithPrice
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseDialog
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.purchase.InAppPurchaseViewModel
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.photo.editor.utils.PurchaseManager
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import com.revenuecat.purchases.Package
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SavePhotoDialog : Hilt_SavePhotoDialog(), View.OnClickListener {

    @Inject
    lateinit var prefs: Prefs

    /**
     * Scoped to the activity, so the purchase report is not tied to this dialog's own lifetime and
     * is shared with the host's other screens.
     */
    private val viewModel: InAppPurchaseViewModel by activityViewModels()

    private var savePhotoCallback: SavePhotoCallback? = null
    /**
     * Package for the save type, used only while init builds the product description.
     */
    private var packageToPurchase: Package? = null

    override fun getLayoutRes(): Int = R.layout.dialog_save_photo

    override fun getWidthDimens(): Int = R.dimen.dialog_width_large

    override fun init() {
        // Each value below is read through safe calls, so a missing response or page leaves the
        // texts null.
        val savePhotoPurchasePage = prefs.initResponse?.savePhotoPurchasePage
        binding.tvTitle.text = savePhotoPurchasePage?.title
        binding.tvMessage.text = savePhotoPurchasePage?.description
        binding.tvProductTitle.text =
            savePhotoPurchasePage?.purchaseBtnTitle
        binding.tvProductBadge.text =
            savePhotoPurchasePage?.purchaseBtnDescriptions?.get(0)?.badgeText
        // The badge is shown only when the first description has badge text.
        binding.tvProductBadge.visible(savePhotoPurchasePage?.purchaseBtnDescriptions?.get(
            0
        )?.badgeText != null)

        packageToPurchase = PurchaseManager.getPackage(
            PurchaseManager.PackageType.Save
        )

        // Finds the description whose productId equals the Save package's SKU and fills its price
        // into the text with updateWithPrice, from the micros amount, the formatted price and the
        // currency code.
        packageToPurchase?.let { pkg ->
            savePhotoPurchasePage?.purchaseBtnDescriptions
                ?.find { it.productId == pkg.product.sku }?.let {
                    binding.tvProductDescription.text = it.description?.updateWithPrice(
                        pkg.product.priceAmountMicros,
                        pkg.product.price,
                        pkg.product.priceCurrencyCode
                    )
                }
        }

        // Runs after the SKU match, so whenever the first description's productId resolves to a
        // package, this text replaces the one set above.
        savePhotoPurchasePage?.purchaseBtnDescriptions?.get(0)
            ?.let { purchaseDes ->
                PurchaseManager.getPackage(purchaseDes.productId)?.let { pkg ->
                    binding.tvProductDescription.text = purchaseDes.description?.updateWithPrice(
                        pkg.product.priceAmountMicros, pkg.product.price,
                        pkg.product.priceCurrencyCode
                    )
                }
            }

        binding.vWatchAd.setOnClickListener(this)
        binding.vSubscription.setOnClickListener(this)
        binding.tvAlreadySubscribed.setOnClickListener(this)
        binding.tvPrivacyPolicy.setOnClickListener(this)
        binding.tvTermsOfUse.setOnClickListener(this)

        // Placed after the click handlers because it decides whether vWatchAd is visible at all.
        setUpIronSource()
    }

    private fun setUpIronSource() {
        // Only the reward callback acts; closing the ad early, a failed show or any other event
        // leaves the dialog open and saves nothing.
        IronSource.setRewardedVideoListener(object : RewardedVideoListener {
            override fun onRewardedVideoAdRewarded(p0: Placement?) {
                savePhotoToGallery()
            }

            override fun onRewardedVideoAdClicked(p0: Placement?) {}
            override fun onRewardedVideoAdClosed() {}
            override fun onRewardedVideoAdEnded() {}
            override fun onRewardedVideoAdOpened() {}
            override fun onRewardedVideoAdShowFailed(p0: IronSourceError?) {}
            override fun onRewardedVideoAdStarted() {}
            override fun onRewardedVideoAvailabilityChanged(p0: Boolean) {}
        })
        // Called on each init of this dialog, registering both the interstitial and the rewarded
        // video units.
        IronSource.init(
            requireActivity(), getString(R.string.iron_source_key),
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.REWARDED_VIDEO
        )
        // The button appears only if a video is already loaded and the placement is not capped at
        // this moment; the availability callback above does nothing, so the button keeps this
        // first state.
        binding.vWatchAd.visible(
            IronSource.isRewardedVideoAvailable()
                    && !IronSource.isRewardedVideoPlacementCapped(getString(R.string.iron_source_video_placement))
        )
    }

    override fun onDestroyView() {
        // The SDK keeps the listener globally, so it is released with the view that set it.
        IronSource.setRewardedVideoListener(null)
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vSubscription -> {
                // The purchase uses the first description's productId, not packageToPurchase.
                prefs.initResponse?.savePhotoPurchasePage?.purchaseBtnDescriptions?.get(0)
                    ?.let { purchaseDes ->
                        PurchaseManager.getPackage(purchaseDes.productId)?.let { pkg ->
                            PurchaseManager.purchase(
                                requireActivity(), pkg, {
                                    // The result callback stores the premium flag and saves only
                                    // when it is true; onPurchased separately reports the purchase
                                    // to the view model, with no-op callbacks.
                                    prefs.isPremium = it
                                    if (it) savePhotoToGallery()
                                },
                                { error ->
                                    showPurchaseErrorDialog(error)
                                },
                                onPurchased = { viewModel.sendPurchase(it, {}, {}) }
                            )
                        }
                    }
            }

            R.id.vWatchAd -> {
                // Saving happens later, only when onRewardedVideoAdRewarded fires.
                IronSource.showRewardedVideo(getString(R.string.iron_source_video_placement))
            }

            R.id.tvAlreadySubscribed -> {
            }

            R.id.tvPrivacyPolicy -> {
                AppUtils.openUrl(requireContext(), "https://app.example/webview/privacy.php")
            }

            R.id.tvTermsOfUse -> {
                AppUtils.openUrl(requireContext(), "https://app.example/webview/tos.php")
            }
        }
    }

    /**
     * The host's save runs before dismissing. This can be reached from the ad or purchase
     * callbacks at any moment, so a failing dismiss is only printed and not thrown.
     */
    private fun savePhotoToGallery() {
        savePhotoCallback?.savePhoto()
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showPurchaseErrorDialog(purchaseError: PurchaseError) {
        // Returns early when detached, since childFragmentManager cannot be used then.
        if (!isAdded) return
        val dialog = ErrorDialog.newInstance(purchaseError.header, purchaseError.message, false)
        dialog.showSafe(childFragmentManager, ErrorDialog::class.java.simpleName)
    }

    /**
     * Implemented by the host to do the actual save, because this dialog only grants permission
     * for it.
     */
    interface SavePhotoCallback {
        fun savePhoto()
    }

    fun setSavePhotoCallback(savePhotoCallback: SavePhotoCallback) {
        this.savePhotoCallback = savePhotoCallback
    }

    companion object {
        /**
         * Plain construction with no arguments; the callback has to be attached afterwards through
         * setSavePhotoCallback.
         */
        fun newInstance(): SavePhotoDialog {
            return SavePhotoDialog()
        }
    }
}
