/*
 * Exercises the launcher screen under Robolectric. start builds FirstActivity, waits for the
 * startup ping to store the "internet" preference, then overwrites it with the state the test
 * wants. Tests tap buttons or popup menu items and read back the default shared preferences,
 * toasts, shown dialogs and the intents Robolectric records. The screen drops a second tap that
 * comes within its double-tap guard, so tests call comeBack, a pause and resume, between taps that
 * must each take effect. Some tests prepare state before start: a stored "adFree", an installer
 * package name, or old record files removed from the local database folder.
 */
package com.tormelor.hd

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.tormelor.hd.activities.FirstActivity
import com.tormelor.hd.activities.HeroesListActivity
import com.tormelor.hd.activities.ItemsListActivity
import com.tormelor.hd.activities.ManualActivity
import com.tormelor.hd.activities.PickerActivity
import com.tormelor.hd.data.Preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The main screen's jobs, each started as the program does: App, then the launcher FirstActivity. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * A getter, so each access fetches the current test's Application instead of holding one
     * across tests.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Also re-read on each access: the default SharedPreferences of the application context.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Runs everything already posted to the main looper, so work a click posts finishes before the
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts FirstActivity, lets its ping settle, then sets the `internet` pref as the test needs. */
    private fun start(online: Boolean): ActivityController<FirstActivity> {
        val controller = Robolectric.buildActivity(FirstActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 10 ms for up to 5 s; on timeout the value below is written anyway.
        while (!prefs.contains("internet") && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // commit is synchronous, so the value is stored before idle() and any later tap.
        prefs.edit().putBoolean("internet", online).commit()
        idle()
        return controller
    }

    /** Leaving for another screen and coming back (onResume ends the double-tap guard). */
    private fun ActivityController<FirstActivity>.comeBack() = pause().resume().also { idle() }

    private fun ActivityController<FirstActivity>.tap(id: Int) {
        get().findViewById<View>(id).performClick()
        idle()
    }

    private fun ActivityController<FirstActivity>.text(id: Int) =
        get().findViewById<TextView>(id).text.toString()

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun infoTitle(dialog: Dialog = latestDialog()) =
        dialog.findViewById<TextView>(R.id.tv_dialog_info_title).text.toString()

    /**
     * item is a menu item id passed to findItem; the tests use 0 to 5. After the tap opens the
     * popup, the popup's click listener is called directly with that item, rather than clicking a
     * row.
     */
    private fun menu(controller: ActivityController<FirstActivity>, item: Int) {
        controller.tap(R.id.btnMenu)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    // 1. Version buttons
    @Test
    fun versionButtonsStoreVersionAndRestyle() {
        val c = start(online = true)
        val activity = c.get()
        // Before any tap, version 2's text is shown.
        assertEquals("для версии 7.35", c.text(R.id.version))

        c.tap(R.id.btn_dota)
        // The default 2 makes this fail unless 1 was actually stored.
        assertEquals(1, prefs.getInt("ver", 2))
        assertEquals("для версии 6.88", c.text(R.id.version))
        assertEquals(activity.getColor(R.color.black), activity.findViewById<Button>(R.id.btn_dota).currentTextColor)
        // The selected button turns black and the other uses blue_btns.
        assertEquals(activity.getColor(R.color.blue_btns), activity.findViewById<Button>(R.id.btn_dota2).currentTextColor)

        // Needed before the next tap, or the double-tap guard would drop it.
        c.comeBack()
        c.tap(R.id.btn_dota2)
        assertEquals(2, prefs.getInt("ver", 0))
        assertEquals("для версии 7.35", c.text(R.id.version))
        assertEquals(activity.getColor(R.color.black), activity.findViewById<Button>(R.id.btn_dota2).currentTextColor)

        // Under any other locale version 1 is refused with the English toast.
        prefs.edit().putString("Language", "en").commit()
        c.comeBack()
        c.tap(R.id.btn_dota)
        // With Language "en", tapping version 1 leaves "ver" at 2.
        assertEquals(2, prefs.getInt("ver", 0))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("only in Russian"))
    }

    // 2. Menu: language
    @Test
    fun languageDialogStoresAndReappliesLocale() {
        val c = start(online = true)
        c.tap(R.id.btn_dota) // version 1: the language choice goes back to version 2
        c.comeBack()

        menu(c, 0)
        val dialog = latestDialog() as AlertDialog
        // The language dialog cannot be dismissed by back or an outside tap.
        assertFalse(shadowOf(dialog).isCancelable)
        shadowOf(dialog).clickOnItem(1) // "en"
        idle()

        assertEquals("en", prefs.getString("Language", null))
        assertEquals(2, prefs.getInt("ver", 0))
        // The screen is redrawn in English, and the version text follows the reset to version 2.
        assertEquals("Heroes", c.text(R.id.btnHeroes))
        assertEquals("for version 7.35", c.text(R.id.version))
    }

    // 2. Menu: rate, feedback, changes, about
    @Test
    fun menuOpensRateAndInfoDialogs() {
        val c = start(online = true)

        menu(c, 1)
        val rate = shadowOf(c.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.tormelor.hd", rate.dataString)
        // with no store app to open it, the rate item leaves the screen as it was
        shadowOf(app).checkActivities(true)
        c.comeBack()
        menu(c, 1)
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, and nothing is recorded; the test continuing without a crash shows the
        // screen handles that exception.
        assertNull(shadowOf(c.get()).nextStartedActivity)
        // Switched back off so later taps in this test are recorded as usual.
        shadowOf(app).checkActivities(false)

        // Pairs of menu item id and the string id of the title its info dialog must show.
        val titles = listOf(2 to R.string.feedback, 3 to R.string.izmeneniya, 4 to R.string.o_programme)
        for ((item, title) in titles) {
            c.comeBack()
            menu(c, item)
            assertEquals(c.get().getString(title), infoTitle())
        }
        // After the loop the latest dialog is the one menu item 4 opened; its body shows
        // R.string.about.
        assertEquals(c.get().getString(R.string.about),
            latestDialog().findViewById<TextView>(R.id.tv_dialog_info_text).text.toString())
    }

    // 2. Menu: settings
    @Test
    fun settingsShowThePrefsTheHeroScreensRead() {
        val c = start(online = true)
        menu(c, 5)

        // Menu item 5 navigates the NavHostFragment in main_screen_fragment to prefFragment.
        val host = c.get().supportFragmentManager.findFragmentById(R.id.main_screen_fragment) as NavHostFragment
        assertEquals(R.id.prefFragment, host.navController.currentDestination!!.id)
        // primaryNavigationFragment is the fragment at the current destination, here the
        // preference screen.
        val screen = host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        screen.findPreference<ListPreference>("default_activity")!!.performClick()
        idle()
        (latestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1L) // "Сборки"
        idle()
        // One click toggles the checkbox and stores its new state.
        screen.findPreference<CheckBoxPreference>("new_builds")!!.performClick()

        // Preferences reads back what the screen stored: the second list entry gives "6", and the
        // checkbox gives true.
        val preferences = Preferences().apply { load(app) }
        assertEquals("6", preferences.getDefaultHeroFragment())
        assertTrue(preferences.getNotificationStatus())
    }

    // 3. Changes dialog once; new-content badge
    @Test
    fun changesDialogOnceAndNewContentBadge() {
        val c = start(online = true)
        // On first start the changes dialog opens without any tap.
        assertEquals(c.get().getString(R.string.izmeneniya), infoTitle())
        // The default 0 makes this fail unless 218 was stored.
        assertEquals(218, prefs.getInt("current_ver", 0))
        val shown = ShadowDialog.getShownDialogs().size
        c.comeBack()
        // The same count after a pause and resume means the dialog is not shown a second time.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        // R.string.new_content names the new patch, so the badge shows, above the button's elevation
        val badge = c.get().findViewById<View>(R.id.iv_new_content)
        assertEquals(View.VISIBLE, badge.visibility)
        // View.z adds elevation and translationZ, so a higher z means the badge is drawn over the
        // button.
        assertTrue(badge.z > c.get().findViewById<View>(R.id.btnSprav).z)
    }

    // 4. VK button
    @Test
    fun vkButtonOpensItsLink() {
        val c = start(online = true)
        c.tap(R.id.btnVK)
        val intent = shadowOf(c.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://community.example/app-page", intent.dataString)
    }

    // 5. No-ad button tap: offline toast; online dialog whose RuStore button answers unpaid; rewarded ad
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    fun noAdTapStaysUnpaid() {
        val c = start(online = false)
        c.tap(R.id.btnNoAD)
        // Offline, the button only shows a toast.
        assertEquals(c.get().getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())

        // Going online also needs comeBack, or the next tap would be dropped by the guard.
        prefs.edit().putBoolean("internet", true).commit()
        c.comeBack()
        c.tap(R.id.btnNoAD)
        val dialog = latestDialog()
        assertEquals(c.get().getString(R.string.disable_AD), infoTitle(dialog))
        assertEquals(c.get().getString(R.string.dialog_message_other),
            dialog.findViewById<TextView>(R.id.tv_dialog_info_text).text.toString())
        // the RuStore, video and "no" buttons each get room
        for (id in listOf(R.id.tv_dialog_info_rustore, R.id.tv_dialog_info_watch, R.id.tv_dialog_info_ok)) {
            // isShown needs the view and all its ancestors visible, and width > 0 needs layout to
            // have given it space, which depends on the native text measurement enabled above.
            assertTrue(dialog.findViewById<View>(id).let { it.isShown && it.width > 0 })
        }
        dialog.findViewById<View>(R.id.tv_dialog_info_rustore).performClick()
        idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unavailable"))
        // The default false means this also passes when adFree was never written.
        assertFalse(prefs.getBoolean("adFree", false))

        // "Don't ask again": the next tap goes straight to the rewarded ad, which loads nothing.
        dialog.findViewById<CheckBox>(R.id.dialog_check_box_not_show).performClick()
        c.comeBack()
        c.tap(R.id.btnNoAD)
        assertEquals(c.get().getString(R.string.ad_not_loaded), ShadowToast.getTextOfLatestToast())
        // The default 1 means this passes when end_t was never written; it fails only if some
        // other value was stored.
        assertEquals(1L, prefs.getLong("end_t", 1))
    }

    // 5. No-ad button long tap: e-mail sync through the realtime database replacement
    @Test
    fun noAdLongTapSyncsEmailAndLeavesAdsOn() {
        // Records are JSON files in database/adfree under the directory named by the
        // firebase.local.dir system property.
        val records = File(System.getProperty("firebase.local.dir"), "database/adfree")
        // Deletes files left by earlier runs so single() below sees only this run's file;
        // listFiles gives null for a missing folder, which ?. skips.
        records.listFiles { f -> f.name.endsWith("___user@mailru.json") }?.forEach { it.delete() }
        val c = start(online = true)
        c.get().findViewById<View>(R.id.btnNoAD).performLongClick()
        idle()
        val dialog = latestDialog()
        val email = dialog.findViewById<EditText>(R.id.et_auth_email)
        val sync = dialog.findViewById<Button>(R.id.btn_sync)

        email.setText("user.mail.ru")
        sync.performClick()
        idle()
        // An address without @ is refused, and the toast repeats the input before the error text.
        assertEquals("user.mail.ru \n Введите email корректно", ShadowToast.getTextOfLatestToast())

        email.setText("User@Mail.ru")
        sync.performClick()
        idle()
        assertEquals("Данные отправлены, обратитесь к разработчику по указанным контактам", ShadowToast.getTextOfLatestToast())
        // single() throws unless exactly one matching file exists.
        val record = records.listFiles { f -> f.name.endsWith("___user@mailru.json") }!!.single()
        val json = org.json.JSONObject(record.readText())
        // The stored address is the lower-cased form of the mixed-case input.
        assertEquals("user@mail.ru", json.getString("email"))
        assertFalse(json.getBoolean("noAd"))
        // The default true makes this fail unless adFree is stored as false.
        assertFalse(prefs.getBoolean("adFree", true))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_ad_off).visibility)
    }

    // 5. Start-time checks: RuStore, Play Billing (from an installer), ping, ads init: all unpaid
    @Test
    fun startChecksLeaveTheAppUnpaid() {
        // Robolectric's package manager now reports an installer for the app's own package, set
        // before FirstActivity is built.
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        val c = start(online = true)
        assertFalse(prefs.getBoolean("adFree", false))
        // The default 0 makes this fail unless 1 was stored.
        assertEquals(1, prefs.getInt("reklama", 0))
        assertEquals(View.VISIBLE, c.get().findViewById<View>(R.id.btnNoAD).visibility)

        c.tap(R.id.btnNoAD)
        assertEquals(c.get().getString(R.string.dialog_message),
            latestDialog().findViewById<TextView>(R.id.tv_dialog_info_text).text.toString())
        // With an installer reported, the dialog body is dialog_message and the store button is
        // hidden.
        assertEquals(View.GONE, latestDialog().findViewById<View>(R.id.tv_dialog_info_rustore).visibility)
    }

    // 5. Offline house interstitial before the next screen
    @Test
    fun offlineInterstitialThenNextScreen() {
        val c = start(online = false)
        c.tap(R.id.btnHeroes)
        // Offline, the Heroes tap starts nothing yet and shows a dialog instead.
        assertNull(shadowOf(c.get()).nextStartedActivity)
        val dialog = latestDialog()
        val close = dialog.findViewById<View>(R.id.btn_interstitial_close)
        assertTrue(dialog.isShowing)
        assertTrue(close.visibility != View.VISIBLE)

        // idleFor moves the main looper's clock 5.5 s forward and runs the delayed work that falls
        // due in that span, which reveals the close button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500))
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The list screen is started only after the dialog is closed.
        assertEquals(HeroesListActivity::class.java.name, shadowOf(c.get()).nextStartedActivity.component!!.className)
    }

    // 5. Ad-free state, written by the test: no no-ad button and no house ad
    @Test
    fun adFreeHidesNoAdButtonAndHouseAd() {
        // Stored before FirstActivity is built.
        prefs.edit().putBoolean("adFree", true).commit()
        val c = start(online = false)
        assertEquals(View.GONE, c.get().findViewById<View>(R.id.btnNoAD).visibility)
        // The default 1 makes this fail unless 0 was stored.
        assertEquals(0, prefs.getInt("reklama", 1))
        c.tap(R.id.btnHeroes)
        // Even offline, the tap starts the list at once, with no dialog first.
        assertEquals(HeroesListActivity::class.java.name, shadowOf(c.get()).nextStartedActivity.component!!.className)
    }

    // 6. Screen buttons with the double-tap guard
    @Test
    fun buttonsStartTheirScreens() {
        val c = start(online = true)
        // nextStartedActivity removes the intent it returns, so each call reads the next one, and
        // gives null when none is left.
        fun next() = shadowOf(c.get()).nextStartedActivity?.component?.className

        c.tap(R.id.btnHeroes)
        assertEquals(HeroesListActivity::class.java.name, next())
        c.tap(R.id.btnItems) // within a second: ignored
        assertNull(next())

        c.comeBack()
        c.tap(R.id.btnItems)
        val items = shadowOf(c.get()).nextStartedActivity
        assertEquals(ItemsListActivity::class.java.name, items.component!!.className)
        // The Items intent carries the extra "sb" set to "no".
        assertEquals("no", items.getStringExtra("sb"))
        c.comeBack()
        c.tap(R.id.btnSprav)
        assertEquals(ManualActivity::class.java.name, next())
        c.comeBack()
        c.tap(R.id.btnPicker)
        assertEquals(PickerActivity::class.java.name, next())

        c.comeBack()
        // Switches to version 1, under which the picker is refused.
        c.tap(R.id.btn_dota)
        c.comeBack()
        c.tap(R.id.btnPicker)
        assertNull(next())
        // The refusal is the for_d2 toast, and no activity is started.
        assertEquals(c.get().getString(R.string.for_d2), ShadowToast.getTextOfLatestToast())
    }
}
