/*
 * Supplies the activity's ViewModel store as a function object, looked up each time it is invoked.
 */
package com.braronia.photo.editor.ui.photo

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
