/*
 * Reads the user's RuStore purchases and sales state to switch ads off. It can do this in two
 * ways: by finding an already confirmed non-consumable purchase, or by buying the NO_AD_FOREVER
 * product. chekAvailibilty leads to clickBuy, and a successful purchase calls adOff. isAdDisabled
 * calls adOff directly for confirmed purchases. Both routes write the ad-free state into the
 * Koin-provided Preferences and then show a toast.
 */
package com.tormelor.hd.units

import android.content.Context
import android.widget.Toast
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import org.koin.java.KoinJavaComponent.inject
import ru.rustore.sdk.pay.RuStorePayClient
import ru.rustore.sdk.pay.model.PreferredPurchaseType
import ru.rustore.sdk.pay.model.ProductId
import ru.rustore.sdk.pay.model.ProductPurchaseParams
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult
import ru.rustore.sdk.pay.model.RuStorePaymentException

class AdDisableVK (val context: Context) {

    /**
     * Koin resolves this lazily, so the lookup happens the first time adOff runs.
     */
    val preferences: Preferences by inject(Preferences::class.java)

    /**
     * Returns nothing. It runs adOff and shows a toast once for every purchase marked CONFIRMED,
     * so two confirmed purchases give two toasts. If the query fails, the preferences stay as they
     * are.
     */
    fun isAdDisabled() {
        RuStorePayClient.instance.purchaseInteractor.getPurchases(
            productType = ProductType.NON_CONSUMABLE_PRODUCT,
        )
            .addOnSuccessListener { purchases ->
                //обработка успеха
                for (purchase in purchases){
                    // The match relies on the status's string form being exactly CONFIRMED.
                    if (purchase.status.toString() == "CONFIRMED"){
                        adOff()
                        Toast.makeText(context, R.string.ad_disabled, Toast.LENGTH_LONG).show()
                    }
                }
            }
            .addOnFailureListener { throwable ->
                //ошибки игнорируются
            }
    }
    /**
     * Only the Available result goes on to clickBuy. Unavailable shows the result's string form in
     * a toast instead.
     */
    fun chekAvailibilty(){
        RuStorePayClient.instance.purchaseInteractor.getPurchaseAvailability()
            .addOnSuccessListener { result ->
                //обработка результата
                when (result) {
                    is PurchaseAvailabilityResult.Available -> {
                        clickBuy()
                    }

                    is PurchaseAvailabilityResult.Unavailable -> {
                        Toast.makeText(context, result.toString(), Toast.LENGTH_LONG).show()
                    }
                }
            }
    }

    /**
     * Starts a one-step purchase of NO_AD_FOREVER with every optional parameter left null.
     */
    private fun clickBuy(){

        //подготовка параметров покупки
        val productPurchaseParams = ProductPurchaseParams(
            productId = ProductId(value = "NO_AD_FOREVER"),
            quantity = null,
            orderId = null,
            applicationUserId = null,
            mobileScheme = null,
            mobileSchemeCloseScreenState = null,
        )
        //инициация покупки
        RuStorePayClient.instance.purchaseInteractor.purchase(
            productPurchaseParams = productPurchaseParams,
            preferredPurchaseType = PreferredPurchaseType.ONE_STEP,
        )

            .addOnSuccessListener { result ->
                //обработка успеха
                adOff()
                // adOff has already saved the ad-free state before this toast appears.
                Toast.makeText(context, R.string.purchase_acknowledged, Toast.LENGTH_SHORT).show()
            }
            .addOnFailureListener { throwable ->
                //обработка ошибок

                if(throwable is RuStorePaymentException.ProductPurchaseException) {
                    // Failures map to messages as follows: a purchase exception shows
                    // purchase_error, a cancellation shows purchase_cancaled, and any other error
                    // shows something_wrong.
                    Toast.makeText(context, R.string.purchase_error, Toast.LENGTH_SHORT).show()
                }else if (throwable is RuStorePaymentException.ProductPurchaseCancelled){
                    Toast.makeText(context, R.string.purchase_cancaled, Toast.LENGTH_SHORT).show()
                }else {
                    Toast.makeText(context, R.string.something_wrong, Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * Loads preferences first, then sets the ad-free flag and sets reklama to 0.
     */
    private fun adOff(){
        preferences.load(context)
        preferences.setAdFree(true)
        preferences.setReklama(reklama = 0)
    }
}
