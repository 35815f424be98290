/*
 * Carries a Play Billing purchase as a serializable request body mapped by Moshi, with createWith
 * copying the purchase's fields one to one.
 */
package com.braronia.photo.editor.data.model.remote

import com.android.billingclient.api.Purchase
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PurchaseRequest(
    @Json(name = "orderId") val orderId: String?,
    @Json(name = "packageName") val packageName: String,
    @Json(name = "productId") val productId: String?,
    @Json(name = "purchaseTime") val purchaseTime: Long?,
    @Json(name = "purchaseState") val purchaseState: Int?,
    @Json(name = "purchaseToken") val purchaseToken: String?,
    @Json(name = "autoRenewing") val autoRenewing: Boolean,
    @Json(name = "acknowledged") val acknowledged: Boolean
) : Serializable {

    companion object {
        /**
         * Only the first entry of purchase.skus becomes productId, and any further entries are not
         * carried over. An empty skus list makes this call throw instead of returning.
         */
        fun createWith(purchase: Purchase): PurchaseRequest {
            return PurchaseRequest(
                orderId = purchase.orderId,
                packageName = purchase.packageName,
                productId = purchase.skus[0],
                purchaseTime = purchase.purchaseTime,
                purchaseState = purchase.purchaseState,
                purchaseToken = purchase.purchaseToken,
                autoRenewing = purchase.isAutoRenewing,
                acknowledged = purchase.isAcknowledged
            )
        }
    }
}
