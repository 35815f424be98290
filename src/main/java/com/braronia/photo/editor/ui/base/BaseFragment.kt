/*
 * Base for fragments with a data-binding layout: the view is inflated in onCreateView with the
 * view lifecycle as owner, and init runs from onViewCreated once binding is set.
 */
package com.braronia.photo.editor.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class BaseFragment<B : ViewDataBinding> : Fragment() {

    lateinit var binding: B

    /**
     * Host activity, or null while the fragment is not attached.
     */
    val lifecycleActivity: FragmentActivity?
        get() = activity

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun init()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)
        // Using the view lifecycle rather than the fragment's stops LiveData updates once the view
        // is destroyed, even if the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }
}
