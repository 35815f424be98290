package com.braronia.photo.editor.ui.photo

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.RelativeLayout
import androidx.activity.viewModels
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.showSafe
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.ui.photo.save.SavePhotoDialog
import com.braronia.photo.editor.ui.share.ShareActivity
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import javax.inject.Inject

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(),
    BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    public override val layoutRes: Int
        get() = R.layout.activity_photo

    @Inject
    lateinit var prefs: Prefs

    private val viewModel: PhotoViewModel by viewModels()
    /**
     * Built with no items; updateMenuItems fills it later.
     */
    private val bottomMenuAdapter: BottomMenuAdapter = BottomMenuAdapter(null, this)

    private fun updateMenuItems(
        bottomMenuItems: List<BottomMenuItem>?,
        scrollToPosition: Int? = null
    ) {
        // A null or empty list leaves the adapter and layout as they are.
        if (!bottomMenuItems.isNullOrEmpty()) {
            bottomMenuAdapter.updateBottomMenuItems(bottomMenuItems)
            // Fewer than 5 items are wrapped and centred. With 5 or more, the list fills the width
            // to the end of the back button.
            val layoutParams = RelativeLayout.LayoutParams(
                if (bottomMenuItems.size < 5) RelativeLayout.LayoutParams.WRAP_CONTENT else RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            if (bottomMenuItems.size >= 5) {
                layoutParams.addRule(RelativeLayout.END_OF, R.id.ivBack)
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            binding.rvBottomMenu.layoutParams = layoutParams
            // With no position given, the list scrolls back to the first item.
            binding.rvBottomMenu.smoothScrollToPosition(scrollToPosition ?: 0)
        }
    }

    private fun savePhoto() {
        // Premium users save at once. Other users get the dialog, which calls savePhotoToGallery
        // through the callback.
        if (prefs.isPremium()) {
            savePhotoToGallery()
        } else {
            val dialog = SavePhotoDialog.newInstance().apply {
                setSavePhotoCallback(object : SavePhotoDialog.SavePhotoCallback {
                    override fun savePhoto() {
                        savePhotoToGallery()
                    }
                })
            }
            dialog.showSafe(supportFragmentManager, SavePhotoDialog::class.java.simpleName)
        }
    }

    private fun savePhotoToGallery() {
        val c = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so month 1 day 12
        // and month 11 day 2 both produce "112" in that part of the name.
        val fileName =
            "${c[Calendar.YEAR]}${c[Calendar.MONTH] + 1}${c[Calendar.DAY_OF_MONTH]}${c[Calendar.HOUR_OF_DAY]}${c[Calendar.MINUTE]}${c[Calendar.SECOND]}.jpg"
        // Throws if the Anylighter instance has not been set.
        val bitmap = Anylighter.instance!!.currentBitmap
        val contentResolver = contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH and IS_PENDING exist only from Android Q, so older versions insert the
            // image with just a name and type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES
                )
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val uri =
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        // If insert or openOutputStream returns null, no image is written.
        uri?.let { outputUri ->
            contentResolver.openOutputStream(outputUri)?.use { f ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, f)
                f.flush()
                f.close()
                // The image is written, so it no longer needs to be hidden from other apps
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Cleared so that the update changes only IS_PENDING and does not resend the
                    // display name, MIME type or path.
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    contentResolver.update(outputUri, contentValues, null, null)
                }
            }
        }
        startActivity(uri?.let { ShareActivity.newIntent(this, it) })
    }

    private fun setUpIronSource() {
        IronSource.setInterstitialListener(object : InterstitialListener {
            override fun onInterstitialAdReady() {
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
            }

            override fun onInterstitialAdOpened() {
            }

            override fun onInterstitialAdClosed() {
            }

            override fun onInterstitialAdShowSucceeded() {
            }

            override fun onInterstitialAdShowFailed(error: IronSourceError?) {
            }

            override fun onInterstitialAdClicked() {
            }
        })
        // Initialises both interstitial and rewarded video units, but only an interstitial is
        // loaded below.
        IronSource.init(
            this,
            getString(R.string.iron_source_key),
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.REWARDED_VIDEO
        )
        IronSource.loadInterstitial()
    }

    internal enum class TransformType {
        None,
        Crop,
        Rotate,
        Mirror,
        Reset
    }

    internal enum class GroupEffectStrengthType {
        Centered,
        Linear
    }

    private enum class HistoryMode {
        Main,
        Sub
    }

    private enum class LandmarkType {
        None,
        ALL,
        Eyebrows,
        EyebrowRegions,
        Eyes,
        Nose,
        Lips,
        Jaw
    }

    /**
     * type holds the label text for each crop option.
     */
    private enum class CropType(val type: String) {
        CROP_NONE("None"),
        CROP_1_1("1:1"),
        CROP_3_2("3:2"),
        CROP_2_3("2:3"),
        CROP_4_3("4:3"),
        CROP_16_9("16:9"),
        CROP_RESET("Reset"),
    }

    companion object
}
