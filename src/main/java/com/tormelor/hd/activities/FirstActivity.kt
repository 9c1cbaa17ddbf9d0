/*
 * Hosts the main navigation graph and sets up app-wide services at start. It hands launch intents
 * and new intents to the RuStore pay interactor, loads Preferences and applies their locale, and
 * pings for internet access. Unless the stored ad-free flag is set, it calls AdDisableVK, connects
 * billing for copies with a recorded installer and initializes the Yandex ads SDK. Ad status is
 * refreshed on every resume.
 */
package com.tormelor.hd.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.units.AdDisableVK
import com.tormelor.hd.units.AdDisplay
import com.tormelor.hd.units.InternetAccess
import com.tormelor.hd.useCases.BillingUseCase
import com.yandex.mobile.ads.common.MobileAds
import org.koin.android.ext.android.inject
import ru.rustore.sdk.pay.IntentInteractor
import ru.rustore.sdk.pay.RuStorePayClient

class FirstActivity : FragmentActivity() {
    private lateinit var navControllerMain: NavController
    /**
     * Resolved on first use, so the RuStore client singleton is only reached once an intent is
     * handed over in onCreate or onNewIntent.
     */
    private val intentInteractor: IntentInteractor by lazy { RuStorePayClient.instance.intentInteractor }
    val preferences: Preferences by inject()
    private var adFree: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_screen)

        // After recreation, for example on a configuration change, the saved state is non-null, so
        // the launch intent is not handed to the interactor a second time.
        if (savedInstanceState == null) {
            intentInteractor.proceedIntent(intent)
        }

        // Preferences are loaded before the locale and ad-free reads that follow.
        preferences.load(this)
        preferences.useLocale()

        InternetAccess(this).ping()

        val navHostFragmentMain = supportFragmentManager
            .findFragmentById(R.id.main_screen_fragment) as NavHostFragment
        navControllerMain = navHostFragmentMain.navController

        adFree = preferences.isAdFree()
        if (!preferences.isAdFree()) {
            // getInstallerPackageName returns null when no installer is recorded for the package,
            // and that skips the billing connection below.
            val installer = packageManager.getInstallerPackageName(packageName)
            // A local inject delegate is lazy, so AdDisableVK is resolved from Koin only when
            // isAdDisabled is called on the next line.
            val adDisable by inject<AdDisableVK>()
            adDisable.isAdDisabled()

            // Billing is only connected when the app came from an installer
            if (installer != null) {
                val billing by inject<BillingUseCase>()
                billing.billingClientConnection()
            }
        }

        // Uses the flag cached above, and the empty lambda ignores the initialization-complete
        // callback.
        if (!adFree) {
            MobileAds.initialize(this) {
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentInteractor.proceedIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at creation.
        AdDisplay(this).updateReklamaStatus()
    }

    /**
     * The xml resource id named tag, or default when there is none. The older screens call it on an
     * instance that was only constructed, so it needs no context.
     */
    fun TagToXml(tag: String?, default: Int): Int = try {
        // Reads the static int field of R.xml by reflection. A null tag fails at !! and an unknown
        // name throws NoSuchFieldException, and both are caught so that default is returned.
        R.xml::class.java.getField(tag!!).getInt(null)
    } catch (e: Exception) {
        default
    }
}
