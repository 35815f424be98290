/*
 * Starts the splash-screen init request on the ViewModel's coroutine scope and passes the
 * repository's success or failure callback on to the caller.
 */
package com.braronia.photo.editor.ui.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braronia.photo.editor.data.model.remote.InitRequest
import com.braronia.photo.editor.repository.SplashRepository

import javax.inject.Inject

import kotlinx.coroutines.launch

class SplashViewModel @Inject constructor(
    private val splashRepository: SplashRepository
) : ViewModel() {
    /**
     * Returns at once, and the callbacks run later from the launched coroutine, which is cancelled
     * if the ViewModel is cleared first.
     */
    fun sendInit(initRequest: InitRequest, afterResponse: () -> Unit, errorResponse: () -> Unit) {
        viewModelScope.launch {
            splashRepository.init(initRequest, { afterResponse() }, { errorResponse() })
        }
    }
}
