// Stand-in for the Yandex Mobile Ads SDK (not served by any registry here): loads no ad, reports no fill. Only the members this project calls.
package com.yandex.mobile.ads.banner

import android.content.Context

class BannerAdSize private constructor(val width: Int) {
    /**
     * The companion is named `a` because the project calls `BannerAdSize.a.stickySize(...)`;
     * `BannerAdSize.stickySize(...)` works as well.
     */
    companion object a {
        @JvmStatic
        fun stickySize(context: Context, width: Int): BannerAdSize = BannerAdSize(width)
    }
}
