/*
 * Loads and shows banner, interstitial and rewarded ads through the Yandex Mobile Ads SDK for one
 * activity, and keeps ad-free deadlines in the injected Preferences store. Interstitials are gated
 * by a stored full-ad timestamp that each loaded and shown ad pushes forward. A shown rewarded ad
 * extends a separate end time, which updateReklamaStatus later reads to decide whether ads are on.
 * When an interstitial fails to load or show and the saved language is "ru", a local dialog from
 * showOfflineInterstitial is shown in its place, and that dialog can hand control to the
 * LaunchNextActivity callback set through registerCallBck.
 */
package com.tormelor.hd.units

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.interfaces.LaunchNextActivity
import com.tormelor.hd.useCases.FirebaseStorageUseCase
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Bound to one activity, which serves as the context for ad loaders, dialogs, toasts and resource
 * lookups; preferences are injected through Koin because the class is a KoinComponent.
 */
class AdDisplay(val activity: Activity) : KoinComponent {
    /**
     * Interstitial throttle window in milliseconds: a loaded interstitial first reserves a tenth
     * of it (30000 ms), and showing it adds the whole window on top.
     */
    val TIME_WITHOUT_AD = 300000L //five minutes
    /**
     * Delay in milliseconds before the close button of the local dialog is made visible.
     */
    val OFFLINE_INTERSTITIAL_DURATION = 5500L //5.5 seconds
    /**
     * Each id is lazy, so the testmode resource is read only on first access and the result is
     * kept for the life of this instance.
     */
    val BANNER_YANDEX_ID by lazy {getBannerID()}
    val INTERSTITIAL_YANDEX_ID by lazy {getInterstitialID()}
    val REWARDED_YANDEX_ID by lazy {getRewardedID()}
    val REWARDED_MEM_YANDEX_ID by lazy {getRewardedMemID()}
    /**
     * Set through registerCallBck; only closing the local dialog in offline mode invokes it.
     */
    var callBack: LaunchNextActivity? = null
    private val preferences: Preferences by inject()
    val context: Context = activity

    fun registerCallBck(callback: LaunchNextActivity) {
        this.callBack = callback
    }

