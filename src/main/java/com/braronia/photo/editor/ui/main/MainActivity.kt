/*
 * Shows the device's gallery images in a paged list and opens a tapped image in the photo screen.
 * init wires the adapter and loads the first page if read access is granted. Otherwise it shows a
 * dialog whose callback requests the permission, and loading starts once the grant arrives. Each
 * load appends a page to galleryImages and hands the whole list to the adapter. A tap resolves the
 * image path, starts the Anylighter engine if there is no instance, runs detectFace on an IO
 * thread, then opens PhotoActivity.
 */
package com.braronia.photo.editor.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.GalleryImage
import com.braronia.photo.editor.extensions.showSafe
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.main.adapter.GalleryImageAdapter
import com.braronia.photo.editor.ui.photo.PhotoActivity
import com.braronia.photo.editor.ui.settings.SettingsActivity
import com.braronia.photo.editor.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), BaseRecyclerItemClickListener<GalleryImage>,
    AllowFileAccessDialog.AllowFileAccessCallback {

    private val viewModel: MainViewModel by viewModels()
    private val adapter = GalleryImageAdapter()
    private val galleryImages = ArrayList<GalleryImage>()

    /**
     * Android 13 (API 33) and later use READ_MEDIA_IMAGES and older releases use
     * READ_EXTERNAL_STORAGE. The same value drives both the check and the request.
     */
    private val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun getLayoutRes() = R.layout.activity_main

    override fun init() {
        adapter.setOnItemClickListener(this)
        binding.rvGallery.adapter = adapter
        // Each page holds only the new images, so they are added to the ones already shown.
        binding.rvGallery.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false only at the bottom edge, so reaching the last
                // row requests another PAGE_SIZE images.
                if (!recyclerView.canScrollVertically(1)) loadImages()
            }
        })
        binding.ivSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        // With access already granted, the first page loads at once. Otherwise nothing loads until
        // requestAccess runs and a grant comes back.
        if (ContextCompat.checkSelfPermission(this, readPermission) == PackageManager.PERMISSION_GRANTED) {
            loadImages()
        } else {
            AllowFileAccessDialog().also { it.setAllowFileAccessCallback(this) }
                .showSafe(supportFragmentManager, AllowFileAccessDialog::class.java.simpleName)
        }
    }

    private fun loadImages() {
        viewModel.getImagesFromGallery(this, PAGE_SIZE) {
            // galleryImages keeps every loaded page. If two loads each return 30 images, it holds
            // 60 and the adapter receives all 60.
            galleryImages.addAll(it)
            adapter.updateItems(galleryImages)
        }
    }

    override fun requestAccess() {
        ActivityCompat.requestPermissions(this, arrayOf(readPermission), REQUEST_READ_IMAGES)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is empty when the request is interrupted, so firstOrNull gives null and
        // nothing loads. Only the first result is checked because only one permission is
        // requested.
        if (requestCode == REQUEST_READ_IMAGES && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            loadImages()
        }
    }

    override fun onItemClick(item: GalleryImage) {
        val path = AppUtils.getGalleryImagePath(contentResolver, item.imageUri)
        // The engine is started once and then kept in Anylighter.instance.
        if (Anylighter.instance == null) {
            // When no engine instance exists yet, the photo opens from the init callback instead
            // of directly.
            Anylighter(applicationContext).init { openPhoto(path) }
        } else {
            openPhoto(path)
        }
    }

    private fun openPhoto(path: String) {
        lifecycleScope.launch {
            // detectFace runs on the IO dispatcher and the coroutine resumes on the main thread,
            // so PhotoActivity starts only after detection returns. If the activity is destroyed
            // first, lifecycleScope cancels the coroutine and no activity starts. The !! throws if
            // the instance is null.
            withContext(Dispatchers.IO) { Anylighter.instance!!.detectFace(path) }
            startActivity(Intent(this@MainActivity, PhotoActivity::class.java))
        }
    }

    companion object {
        /**
         * Number of images asked for on each load.
         */
        private const val PAGE_SIZE = 30
        /**
         * Request code that links onRequestPermissionsResult back to requestAccess.
         */
        private const val REQUEST_READ_IMAGES = 100
    }
}
