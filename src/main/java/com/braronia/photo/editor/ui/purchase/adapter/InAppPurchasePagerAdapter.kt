/*
 * Supplies exactly three ViewPager pages, each inflating a layout whose VideoView plays a looping
 * raw clip chosen by page position. instantiateItem adds the root view to the container and
 * returns that same view as the page key. isViewFromObject matches a page to its key by equality,
 * and destroyItem removes the view again.
 */
package com.braronia.photo.editor.ui.purchase.adapter

import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.braronia.photo.editor.R
import com.braronia.photo.editor.databinding.ViewInAppPurchaseBinding

class InAppPurchasePagerAdapter(private val layoutInflater: LayoutInflater) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        // With the count fixed at 3, positions are only 0 to 2, so the start_video_1 fallback
        // below is not reached.
        return 3
    }

    // Pages are always recreated when the data set changes.
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding: ViewInAppPurchaseBinding = DataBindingUtil.inflate(
                layoutInflater, R.layout.view_in_app_purchase, container, false
        )

        val rawResId = when (position) {
            0 -> R.raw.discover_1
            1 -> R.raw.discover_2
            2 -> R.raw.discover_3
            else -> R.raw.start_video_1
        }
        // An android.resource URI built from the package name and the numeric resource id lets
        // VideoView open a raw resource directly.
        val path = "android.resource://" + binding.videoView.getContext().getPackageName() + "/" + rawResId
        binding.videoView.setVideoURI(Uri.parse(path))
        // Loop the video by restarting it on completion.
        binding.videoView.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            binding.videoView.start()
        })
        // Playback starts as soon as a page is instantiated, which includes neighbouring pages the
        // ViewPager builds before they scroll into view.
        binding.videoView.start()
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }
}
