// Stand-in for the Yandex Mobile Ads SDK (not served by any registry here): loads no ad, reports no fill. Only the members this project calls.
package com.yandex.mobile.ads.rewarded

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData

interface RewardedAdEventListener {
    fun onAdShown()
    fun onAdDismissed()
    fun onAdFailedToShow(adError: AdError)
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
    fun onRewarded(reward: Reward)
}
