/*
 * Wraps a fullscreen video ad spot of the Inneractive SDK. Loading stores the listener and passes
 * the app id with a dtf callback to the initializer. The companion's two-argument a builds a fresh
 * spot with a fullscreen unit controller and video content controller, wires the event and request
 * listeners and requests the slot's ad. Readiness comes from the spot, showing goes through its
 * selected controller, and destroy releases it.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.app.Activity
import android.content.Context
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController

class dti(
    initializer: dte,
) : dtz {
    private val a: dtx = initializer
    private var c: dtz.dta? = null
    private var b: InneractiveAdSpot? = null

    /**
     * False before any spot exists or after destroy.
     */
    override fun a(): Boolean {
        return b?.isReady ?: false
    }

    fun a(
        context: Context,
        appId: String,
        slotId: String,
        listener: dty,
    ) {
        this.c = listener
        a.a(context, appId, dtf(this, slotId, listener))
    }

    override fun a(activity: Activity) {
        // If there is no spot or the selected controller is not fullscreen, the as? cast yields
        // null and show is skipped silently.
        val controller = b?.selectedUnitController as? InneractiveFullscreenUnitController
        controller?.show(activity)
    }

    override fun destroy() {
        b?.destroy()
        b = null
    }

    companion object {
        @JvmStatic
        fun a(ad: dti): dtz.dta? {
            return ad.c
        }

        // Replaces any previous spot with a new fullscreen video spot and requests an ad for the slot
        @JvmStatic
        fun a(ad: dti, slotId: String) {
            // Destroying the old spot first means a repeated request leaves only the newest spot
            // alive.
            ad.b?.destroy()
            ad.b = InneractiveAdSpotManager.get().createSpot()
            val controller = InneractiveFullscreenUnitController()
            controller.addContentController(InneractiveFullscreenVideoContentController())
            ad.b?.addUnitController(controller)
            controller.setEventsListener(dtg(ad))
            ad.b?.setRequestListener(dth(ad))

            val slotIdRequest = InneractiveAdRequest(slotId)
            ad.b?.requestAd(slotIdRequest)
        }
    }
}
