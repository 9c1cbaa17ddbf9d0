// Stand-in for the Yandex Mobile Ads SDK (not served by any registry here): loads no ad, reports no fill. Only the members this project calls.
package com.yandex.mobile.ads.common

class AdRequestError(val code: Int, val description: String) {
    companion object {
        const val NO_FILL = 4

        /** The only answer this stand-in gives to a load request. */
        @JvmStatic
        fun noFill(): AdRequestError = AdRequestError(NO_FILL, "No fill: this build loads no ads")
    }

    override fun toString(): String = "AdRequestError(code=$code, description=$description)"
}
