/*
 * Banner adapter for the "digitalturbine" network. The main constructor takes its collaborators,
 * and the no-argument one fills them from c. loadBanner parses the extras with b and reports a
 * failure when no ad unit results. Otherwise it passes the parsed values to the
 * privacyConfigurator and starts the initializer with an `h$dta` listener. The companion's
 * `_access$load` creates the view through the view factory, starts its load and keeps the view and
 * its layout. getAdObject needs both the layout and the ad unit id, and onInvalidate clears them.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.content.Context
import android.widget.FrameLayout
import com.monetization.ads.embedded.guava.annotations.VisibleForTesting
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo

open class h
@VisibleForTesting
constructor(
    errorFactory: dtv,
    viewFactory: dtu,
    dataParserFactory: b.dta,
    privacyConfigurator: d,
    initializer: dtx
): MediatedBannerAdapter() {
    private var g: FrameLayout? = null
    internal val a: dtv
    private val b: dtu
    private val c_3: b.dta
    private val d: d
    private val e: dtx
    private var f: dtt? = null
    private var h_3: dtw? = null

    init {
        this.a = errorFactory
        this.b = viewFactory
        this.c_3 = dataParserFactory
        this.d = privacyConfigurator
        this.e = initializer
    }

    constructor()
            : this(
        errorFactory = dtv(),
        viewFactory = c.a(),
        dataParserFactory = com.yandex.mobile.ads.mediation.digitalturbine.b.dta(),
        privacyConfigurator = c.d(),
        initializer = c.b(),
    )

    override fun getAdapterInfo(): MediatedAdapterInfo {
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion("8.3.7.1")
            .setNetworkName("digitalturbine")
            .setNetworkSdkVersion("8.3.7.1")
            .build()
    }

    override fun loadBanner(
        context: Context,
        mediatedBannerAdapterListener: MediatedBannerAdapter.MediatedBannerAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        try {
            val dataParser = com.yandex.mobile.ads.mediation.digitalturbine.b(localExtras, serverExtras)

            val adUnit = dataParser.b()
            // Stored even when null, so a rejected request clears any ad unit from an earlier
            // load.
            h_3 = adUnit
            if (adUnit == null) {
                mediatedBannerAdapterListener.onAdFailedToLoad(dtv.a(
                    "Digital Turbine SDK requires a valid app_id and slot_id"))
            } else {
                d.a(context, dataParser.c(), dataParser.a())
                val loadListener = `h$dta`(mediatedBannerAdapterListener, this, context, adUnit)
                // The initializer gets the application context, while the listener keeps the
                // caller's context for the later view load.
                e.a(context.applicationContext, adUnit.a(), loadListener)
            }
        } catch (e: Throwable) {
            // Any Throwable, including parser errors, becomes a load failure; the message may be
            // null.
            val message = e.message
            mediatedBannerAdapterListener.onAdFailedToLoad(dtv.a(message))
        }
    }

    override fun getAdObject(): MediatedAdObject? {
        val layout = g
        // Returns null until a load has stored both the layout and the ad unit, and again after
        // onInvalidate.
        if (layout != null) {
            val adUnitId: String? = h_3?.b()
            if (adUnitId != null) {
                return MediatedAdObject(
                    layout,
                    MediatedAdObjectInfo.Builder().setAdUnitId(adUnitId).build()
                )
            }
        }

        return null
    }

    override fun onInvalidate() {
        // The view is destroyed before its references are dropped, so getAdObject returns null
        // afterwards.
        f?.destroy()
        f = null
        g = null
        h_3 = null
    }

    companion object {
        // Creates the banner view, starts its load and keeps its layout
        @JvmStatic
        fun `_access$load`(adapter: h, context: Context, adUnit: dtw, listener: dtt.dta) {
            val view = adapter.b.a()
            adapter.f = view
            view.a(context, adUnit.b(), listener)
            val layout = view.a()
            // If the view's layout is not a FrameLayout, g becomes null and getAdObject returns
            // nothing.
            adapter.g = layout as? FrameLayout
        }
    }
}
