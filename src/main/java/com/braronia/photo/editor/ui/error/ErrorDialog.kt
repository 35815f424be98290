/*
 * Shows an error dialog with a title, a message and one action button, all set from the fragment's
 * arguments. newInstance packs the title, message and retry flag into a Bundle, and init reads
 * them back and wires up the button. The button either calls the retry callback and then
 * dismisses, or reads as okay and only dismisses. The callback is set separately after creation
 * and cleared in onDestroy.
 */
package com.braronia.photo.editor.ui.error

import android.os.Bundle
import com.braronia.photo.editor.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ErrorDialog : Hilt_ErrorDialog() {

    override fun getLayoutRes(): Int = R.layout.dialog_error

    private var connectionErrorCallback: ConnectionErrorCallback? = null

    override fun init() {
        // A missing title or message key leaves the layout's own text in place, because
        // newInstance stores neither value when it is null.
        requireArguments().getString(EXTRA_ERROR_TITLE)?.let {
            binding.tvTitle.text = it
        }

        requireArguments().getString(EXTRA_ERROR_MESSAGE)?.let {
            binding.tvMessage.text = it
        }

        // With retry enabled, the button keeps the layout's text and calls retry before
        // dismissing. If no callback was set, a tap only dismisses.
        if (requireArguments().getBoolean(EXTRA_ENABLE_RETRY, false)) {
            binding.tvAction.setOnClickListener {
                connectionErrorCallback?.retry()
                dismiss()
            }
        } else {
            binding.tvAction.text = getString(R.string.okey)
            binding.tvAction.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        connectionErrorCallback = null
    }

    fun setConnectionErrorCallback(connectionErrorCallback: ConnectionErrorCallback) {
        this.connectionErrorCallback = connectionErrorCallback
    }

    interface ConnectionErrorCallback {
        fun retry()
    }

    companion object {
        const val EXTRA_ERROR_TITLE = "EXTRA_ERROR_TITLE"
        const val EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE"
        const val EXTRA_ENABLE_RETRY = "EXTRA_ENABLE_RETRY"

        fun newInstance(
            title: String?,
            message: String?,
            enableRetry: Boolean
        ): ErrorDialog {
            val dialog = ErrorDialog()
            val args = Bundle()

            title?.let { args.putString(EXTRA_ERROR_TITLE, it) }
            message?.let { args.putString(EXTRA_ERROR_MESSAGE, it) }
            args.putBoolean(EXTRA_ENABLE_RETRY, enableRetry)

            dialog.arguments = args
            return dialog
        }
    }
}
