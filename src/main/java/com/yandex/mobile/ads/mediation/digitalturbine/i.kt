/*
 * Interstitial adapter for the "digitalturbine" network. loadInterstitial parses the extras with
 * b, passes them to the privacyConfigurator, then checks the app and slot ids. With both present,
 * it creates an ad through the view factory and starts loading it with a dty that wraps the
 * listener and the error factory. Showing, isLoaded and onInvalidate all go to that stored ad.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter

open class i(
    errorFactory: dtv,
    viewFactory: a_2,
    dataParserFactory: b.dta,
    privacyConfigurator: d,
): MediatedInterstitialAdapter() {
    private val a: dtv
    private val b: a_2
    private val d: d
    private val c_3: b.dta
    private var e: dtz? = null

    init {
        this.a = errorFactory
        this.b = viewFactory
        this.c_3 = dataParserFactory
        this.d = privacyConfigurator
    }

    constructor()
            : this(
        errorFactory = dtv(),
        viewFactory = c.c(),
        dataParserFactory = com.yandex.mobile.ads.mediation.digitalturbine.b.dta(),
        privacyConfigurator = c.d(),
    )

    override fun getAdapterInfo(): MediatedAdapterInfo {
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion("8.3.7.1")
            .setNetworkName("digitalturbine")
            .setNetworkSdkVersion("8.3.7.1")
            .build()
    }

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapter.MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        try {
            val dataParser = com.yandex.mobile.ads.mediation.digitalturbine.b(localExtras, serverExtras)
            // Unlike the banner path, this runs before the ids are checked, so it happens even
            // when the request is then rejected.
            d.a(context, dataParser.c(), dataParser.a())

            val adUnit = dataParser.b()
            val appId = adUnit?.a()
            val slotId = adUnit?.b()
            // Both ids must be non-null and non-empty: an app_id with an empty slot_id takes the
            // failure branch.
            if (appId != null && appId.isNotEmpty() && slotId != null && slotId.isNotEmpty()) {
                val ad = b.a()
                // Stored before loading starts, so show, isLoaded and onInvalidate can reach the
                // ad while it loads.
                e = ad
                ad.a(
                    context,
                    appId,
                    slotId,
                    dty(listener, a),
                )
            } else {
                listener.onInterstitialFailedToLoad(dtv.a(
                    "Digital Turbine SDK requires a valid app_id and slot_id"))
            }
        } catch (e: Throwable) {
            // Any Throwable from parsing or loading is reported as a load failure.
            listener.onInterstitialFailedToLoad(dtv.a(e.message))
        }
    }

    override fun showInterstitial(activity: Activity) {
        e?.a(activity)
    }

    override fun isLoaded(): Boolean {
        // False when no ad was created or after onInvalidate.
        return e?.a() ?: false
    }

    override fun onInvalidate() {
        e?.destroy()
        e = null
    }
}
