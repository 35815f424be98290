/*
 * Hosts the start flow in the activity_start layout and, on init, records in the stored
 * preferences that the intro has been shown.
 */
package com.braronia.photo.editor.ui.start

import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class StartActivity : Hilt_StartActivity() {

    @Inject
    lateinit var prefs: Prefs

    override fun getLayoutRes() = R.layout.activity_start

    override fun init() {
        // This is written on every init, so the flag is set as soon as the activity initialises.
        prefs.isIntroShown = true
    }
}