    /**
     * Sizes the banner to the full screen width and starts loading it; on impression it pads the
     * given view by the banner height, at the top when place is "top" and at the bottom for any
     * other value.
     */
    fun bannerShow(mBannerAdView: BannerAdView, view: View, place: String) {

        mBannerAdView.setAdSize(
            BannerAdSize.a.stickySize(activity, activity.resources.displayMetrics.widthPixels)
        )

        mBannerAdView.setAdUnitId(BANNER_YANDEX_ID)
        mBannerAdView.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // The load can finish after the activity is gone, in which case the banner is
                // destroyed instead of being kept.
                if(activity.isDestroyed) {
                    mBannerAdView.destroy()
                }
            }
            override fun onAdFailedToLoad(error: AdRequestError) {
                Analytics().sendAnalytic("Ad", "YandexBannerFailedToLoad")
            }
            override fun onAdClicked() {
            }
            override fun onLeftApplication() {
            }
            override fun onReturnedToApplication() {
            }
            // Padding uses the banner's height at impression time, so the surrounding content is
            // moved clear of the banner's actual size.
            override fun onImpression(impressionData: ImpressionData?) {
                if (place == "top") {
                    view.setPadding(0, mBannerAdView.height, 0, 0)
                } else {
                    Log.d("DOTER", ViewCompat.getRootWindowInsets(view).toString())
                    view.setPadding(0, 0, 0, mBannerAdView.height)
                }
            }
        })

        // Создание объекта таргетирования рекламы
        val adRequest: AdRequest = AdRequest.Builder().build()
        // Загрузка объявления
        mBannerAdView.loadAd(adRequest)
    }

    /**
     * Loads an interstitial only when the stored full-ad time is already in the past, then shows
     * it as soon as it arrives.
     */
    fun interstitialShow() {
        preferences.load(activity)
        var fullAD = preferences.getFullAD()
        val current_t = System.currentTimeMillis()
        var interstitialAd: InterstitialAd? = null

        // Example: with a stored full-ad time of 1000 and current_t of 2000, loading starts; with
        // a stored time of 3000, nothing happens.
        if (fullAD < current_t) {
            val interstitialAdLoader = InterstitialAdLoader(this.activity).apply {
                setAdLoadListener(object : InterstitialAdLoadListener {
                    override fun onAdLoaded(loadedInterstitialAd: InterstitialAd) {
                        // Checked again after the asynchronous load, so if another call has
                        // already moved the deadline past current_t, this ad is dropped without
                        // being shown.
                        if (preferences.getFullAD() < current_t) {
                            interstitialAd = loadedInterstitialAd
                            // Reserves a short gap before the ad is shown: with current_t = t, t +
                            // 30000 is stored, so calls in the next 30 seconds skip loading even
                            // if this ad never appears.
                            fullAD = current_t + TIME_WITHOUT_AD / 10
                            preferences.setFullAD(fullAD)

                            interstitialAd?.setAdEventListener(object : InterstitialAdEventListener {
                                override fun onAdShown() {
                                    // Adds the full window to the reserved value: t + 30000 +
                                    // 300000 = t + 330000, so the next interstitial can come no
                                    // sooner than 5.5 minutes after the load.
                                    fullAD += TIME_WITHOUT_AD
                                    preferences.setFullAD(fullAD)
                                    Analytics().sendAnalytic("Ad", "YandexInterstitialShown")
                                }
                                // Drops the listener and the reference once the ad is closed, so
                                // the shown ad is not held by this closure.
                                override fun onAdDismissed() {
                                    interstitialAd?.setAdEventListener(null)
                                    interstitialAd = null
                                }

                                override fun onAdFailedToShow(adError: AdError) {
                                    // Falls back to the local dialog with isOffline false, so the
                                    // dialog shows the disable-ads text and does not call callBack
                                    // on close.
                                    if(preferences.getLanguage() == "ru") showOfflineInterstitial(false)
                                }

                                override fun onAdClicked() {}
                                override fun onAdImpression(impressionData: ImpressionData?) {}
                            })
                            interstitialAd?.show(activity)
                        }
                    }
                    override fun onAdFailedToLoad(error: AdRequestError) {
                        if(preferences.getLanguage() == "ru") showOfflineInterstitial(false)
                        Analytics().sendAnalytic("Ad", "YandexInterstitialFailed")
                    }
                })
            }
            interstitialAdLoader.loadAd(AdRequestConfiguration.Builder(INTERSTITIAL_YANDEX_ID).build())
        }
    }

    /**
     * Loads a rewarded ad and shows it at once; on show, the ad-free end time grows by 4200000 ms
     * (70 minutes), starting from now if it has already passed or stacking onto it otherwise.
     */
    fun rewardedShow() {
        preferences.load(activity)
        var end_t = preferences.getEnd_t()
        var current_t = 0L
        var rewardedAd: RewardedAd? = null

        val rewardedAdLoader = RewardedAdLoader(this.activity).apply {
            setAdLoadListener(object : RewardedAdLoadListener {
                override fun onAdLoaded(loadedRewardedAd: RewardedAd) {
                    rewardedAd = loadedRewardedAd
                    rewardedAd?.setAdEventListener(object : RewardedAdEventListener {
                        override fun onAdShown() {
                            current_t = System.currentTimeMillis()
                            // Example: with end_t ten minutes ahead of now, it becomes 80 minutes
                            // ahead; with end_t in the past, it becomes exactly 70 minutes ahead.
                            if (end_t < current_t) end_t = current_t + 4200000 else end_t += 4200000
                            preferences.setEnd_t(end_t)
                            Analytics().sendAnalytic("First", "NoAD_Hour")
                        }
                        override fun onAdDismissed() {}
                        override fun onAdFailedToShow(adError: AdError) {}
                        override fun onAdClicked() {}
                        override fun onAdImpression(impressionData: ImpressionData?) {}
                        // The toast shows the remaining minutes as (end_t - current_t) / 60000,
                        // for example 4200000 / 60000 = 70 right after a fresh grant.
                        override fun onRewarded(reward: Reward) {
                            if (end_t > current_t)
                                Toast.makeText(activity, activity.getString(R.string.time_without_ad) + " ${(end_t - current_t)/60000}", Toast.LENGTH_LONG).show()
                        }
                    })
                    rewardedAd!!.show(activity)
                }
                // A failed load only informs the user; no stored times change.
                override fun onAdFailedToLoad(error: AdRequestError) {
                    Toast.makeText(activity, R.string.ad_not_loaded, Toast.LENGTH_SHORT).show()
                }
            })
        }
        rewardedAdLoader.loadAd(AdRequestConfiguration.Builder(REWARDED_YANDEX_ID).build())
    }

    /**
     * Loads and shows a rewarded ad whose reward triggers getNewFolderMemsFromFirebase; no
     * preferences are touched in this flow.
     */
    fun rewardedGetMemsShow() {
        val rewardedAdLoader = RewardedAdLoader(activity).apply {
            setAdLoadListener(object : RewardedAdLoadListener {
                override fun onAdLoaded(rewarded: RewardedAd) {
                    rewarded.setAdEventListener(object : RewardedAdEventListener {
                        override fun onAdShown() {
                            Analytics().sendAnalytic("Get_mems", "get_mems")
                        }
                        override fun onAdDismissed() {}
                        override fun onAdFailedToShow(adError: AdError) {}
                        override fun onAdClicked() {}
                        override fun onAdImpression(impressionData: ImpressionData?) {}
                        override fun onRewarded(reward: Reward) {
                            // Injected inside the callback, so the use case is resolved only when
                            // a reward is actually granted.
                            val firebaseStorageUseCase : FirebaseStorageUseCase by inject()
                            firebaseStorageUseCase.getNewFolderMemsFromFirebase()
                        }
                    })
                    rewarded.show(activity)
                }
                override fun onAdFailedToLoad(error: AdRequestError) {
                    Toast.makeText(activity, R.string.ad_not_loaded, Toast.LENGTH_SHORT).show()
                }
            })
        }
        rewardedAdLoader.loadAd(AdRequestConfiguration.Builder(REWARDED_MEM_YANDEX_ID).build())
    }

    /**
     * Shows a local full-screen dialog. In offline mode it keeps the layout's text and calls
     * callBack.startNext on close; otherwise it sets the disable_ad_forever text and only
     * dismisses.
     */
    fun showOfflineInterstitial(isOffline: Boolean) {
        preferences.load(context)
        preferences.useLocale()
        val adDialog = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar).create()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_offline_interstitial, null)
        val imgConnect = view.findViewById<ImageButton>(R.id.btn_interstitial_close)
        val clInterstitial = view.findViewById<ConstraintLayout>(R.id.cl_interstitial)
        if (!isOffline){
            val tvInterstitial = view.findViewById<TextView>(R.id.tv_interstitial)
            tvInterstitial.setText(R.string.disable_ad_forever)
        }
        // Tapping the body opens a web page through ACTION_VIEW; if one specific installed app is
        // among the handlers, the intent is pinned to that package, otherwise the system picks the
        // handler.
        clInterstitial.setOnClickListener {
            val url: String = "https://community.example/topic/ad-free"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val pm = context.applicationContext.packageManager

            val activityList = pm.queryIntentActivities(intent, 0)
            for (app in activityList) {
                if (app.activityInfo != null) {
                    if ("com.vkontakte.android" == app.activityInfo.packageName) {
                        intent.setPackage(app.activityInfo.packageName);
                        //(Set the package 'com.vkontakte.android' as the default application to
                        // open the URL)
                        break;
                    }
                }
            }
            context.startActivity(intent);
        }
        // Posted to the main looper so the visibility change runs on the UI thread after
        // OFFLINE_INTERSTITIAL_DURATION, whether or not the dialog was actually shown.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            {
                imgConnect.visibility = View.VISIBLE
            }, OFFLINE_INTERSTITIAL_DURATION
        )
        imgConnect.setOnClickListener {
            adDialog.dismiss()
            if(isOffline) callBack?.startNext()
        }
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The dialog is attached and shown only while the activity is not finishing, so no window
        // is opened for an activity on its way out.
        if (!activity.isFinishing) {
            adDialog.setView(view)
            adDialog.show()
        }
    }

    /**
     * Stores 1 (ads on) only when the user is not ad-free and the rewarded end time has passed;
     * otherwise it stores 0. Example: not ad-free, end time 10:00, now 10:05 gives 1.
     */
    fun updateReklamaStatus() {
        preferences.load(activity)
        val reklama = if (!preferences.isAdFree() && preferences.getEnd_t() < System.currentTimeMillis()) 1 else 0
        preferences.setReklama(reklama)
    }

    /**
     * Returns the production unit id when the testmode string resource equals "0", and the demo
     * unit id for any other value.
     */
    private fun getBannerID(): String {
        return if (context.resources.getString(R.string.testmode) == "0") {
            "BANNER_AD_UNIT_ID"
        } else {
            "demo-banner-yandex"
        }
    }

    private fun getInterstitialID(): String {
        return if (context.resources.getString(R.string.testmode) == "0") {
            "INTERSTITIAL_AD_UNIT_ID"
        } else {
            "demo-interstitial-yandex"
        }
    }

    private fun getRewardedID(): String {
        return if (context.resources.getString(R.string.testmode) == "0") {
            "REWARDED_AD_UNIT_ID"
        } else {
            "demo-rewarded-yandex"
        }
    }

    private fun getRewardedMemID(): String {
        return if (context.resources.getString(R.string.testmode) == "0") {
            "REWARDED_AD_UNIT_ID"
        } else {
            "demo-rewarded-yandex"
        }
    }
}
