/*
 * Settings screen that routes every menu row's clicks to this activity's single onClick and shows
 * the app version. onClick dispatches by view id to close the screen, share text, open web pages
 * or start the purchase screen. Closing through the back button or the close icon both finish with
 * the same slide-down transition. The binding used in init is inherited from the base activity.
 */
package com.braronia.photo.editor.ui.settings

import android.content.Intent
import android.view.View
import androidx.annotation.LayoutRes
import com.braronia.photo.editor.BuildConfig
import com.braronia.photo.editor.R
import com.braronia.photo.editor.databinding.ActivitySettingsBinding
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.purchase.InAppPurchaseActivity
import com.braronia.photo.editor.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity(), View.OnClickListener {
    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.activity_settings

    override fun init() {
        binding.ivClose.setOnClickListener(this)
        binding.vPhotoQuality.setOnClickListener(this)
        binding.vBePremium.setOnClickListener(this)
        binding.vRestore.setOnClickListener(this)
        binding.vShare.setOnClickListener(this)
        binding.vSupport.setOnClickListener(this)
        binding.vFaq.setOnClickListener(this)
        binding.vPrivacyPolicy.setOnClickListener(this)
        binding.vTermsOfUse.setOnClickListener(this)
        // The version text comes from BuildConfig, so it is fixed at build time.
        binding.tvVersion.text = BuildConfig.VERSION_NAME
    }

    /**
     * Mirrors the close icon so both exits animate alike. overridePendingTransition must follow
     * finish to apply to this exit.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view matches no branch and the click is dropped.
        when (v?.id) {
            R.id.ivClose -> {
                finish()
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
            }

            R.id.vShare -> {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Bu uygulamayı kullanın (Buraya indirme linki gelecek)")
                sendIntent.type = "text/plain"
                // A chooser with a null title shows the system app picker every time, instead of
                // reusing a remembered default app.
                startActivity(Intent.createChooser(sendIntent, null))
            }

            R.id.vSupport -> AppUtils.openUrl(this, "https://photo-editor.example/webview/privacy.php")
            R.id.vFaq -> AppUtils.openUrl(this, "https://photo-editor.example/webview/privacy.php")
            R.id.vPrivacyPolicy -> AppUtils.openUrl(this, "https://photo-editor.example/webview/privacy.php")
            R.id.vTermsOfUse -> AppUtils.openUrl(this, "https://photo-editor.example/webview/tos.php")
            // Opens the purchase screen on top of settings, which stays on the back stack.
            R.id.vBePremium -> startActivity(Intent(this@SettingsActivity, InAppPurchaseActivity::class.java))
        }
    }
}
