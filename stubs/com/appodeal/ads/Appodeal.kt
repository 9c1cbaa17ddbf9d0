// Stand-in for the Appodeal SDK (not served by any registry here): shows no ad, nothing is ever loaded. Only the members this project calls.
package com.appodeal.ads

import android.app.Activity

object Appodeal {
    const val INTERSTITIAL = 3
    const val BANNER = 4
    const val BANNER_BOTTOM = 8
    const val BANNER_TOP = 16

    /** Shows nothing; answers false (nothing was shown). */
    @JvmStatic
    fun show(activity: Activity, adTypes: Int): Boolean = false

    @JvmStatic
    fun hide(activity: Activity, adTypes: Int) {
    }

    @JvmStatic
    fun onResume(activity: Activity, adTypes: Int) {
    }

    @JvmStatic
    fun isLoaded(adTypes: Int): Boolean = false

    /** Kept for form only: with nothing loading, no callback is ever made. */
    @JvmStatic
    fun setInterstitialCallbacks(callbacks: InterstitialCallbacks?) {
    }
}
