/*
 * Offers share targets for an image passed in by URI: close, a system chooser, a send pinned to
 * one package, and a Facebook ShareDialog. init() stores the URI that the two intent-based
 * branches read, so it must run before any click arrives.
 */
package com.braronia.photo.editor.ui.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.databinding.ActivityShareBinding
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ShareActivity : Hilt_ShareActivity(), View.OnClickListener {

    private lateinit var imageUri: Uri

    override fun init() {
        // The !! makes a launch without EXTRA_IMAGE_URI fail here; newIntent sets that extra.
        imageUri = intent.getParcelableExtra(EXTRA_IMAGE_URI)!!

        binding.ivClose.setOnClickListener(this)
        binding.vShareInstagram.setOnClickListener(this)
        binding.vShareFacebook.setOnClickListener(this)
        binding.vShareWhatsapp.setOnClickListener(this)
    }

    /**
     * Back and the close icon leave the same way: finish, then slide down while the underlying
     * screen stays still.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun getLayoutRes() = R.layout.activity_share

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivClose -> {
                finish()
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
            }
            // This branch fixes no receiving package; any app that handles image/jpeg may be
            // picked from the chooser.
            R.id.vShareInstagram -> {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                shareIntent.type = "image/jpeg"
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)))
            }
            R.id.vShareWhatsapp -> {
                val whatsAppFileIntent = Intent()
                whatsAppFileIntent.action = Intent.ACTION_SEND
                whatsAppFileIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                whatsAppFileIntent.setPackage("com.whatsapp")
                whatsAppFileIntent.type = "image/jpeg"
                // With setPackage, a missing app makes startActivity throw
                // ActivityNotFoundException, which becomes a short toast instead of a crash.
                try {
                    startActivity(whatsAppFileIntent)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(this, "Could not found whatsapp", Toast.LENGTH_SHORT).show()
                }
            }
            // Shares the bitmap from Anylighter.instance, not imageUri; the !! throws if that
            // instance is null.
            R.id.vShareFacebook -> {
                val photo = SharePhoto.Builder()
                    .setBitmap(Anylighter.instance!!.getCurrentBitmap())
                    .build()
                val content = SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build()
                ShareDialog.show(this, content)
            }
        }
    }

    companion object {
        const val EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI"

        fun newIntent(context: Context, imageUri: Uri) = Intent(context, ShareActivity::class.java)
            .putExtra(EXTRA_IMAGE_URI, imageUri)
    }

}
