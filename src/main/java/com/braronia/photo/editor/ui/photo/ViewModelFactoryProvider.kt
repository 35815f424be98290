/*
 * Supplies the activity's default ViewModel factory as a function object, read anew on each
 * invocation.
 */
package com.braronia.photo.editor.ui.photo

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
