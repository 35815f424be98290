/*
 * Base for dialog fragments with a data-binding layout. onCreateView inflates the layout and ties
 * it to the view lifecycle, onViewCreated calls init, and onStart sizes the dialog window.
 * Subclasses supply the layout and init, and may override the width dimension.
 */
package com.braronia.photo.editor.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import com.braronia.photo.editor.R

abstract class BaseDialog<B : ViewDataBinding> : DialogFragment() {

    lateinit var binding: B

    @LayoutRes
    abstract fun getLayoutRes(): Int

    @DimenRes
    open fun getWidthDimens(): Int = R.dimen.dialog_width

    abstract fun init()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, when the dialog window exists. Width is the dimension resource in
        // pixels and height wraps the content. With no dialog or window, nothing is resized.
        dialog?.window?.setLayout(resources.getDimensionPixelSize(getWidthDimens()), WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
