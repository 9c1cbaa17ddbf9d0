/*
 * Shows the manual screen through a navigation host and, when the stored reklama flag is 1, a
 * banner ad placed relative to the fragment container. onCreate reads all settings from
 * Preferences. onResume reloads them, recomputes the flag from the end time and the internet and
 * ad-free values cached at creation, then stores it back.
 */
package com.tormelor.hd.activities

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.units.AdDisplay
import com.yandex.mobile.ads.banner.BannerAdView
import android.os.Bundle
import org.koin.android.ext.android.inject

class ManualActivity : FragmentActivity() {

  private lateinit var navController: NavController
  private val preferences: Preferences by inject()
  private var ver: Int = 2
  private var reklama = 1
  private var end_t = 0L
  private var internet: Boolean = false
  private var adFree: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Lets the layout draw behind the system bars, and is set before the content view is inflated.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    setContentView(R.layout.activity_manual)

    preferences.load(this)
    preferences.useLocale()

    val host = supportFragmentManager.findFragmentById(R.id.manual_place_fragment) as NavHostFragment
    navController = host.navController

    ver = preferences.getVer()
    reklama = preferences.getReklama()
    end_t = preferences.getEnd_t()
    internet = preferences.isInternetAvailable()
    adFree = preferences.isAdFree()

    // This is the flag stored earlier, for example by a previous onResume, not one computed in
    // this call.
    if (reklama == 1) {
      val cl11 = findViewById<FragmentContainerView>(R.id.manual_place_fragment)
      val bad = findViewById<BannerAdView>(R.id.yandex_banner_4)
      val cl4 = findViewById<ConstraintLayout>(R.id.cl_4)
      val ad = AdDisplay(this)
      ad.bannerShow(bad, cl11, "bottom")
    }
  }

  override fun onResume() {
    super.onResume()
    // Reload so that end_t reflects changes made while paused. internet and adFree are not re-read
    // and keep their onCreate values.
    preferences.load(this)
    val now = System.currentTimeMillis()
    end_t = preferences.getEnd_t()
    // Ads are shown only once the ad-free period has ended and the network is available
    if (!adFree) reklama = if (end_t < now) 1 and (if (internet) 1 else 0) else 0
    preferences.setReklama(reklama)
  }
}
