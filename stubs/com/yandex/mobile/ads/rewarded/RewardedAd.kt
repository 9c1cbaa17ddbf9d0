// Stand-in for the Yandex Mobile Ads SDK (not served by any registry here): loads no ad, reports no fill. Only the members this project calls.
package com.yandex.mobile.ads.rewarded

import android.app.Activity

/** Never created here: no ad ever loads. */
interface RewardedAd {
    fun setAdEventListener(listener: RewardedAdEventListener?)
    fun show(activity: Activity)
}
