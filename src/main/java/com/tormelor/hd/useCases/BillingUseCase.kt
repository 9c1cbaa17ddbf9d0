/*
 * Connects to Google Play Billing and sets the ad-free flags in Preferences from the user's
 * one-time purchases. billingClientConnection loads preferences, builds the client and starts the
 * connection. Only when setup returns OK does queryPurchases run; it walks the owned in-app
 * purchases and writes setAdFree and setReklama for "no_ad_forever". mBillingClient is lateinit,
 * so queryPurchases depends on billingClientConnection having assigned it first.
 */
package com.tormelor.hd.useCases

import android.content.Context
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BillingUseCase(val context: Context) : KoinComponent {
    private val preferences: Preferences by inject()


    /**
     * Purchase updates are ignored here, so the flags change only when queryPurchases runs after a
     * connection.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { _, _ -> }
    lateinit var mBillingClient: BillingClient


    fun billingClientConnection() {
        // Preferences are loaded before any setter in queryPurchases can run.
        preferences.load(context)


        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()
        // Each call builds a new client and replaces the one held in mBillingClient.
        mBillingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(pendingPurchasesParams)
            .build()

        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPurchases()
                }
            }

            // Only a toast is shown and no reconnect is attempted, so purchases stay unqueried
            // until billingClientConnection is called again.
            override fun onBillingServiceDisconnected() {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.connection_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    private fun queryPurchases() {
        val queryParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        mBillingClient.queryPurchasesAsync(queryParams) { result, purchases ->
            purchases.forEach {
                // Only the first product ID of each purchase is compared.
                if(it.products[0] == "no_ad_forever") {
                    // 1 is the PURCHASED state
                    if (it.purchaseState == 1) {
                        preferences.setAdFree(true)
                        preferences.setReklama(0)
                    } else {
                        // A pending purchase, for example, lands here and turns ads back on until
                        // its state becomes purchased.
                        preferences.setAdFree(false)
                        preferences.setReklama(1)
                    }
                }
            }
        }
    }
}
