/*
 * Shows a purchase screen built from the cached init response: its title, description and a list
 * of in-app products, plus a pager whose pages are centred with padding. Product titles and price
 * texts are first filled with store prices from PurchaseManager, then handed to the list adapter.
 * Tapping a product starts a purchase whose outcome updates the premium flag in prefs, shows an
 * error dialog on failure, or sends the completed purchase to the view model for reporting. The
 * close button and back both finish the screen with a slide-down animation.
 */
package com.braronia.photo.editor.ui.purchase

import android.util.DisplayMetrics
import android.view.View
import androidx.activity.viewModels
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.PurchaseError
import com.braronia.photo.editor.data.model.remote.InAppProduct
import com.braronia.photo.editor.databinding.ActivityInAppPurchaseBinding
import com.braronia.photo.editor.extensions.showSafe
import com.braronia.photo.editor.extensions.updateWithPrice
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.purchase.adapter.InAppPurchaseAdapter
import com.braronia.photo.editor.ui.purchase.adapter.InAppPurchasePagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.photo.editor.utils.PurchaseManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class InAppPurchaseActivity : Hilt_InAppPurchaseActivity(), View.OnClickListener {

    @Inject
    lateinit var prefs: Prefs

    private val viewModel by viewModels<InAppPurchaseViewModel>()

    override fun getLayoutRes(): Int = R.layout.activity_in_app_purchase

    override fun init() {
        binding.ivClose.setOnClickListener(this)
        binding.tvRestore.setOnClickListener(this)
        binding.tvPrivacyPolicy.setOnClickListener(this)
        binding.tvTermsOfUse.setOnClickListener(this)
        val inAppScreen = prefs.initResponse?.inAppScreen
        val inAppProducts = inAppScreen?.inAppProducts as MutableList<InAppProduct>
        binding.tvTitle.text = inAppScreen!!.title
        binding.tvMessage.text = inAppScreen.description

        // The list is changed in place before the adapter is built, so the adapter shows the
        // priced strings. Products with no matching store package keep the text from the init
        // response.
        inAppProducts.forEach { product ->
            val p = PurchaseManager.getPackage(product.productId)
            if (p != null) {
                product.title = product.title.updateWithPrice(
                    p.product.priceAmountMicros, p.product.price, p.product.priceCurrencyCode
                )
                product.priceText = product.priceText.updateWithPrice(
                    p.product.priceAmountMicros, p.product.price, p.product.priceCurrencyCode
                )
            }
        }
        // The badge flag is read from prefs again here rather than taken from inAppScreen, so a
        // null response yields null instead of a crash.
        val adapter = InAppPurchaseAdapter(
            inAppProducts,
            prefs.initResponse?.inAppScreen?.showBadge
        )
        adapter.setOnItemClickListener(object : BaseRecyclerItemClickListener<InAppProduct> {
            override fun onItemClick(item: InAppProduct) {
                // The package is looked up again at tap time, and a tap does nothing when the
                // store has no package for that product id.
                val p = PurchaseManager.getPackage(item.productId)
                if (p != null) {
                    // Three callbacks split the outcome: onResult stores the premium state,
                    // onError shows a dialog, and onPurchased forwards the purchase to the backend
                    // with empty success and error handlers.
                    PurchaseManager.purchase(
                        this@InAppPurchaseActivity, p, onResult = {
                            prefs.isPremium = it
                        }, onError = {
                            showPurchaseErrorDialog(it)
                        }, onPurchased = { viewModel.sendPurchase(it, {}, {}) }
                    )
                }
            }
        })

        binding.rvSubscriptions.adapter = adapter

        val viewPagerVideos = binding.viewPagerVideos
        viewPagerVideos.adapter = InAppPurchasePagerAdapter(layoutInflater)

        // For example, with a width of 1080, an item width of 800 and 4 px between items, the
        // padding on each side is (1080 - 8 - 800) / 2 = 136, provided that 8 + 2 × the side
        // margin + 800 stays below 1080.
        val leftRightMargin = resources.getDimensionPixelSize(R.dimen.margin_30dp)
        val marginBetween = resources.getDimensionPixelSize(R.dimen.margin_2dp)
        val itemWith = resources.getDimensionPixelSize(R.dimen.in_app_item_width)
        val displayMetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width: Int = displayMetrics.widthPixels

        // Center the pages when the screen is wider than one item with its margins
        if (width > 2 * marginBetween + 2 * leftRightMargin + itemWith) {
            val firstItemOffset = (width - 2 * marginBetween - itemWith) / 2
            // Turning off clipping lets the neighbouring pages show inside the padding area on
            // either side of the centred page.
            viewPagerVideos.clipToPadding = false
            viewPagerVideos.setPadding(firstItemOffset, 0, firstItemOffset, 0)
        }
    }

    /**
     * This matches the close button, so both ways of leaving use the same exit animation.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                finish()
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
            }
            R.id.tvRestore -> {
                // Restore is not implemented
            }
            R.id.tvPrivacyPolicy -> {
                AppUtils.openUrl(this, "https://app.example/webview/privacy.php")
            }
            R.id.tvTermsOfUse -> {
                AppUtils.openUrl(this, "https://app.example/webview/tos.php")
            }
        }
    }

    private fun showPurchaseErrorDialog(purchaseError: PurchaseError) {
        // This skips the dialog when the activity is already closing and a fragment transaction on
        // it would be of no use.
        if (isFinishing) return
        val errorDialog =
            ErrorDialog.newInstance(purchaseError.header, purchaseError.message, false)
        // Using the class name as the tag gives every error dialog the same tag in the fragment
        // manager.
        val tag = ErrorDialog::class.java.simpleName

        errorDialog.showSafe(supportFragmentManager, tag)
    }
}
