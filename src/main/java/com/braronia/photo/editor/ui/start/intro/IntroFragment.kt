/*
 * Shows one intro page chosen by its page position argument. It passes the cached init response to
 * IntroViewModel for that page's content, picks the looping background video and the next
 * navigation action, and highlights the progress indicators. The video path is only computed in
 * init, and playback starts in onResume, so the video restarts each time the fragment resumes.
 */
package com.braronia.photo.editor.ui.start.intro

import android.net.Uri

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.databinding.FragmentIntroBinding

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class IntroFragment : Hilt_IntroFragment() {

    @Inject
    lateinit var prefs: Prefs

    private var videoPath: String? = null

    private val viewModel: IntroViewModel by viewModels()

    override fun getLayoutRes() = R.layout.fragment_intro

    override fun init() {
        binding.vm = viewModel
        // With no arguments bundle the page is 0, but a bundle that lacks pagePosition yields 2
        // through IntroFragmentArgs.
        val currentPosition = arguments?.let { IntroFragmentArgs.fromBundle(it).pagePosition } ?: 0
        val initResponse = prefs.initResponse

        viewModel.setSlidingInApp(initResponse?.slidingInApp, currentPosition)

        val continueNavId: Int
        val videoResId: Int

        // Pages 0 and 1 advance to the next intro page, and page 2 goes to subscription. Any other
        // value falls back to page 0's action and video.
        when (currentPosition) {
            0 -> {
                continueNavId = R.id.actionIntro1ToIntro2
                videoResId = R.raw.start_video_1
            }
            1 -> {
                continueNavId = R.id.actionIntro2ToIntro3
                videoResId = R.raw.start_video_2
            }
            2 -> {
                continueNavId = R.id.actionIntroToSubscription
                videoResId = R.raw.start_video_3
            }
            else -> {
                continueNavId = R.id.actionIntro1ToIntro2
                videoResId = R.raw.start_video_1
            }
        }

        binding.btnContinue.setOnClickListener { findNavController().navigate(continueNavId) }

        videoPath = "android.resource://${lifecycleActivity?.packageName}/${videoResId}"

        // Highlight the indicators up to and including the current page
        for (i in 0..currentPosition) {
            binding.vIndicators.getChildAt(i)
                .setBackgroundResource(R.drawable.bg_indicator_selected)
        }
    }

    override fun onResume() {
        super.onResume()
        videoPath?.let {
            binding.videoView.apply {
                setVideoURI(Uri.parse(it))
                // Restarting on completion makes the video loop.
                setOnCompletionListener { start() }
                start()
            }
        }
    }
}
