// Stand-in for the RuStore Pay SDK (not served by any registry here): answers unpaid — no purchases, purchases unavailable, a purchase attempt fails. Only the members this project calls.
package ru.rustore.sdk.pay

import android.content.Intent

class IntentInteractor internal constructor() {
    /** No store flow is ever started here, so no returning intent needs handling. */
    fun proceedIntent(intent: Intent?) {
    }
}
