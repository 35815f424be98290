/*
 * Reports a completed billing Purchase to the backend. It turns the purchase into a
 * PurchaseRequest and sends it through the repository inside viewModelScope, passing success or
 * failure on to the caller's callbacks.
 */
package com.braronia.photo.editor.ui.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.braronia.photo.editor.data.model.remote.PurchaseRequest
import com.braronia.photo.editor.repository.PurchaseRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class InAppPurchaseViewModel @Inject constructor(
    val purchaseRepository: PurchaseRepository
) : ViewModel() {
    fun sendPurchase(purchase: Purchase, afterResponse: () -> Unit, errorResponse: () -> Unit) {
        // Because the work runs in viewModelScope, it is cancelled when the view model is cleared,
        // so a callback may never run.
        viewModelScope.launch {
            val purchaseRequest = PurchaseRequest.createWith(purchase)
            purchaseRepository.sendPurchase(purchaseRequest,
                onSuccess = {
                    afterResponse()
                }, onError = {
                    errorResponse()
                })
        }
    }
}
