/*
 * Holds the sliding in-app data and the selected page as LiveData for the layout, and forwards
 * completed purchases to the repository. The fragment sets both values during init, and the
 * purchase send runs in viewModelScope and reports back only through caller-supplied callbacks.
 */
package com.braronia.photo.editor.ui.start.subscription

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.braronia.photo.editor.data.model.remote.PurchaseRequest
import com.braronia.photo.editor.data.model.remote.SlidingInApp
import com.braronia.photo.editor.data.model.remote.SlidingPage
import com.braronia.photo.editor.repository.PurchaseRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class SubscriptionViewModel @Inject constructor(
    private val purchaseRepository: PurchaseRepository
): ViewModel() {

    private val _slidingPage: MutableLiveData<SlidingPage> = MutableLiveData()
    val slidingPage: LiveData<SlidingPage>
        get() = _slidingPage

    private val _slidingInApp: MutableLiveData<SlidingInApp> = MutableLiveData()
    val slidingInApp: LiveData<SlidingInApp>
        get() = _slidingInApp

    fun setSlidingInApp(slidingInApp: SlidingInApp?, pagePosition: Int) {
        _slidingInApp.value = slidingInApp
        // The Elvis return runs after slidingInApp is already assigned, so a null input or a null
        // page list leaves slidingPage at its previous value instead of clearing it. For example,
        // passing null sets slidingInApp to null but keeps the old page.
        _slidingPage.value = slidingInApp?.slidingPages?.get(pagePosition) ?: return
    }

    fun sendPurchase(purchase: Purchase, afterResponse: () -> Unit, errorResponse: () -> Unit) {
        viewModelScope.launch {
            // The request is built from the billing Purchase inside the coroutine, and success or
            // error just invokes the matching callback with no data.
            purchaseRepository.sendPurchase(
                request = PurchaseRequest.createWith(purchase),
                onSuccess = { afterResponse() },
                onError = { errorResponse() }
            )
        }
    }
}
