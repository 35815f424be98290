/*
 * Declares two Retrofit POST endpoints as suspend functions; sendPurchase hands back the raw
 * response body unparsed, while the reply to init is converted into an InitResponse.
 */
package com.braronia.photo.editor.data.service

import com.braronia.photo.editor.data.model.remote.InitRequest
import com.braronia.photo.editor.data.model.remote.InitResponse
import com.braronia.photo.editor.data.model.remote.PurchaseRequest
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface BraroNiaService {

    @POST("/service/googlePlay/1.0/vrfyRcpt.php")
    suspend fun sendPurchase(@Body purchaseRequest: PurchaseRequest): ResponseBody

    @POST("/service/googlePlay/1.0/token2.php")
    suspend fun init(@Body initRequest: InitRequest): InitResponse
}
