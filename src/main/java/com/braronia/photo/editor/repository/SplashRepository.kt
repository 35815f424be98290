/*
 * Fetches the startup response from the service and caches it in prefs before reporting success.
 */
package com.braronia.photo.editor.repository

import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.remote.InitRequest
import com.braronia.photo.editor.data.service.BraroNiaService
import java.io.IOException
import javax.inject.Inject
import retrofit2.HttpException

class SplashRepository @Inject constructor(
    private val braroNiaService: BraroNiaService,
    private val prefs: Prefs
) {
    /**
     * prefs.initResponse is assigned only when the call returns. On IOException or HttpException
     * the previously stored value stays and onError runs. Other exceptions propagate without any
     * callback.
     */
    suspend fun init(request: InitRequest, onSuccess: () -> Unit, onError: () -> Unit) {
        try {
            prefs.initResponse = braroNiaService.init(request)
        } catch (e: IOException) {
            onError()
            return
        } catch (e: HttpException) {
            onError()
            return
        }
        onSuccess()
    }
}
