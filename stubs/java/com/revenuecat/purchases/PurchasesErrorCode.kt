// Stand-in for RevenueCat's PurchasesErrorCode: the codes the app tells apart.
package com.revenuecat.purchases

enum class PurchasesErrorCode(val code: Int) {
    UnknownError(0),
    PurchaseCancelledError(1),
    StoreProblemError(2),
    NetworkError(3),
    OperationAlreadyInProgressError(4),
    IneligibleError(5),
    InsufficientPermissionsError(6)
}
