/*
 * Shows a prompt whose continue button asks the caller, through a callback set after creation, to
 * request file access, then dismisses the dialog. The callback is dropped in onDestroy.
 */
package com.braronia.photo.editor.ui.main

import com.braronia.photo.editor.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AllowFileAccessDialog : Hilt_AllowFileAccessDialog() {

    override fun getLayoutRes(): Int = R.layout.dialog_allow_file_access

    private var allowFileAccessCallback: AllowFileAccessCallback? = null

    override fun init() {
        // If no callback was set, the tap only dismisses the dialog.
        binding.tvContinue.setOnClickListener {
            allowFileAccessCallback?.requestAccess()
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        allowFileAccessCallback = null
    }

    fun setAllowFileAccessCallback(allowFileAccessCallback: AllowFileAccessCallback) {
        this.allowFileAccessCallback = allowFileAccessCallback
    }

    interface AllowFileAccessCallback {
        fun requestAccess()
    }
}
