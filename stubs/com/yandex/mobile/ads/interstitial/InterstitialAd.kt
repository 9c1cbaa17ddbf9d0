// Stand-in for the Yandex Mobile Ads SDK (not served by any registry here): loads no ad, reports no fill. Only the members this project calls.
package com.yandex.mobile.ads.interstitial

import android.app.Activity

/** Never created here: no ad ever loads. */
interface InterstitialAd {
    fun setAdEventListener(listener: InterstitialAdEventListener?)
    fun show(activity: Activity)
}
