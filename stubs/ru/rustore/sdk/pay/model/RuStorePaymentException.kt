// Stand-in for the RuStore Pay SDK (not served by any registry here): answers unpaid — no purchases, purchases unavailable, a purchase attempt fails. Only the members this project calls.
package ru.rustore.sdk.pay.model

open class RuStorePaymentException(message: String) : RuntimeException(message) {
    class ProductPurchaseException(message: String) : RuStorePaymentException(message)
    class ProductPurchaseCancelled(message: String) : RuStorePaymentException(message)
}
