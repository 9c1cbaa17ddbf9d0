// Stand-in for the RuStore Pay SDK (not served by any registry here): answers unpaid — no purchases, purchases unavailable, a purchase attempt fails. Only the members this project calls.
package ru.rustore.sdk.pay

import ru.rustore.sdk.pay.model.PreferredPurchaseType
import ru.rustore.sdk.pay.model.ProductPurchaseParams
import ru.rustore.sdk.pay.model.ProductPurchaseResult
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.Purchase
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult
import ru.rustore.sdk.pay.model.RuStorePaymentException

class PurchaseInteractor internal constructor() {
    /** No purchase is ever confirmed here: always an empty list. */
    fun getPurchases(productType: ProductType? = null): Task<List<Purchase>> =
        Task.success(emptyList())

    fun getPurchaseAvailability(): Task<PurchaseAvailabilityResult> =
        Task.success(PurchaseAvailabilityResult.Unavailable(RuStorePaymentException(UNAVAILABLE)))

    /** Always fails: nothing can be bought here. */
    fun purchase(
        productPurchaseParams: ProductPurchaseParams,
        preferredPurchaseType: PreferredPurchaseType = PreferredPurchaseType.ONE_STEP,
    ): Task<ProductPurchaseResult> =
        Task.failure(RuStorePaymentException.ProductPurchaseException(UNAVAILABLE))

    private companion object {
        const val UNAVAILABLE = "RuStore payments are not available on this device"
    }
}
