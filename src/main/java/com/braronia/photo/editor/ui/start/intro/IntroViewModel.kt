/*
 * Holds intro screen state for data binding: the whole sliding in-app config and the one page
 * taken from it. Both are exposed read-only as LiveData over private mutable holders.
 */
package com.braronia.photo.editor.ui.start.intro

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.braronia.photo.editor.data.model.remote.SlidingInApp
import com.braronia.photo.editor.data.model.remote.SlidingPage

import javax.inject.Inject

class IntroViewModel @Inject constructor() : ViewModel() {
    val isLoading = ObservableBoolean(false)

    private val _errorLiveData = MutableLiveData<Throwable>()
    val errorLiveData: LiveData<Throwable> get() = _errorLiveData

    private val _slidingPage = MutableLiveData<SlidingPage>()
    val slidingPage: LiveData<SlidingPage> get() = _slidingPage

    private val _slidingInApp = MutableLiveData<SlidingInApp>()
    val slidingInApp: LiveData<SlidingInApp> get() = _slidingInApp

    /**
     * Setting values directly requires the main thread. The config is always overwritten, even
     * with null, but if the config or its page list is null, the page LiveData keeps its earlier
     * value.
     */
    fun setSlidingInApp(slidingInApp: SlidingInApp?, pagePosition: Int) {
        _slidingInApp.value = slidingInApp
        slidingInApp?.slidingPages?.get(pagePosition)?.let { _slidingPage.value = it }
    }
}
