// Stand-in for the RuStore Pay SDK (not served by any registry here): answers unpaid — no purchases, purchases unavailable, a purchase attempt fails. Only the members this project calls.
package ru.rustore.sdk.pay.model

enum class PreferredPurchaseType {
    ONE_STEP,
}
