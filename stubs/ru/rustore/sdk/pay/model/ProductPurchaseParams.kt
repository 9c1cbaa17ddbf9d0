// Stand-in for the RuStore Pay SDK (not served by any registry here): answers unpaid — no purchases, purchases unavailable, a purchase attempt fails. Only the members this project calls.
package ru.rustore.sdk.pay.model

data class ProductPurchaseParams(
    val productId: ProductId,
    val quantity: Int? = null,
    val orderId: String? = null,
    val applicationUserId: String? = null,
    val mobileScheme: String? = null,
    val mobileSchemeCloseScreenState: String? = null,
)
