/*
 * Builds the app's main menu screen and sends every button tap through one click listener, which
 * waits a second between accepted taps. Taps open the heroes, items, manual or picker screens,
 * switch between game versions 1 and 2, start the ad-disabling flows, or open a popup menu.
 * Persisted state (version, ad-free flag, ad end time, language) lives in the injected
 * Preferences: onCreateView loads it first, and onResume loads it again. Screens open through
 * NextActivity, which may show an ad first; the offline ad path registers this fragment as the
 * callback, and the screen opens only when startNext runs, so intent1 must be set beforehand.
 */
package com.tormelor.hd.fragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.tormelor.hd.R
import com.tormelor.hd.activities.HeroesListActivity
import com.tormelor.hd.activities.ItemsListActivity
import com.tormelor.hd.activities.ManualActivity
import com.tormelor.hd.activities.PickerActivity
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.dialogs.DialogInfo
import com.tormelor.hd.interfaces.LaunchNextActivity
import com.tormelor.hd.models.DialogInfoData
import com.tormelor.hd.units.AdDisplay
import com.tormelor.hd.units.Analytics
import com.tormelor.hd.units.DisableADForever

import java.util.Locale

import org.koin.android.ext.android.inject

class MainScreenFragment : Fragment(), LaunchNextActivity {

    // переменные
    private lateinit var btnNoAD: Button
    private lateinit var fl_directory: FrameLayout
    private lateinit var ll_picker: LinearLayout
    private lateinit var ll_ver: LinearLayout
    private lateinit var ll_btns1: LinearLayout
    private lateinit var rl_bot: RelativeLayout
    /**
     * Screen to open next: each click branch sets it, then NextActivity or startNext consumes it,
     * so startNext opens whatever was assigned last.
     */
    private var intent1: Intent? = null
    private lateinit var btn_dota: Button
    private lateinit var btn_dota2: Button
    private lateinit var version: TextView
    private lateinit var tvname: TextView
    private lateinit var ll_heroes: LinearLayout
    private lateinit var ll_items: LinearLayout
    private lateinit var btnHeroes: Button
    private lateinit var btnItems: Button
    private lateinit var btnSprav: Button
    private lateinit var btnPicker: Button

    /**
     * Holds 1 or 2; the default is replaced by the stored value in onCreateView, and ChangeVer_d2
     * or the btn_dota branch changes it and saves it back.
     */
    private var ver = 2 // смотреть preferences, эта инфа для удобства (1-1.., 2-2..)
    private var adFree = false

    /**
     * Read in onResume and compared with 218 to decide whether the changes dialog is shown.
     */
    private var current_ver = 1 // смотреть preferences, эта инфа для удобства
    /**
     * Earliest time in milliseconds when the next tap is accepted; onResume resets it to 0, so a
     * tap right after returning is never ignored.
     */
    private var click_time: Long? = 0
    /**
     * Both labels are built in updateTexts; ChangeVer_d2 and the btn_dota branch read them, so
     * updateTexts must have run first, or the lateinit access throws.
     */
    private lateinit var ver1: String
    private lateinit var ver2: String
    private var current_t: Long = 0
    /**
     * Time in milliseconds when the ad-free period ends; the long-press handler compares it with
     * current_t.
     */
    private var end_t: Long = 0

    lateinit var adDisplay: AdDisplay
    var analytics = Analytics()
    var dialogInfo = DialogInfo()

    /**
     * Koin resolves this lazily on first access, which happens in onCreateView.
     */
    private val preferences by inject<Preferences>()

    // вызывается при создании экрана
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.fragment_main_screen, container, false)

        // Must run before any getter below, because the values are read from what load fills in.
        preferences.load(requireContext())
        preferences.useLocale()
        // Built with the host activity, so it is recreated each time the view is inflated.
        adDisplay = AdDisplay(requireActivity())

        ver = preferences.getVer()
        end_t = preferences.getEnd_t()
        adFree = preferences.isAdFree()
        tvname = v.findViewById(R.id.tvname)
        version = v.findViewById(R.id.version)
        btn_dota = v.findViewById(R.id.btn_dota)
        btn_dota2 = v.findViewById(R.id.btn_dota2)
        btnNoAD = v.findViewById(R.id.btnNoAD)
        val btnMenu = v.findViewById<ImageButton>(R.id.btnMenu)
        val btnVK = v.findViewById<ImageButton>(R.id.btnVK)


        btnNoAD.setOnClickListener(oclButton)
        btnNoAD.setOnLongClickListener(
            oclShowTime
        )

        // Users already ad-free never see the disable-ads button.
        if (adFree) {
            btnNoAD.visibility = View.GONE
        }

        btnMenu.setOnClickListener(oclButton)
        btnVK.setOnClickListener(oclButton)

        ll_heroes = v.findViewById(R.id.ll_heroes)
        ll_items = v.findViewById(R.id.ll_items)
        fl_directory = v.findViewById(R.id.fl_directory)
        ll_picker = v.findViewById(R.id.ll_picker)
        ll_ver = v.findViewById(R.id.ll_ver)
        ll_btns1 = v.findViewById(R.id.ll_btns1)
        rl_bot = v.findViewById(R.id.rl_bot)
        btnHeroes = v.findViewById(R.id.btnHeroes)
        btnHeroes.setOnClickListener(oclButton)
        btnItems = v.findViewById(R.id.btnItems)
        btnItems.setOnClickListener(oclButton)
        btnSprav = v.findViewById(R.id.btnSprav)
        btnSprav.setOnClickListener(oclButton)
        btnPicker = v.findViewById(R.id.btnPicker)
        btnPicker.setOnClickListener(oclButton)
        btn_dota.setOnClickListener(oclButton)
        btn_dota2.setOnClickListener(oclButton)


        // Only version 1 needs restyling here: the first button gets the light shape and black
        // text, and the second gets the dark shape and blue text, which ChangeVer_d2 swaps back.
        if (ver == 1) {
            btn_dota.setBackgroundResource(R.drawable.shape_buttons)
            btn_dota.setTextColor(
                ResourcesCompat.getColor(
                    this.resources,
                    R.color.black,
                    null
                )
            )
            btn_dota2.setBackgroundResource(R.drawable.shape_buttons_dark)
            btn_dota2.setTextColor(
                ResourcesCompat.getColor(
                    this.resources,
                    R.color.blue_btns,
                    null
                )
            )
        }

        // The tag string set on tvname in the inflated layout is stored as the tablet status.
        preferences.setTabletStatus(tvname.tag.toString())

        current_t = System.currentTimeMillis()

        // The new-content marker stays hidden only when the new_content resource is exactly "0"
        // and the local and server statuses match; for example, resource "0" with statuses 3 and 4
        // shows it.
        val newMems = resources.getText(R.string.new_content) as String
        if (newMems == "0" &&
            preferences.getNewMemsLocalStatus() == preferences.getNewMemsServerStatus()
        ) {
            return v
        } else {
            v.findViewById<ImageView>(R.id.iv_new_content).visibility = View.VISIBLE
        }

        return v
    } // onCreateView

    // вызываем когда возвращаемся в приложение (из другого приложения, из другого актива)
    override fun onResume() {
        super.onResume()

        // Clears the debounce so the first tap after coming back is accepted.
        click_time = 0

        current_t = System.currentTimeMillis()

        // Read again so the long-press toast uses an end time that may have changed while the user
        // was away.
        end_t = preferences.getEnd_t()

        current_ver = preferences.getCurrentVer()

        // Loads again before clearEnemyTeam, so the clear works on freshly loaded data.
        preferences.load(requireContext())
        preferences.clearEnemyTeam()

        // An empty stored language opens the language dialog; otherwise it applies the locale and
        // rewrites the labels.
        changeLang(preferences.getLanguage())

        // Any stored value other than 218 shows the changes dialog once, and then stores 218 so it
        // stays hidden until the stored value differs again.
        if (current_ver != 218) {
            showVerChanges()
            preferences.setCurrentVer(218)
        }
    } // onResume

    // реакция на долгое нажатие кнопки отключения рекламы
    private var oclShowTime = View.OnLongClickListener {
        // Starts the ad-disable request first, then reports the remaining minutes; for example,
        // end_t - current_t = 150000 gives 150000 / 60000 = 2 through integer division.
        NoAdForOther()
        current_t = System.currentTimeMillis()

        if (end_t > current_t) showToast(
            resources.getString(R.string.time_without_ad) +
                    " " + (end_t - current_t) / 60000
        )
        // Returning true consumes the long press, so the short-click listener does not fire as
        // well.
        true
    }

    // реакция на нажатие кнопок
    private var oclButton = View.OnClickListener { v ->
        if (System.currentTimeMillis() > click_time!!) {
            // Accepted taps push the threshold one second ahead; a tap at 5000 sets 6000, a tap at
            // 5800 is dropped and one at 6001 is handled.
            click_time = System.currentTimeMillis() + 1000

            when (v.id) {
                R.id.btnHeroes -> {
                    intent1 = Intent(requireContext(), HeroesListActivity::class.java)

                    // Kotlin's and evaluates both operands, so the connectivity check runs even
                    // for ad-free users; only not-ad-free and offline goes to the offline ad path.
                    if (!adFree and !preferences.isInternetAvailable()) {
                        // без интернета показываем офлайн-рекламу, активити запустится через startNext()
                        if (resources.getString(R.string.testmode) == "0") {
                            // Registers before showing, so the ad can call startNext to open the
                            // heroes screen when it finishes.
                            adDisplay.registerCallBck(this)
                            adDisplay.showOfflineInterstitial(true)
                        } else {
                            startActivity(intent1!!)
                        }
                    } else {
                        // Unlike NextActivity, this branch never shows the interstitial chosen by
                        // getReklama when online.
                        startActivity(intent1!!)
                    }

                    analytics.sendAnalytic("First", "Heroes")
                }
                R.id.btnItems -> {
                    intent1 = Intent(requireContext(), ItemsListActivity::class.java)
                    // Fixed extras go on intent1 before NextActivity consumes it; the values are
                    // passed as they stand.
                    intent1!!.putExtra("addIO", false)
                    intent1!!.putExtra(
                        "sb",
                        "no"
                    )
                    intent1!!.putExtra("mb", "no")
                    intent1!!.putExtra("eb", "no")


                    NextActivity()

                    analytics.sendAnalytic("First", "Items")
                }
                R.id.btnSprav -> {
                    intent1 = Intent(requireContext(), ManualActivity::class.java)
                    NextActivity()

                    analytics.sendAnalytic("First", "Sprav")
                }
                R.id.btn_dota -> {
                    // The default locale is compared as an exact string, so a locale with a
                    // country part such as ru_RU does not match "ru".
                    if (Locale.getDefault()
                            .toString() == "ru"
                    ) { // работаем только с русскими данными
                        // Restyles and saves only on a real switch; the analytics event is sent
                        // for every tap, including refused ones.
                        if (ver != 1) {
                            btn_dota.setBackgroundResource(R.drawable.shape_buttons)
                            btn_dota.setTextColor(
                                this@MainScreenFragment.resources.getColor(R.color.black)
                            )
                            btn_dota2.setBackgroundResource(R.drawable.shape_buttons_dark)
                            btn_dota2.setTextColor(
                                this@MainScreenFragment.resources.getColor(R.color.blue_btns)
                            )
                            ver = 1
                            preferences.setVer(ver)
                            version.text = ver1
                        }
                    } else {
                        showToast("Dota 1 is only in Russian \n English coming somewhen.")
                    }

                    analytics.sendAnalytic("First", "dota1")
                }
                R.id.btn_dota2 -> {
                    // Here the analytics event is sent only when the version actually changes.
                    if (ver != 2) {
                        ChangeVer_d2()

                        analytics.sendAnalytic("First", "dota2")
                    }
                }
                R.id.btnPicker -> {

                    val forDota2 = resources.getString(R.string.for_d2)

                    // The picker opens only for version 2; otherwise the for_d2 text is shown as a
                    // toast.
                    if (ver == 2) {
                        intent1 =
                            Intent(requireContext(), PickerActivity::class.java)

                        NextActivity()
                    } else showToast(forDota2)

                    analytics.sendAnalytic("First", "Picker")
                }
                R.id.btnNoAD -> {
                    // Both ad-disabling paths need a connection; offline users only get a toast.
                    if (preferences.isInternetAvailable()) {

                        if (preferences.getFastShowRewardedAD()) {

                            adDisplay.rewardedShow()

                        } else {
                            // The installer package picks the dialog: the Play Store installer
                            // gives NO_AD, and any other installer, or null, gives NO_AD_OTHER.
                            val installer = requireContext().packageManager
                                .getInstallerPackageName(requireContext().packageName)

                            installer?.let {
                                if (installer == "com.android.vending") {
                                    dialogInfo.showInfoDialog(
                                        requireContext(),
                                        DialogInfoData.NO_AD
                                    )
                                } else {
                                    dialogInfo.showInfoDialog(
                                        requireContext(),
                                        DialogInfoData.NO_AD_OTHER
                                    )
                                }
                            } ?: dialogInfo.showInfoDialog(
                                requireContext(),
                                DialogInfoData.NO_AD_OTHER
                            )

                        }

                    } else {
                        val internet = resources.getString(R.string.no_internet_connection)
                        showToast(internet)
                    }
                }
                R.id.btnMenu -> {
                    // Applies the current locale first so the menu items below use the chosen
                    // language.
                    changeLang(preferences.getLanguage())

                    val contextThemeWrapper =
                        ContextThemeWrapper(requireContext(), R.style.popupMenuStyle)
                    val popup = PopupMenu(contextThemeWrapper, v)
                    // Item ids 0 to 5 map to the branches of the listener below.
                    popup.menu.add(
                        0, 0,
                        0, R.string.language
                    )
                    popup.menu.add(
                        0, 1,
                        0, R.string.ocenit
                    )
                    popup.menu.add(
                        0, 2,
                        0, R.string.est_predlojenie
                    )
                    popup.menu.add(
                        0, 3, 0, R.string.izmeneniya
                    )
                    popup.menu.add(
                        0, 4,
                        0, R.string.o_programme
                    )
                    popup.menu.add(
                        0, 5, 0, R.string.settings
                    )
                    popup.show()
                    // реакция нажатий меню
                    popup.setOnMenuItemClickListener { item ->
                        val i: Intent
                        when (item.itemId) {
                            0 -> {
                                LangDialog()

                            }
                            // Opens the store page for the app; if no app handles market links,
                            // the exception is swallowed and nothing happens.
                            1 -> {
                                i = Intent(Intent.ACTION_VIEW)
                                i.data =
                                    Uri.parse("market://details?id=com.tormelor.hd")
                                try {
                                    startActivity(i)
                                } catch (e: ActivityNotFoundException) {
                                }
                            }
                            2 -> dialogInfo.showInfoDialog(
                                requireContext(),
                                DialogInfoData.FEEDBACK
                            )
                            3 -> showVerChanges()
                            4 -> dialogInfo.showInfoDialog(
                                requireContext(),
                                DialogInfoData.ABOUT
                            )

                            5 -> {

                                // Uses the nav controller found from the tapped view to move to
                                // the preferences screen.
                                v.findNavController()
                                    .navigate(R.id.action_mainScreenFragment_to_prefFragment)
                            }
                        }

                        true
                    }
                    analytics.sendAnalytic("First", "Menu")
                }
                R.id.btnVK -> {
                    val uri = Uri.parse("https://community.example/app-page")
                    val likeIng = Intent(Intent.ACTION_VIEW, uri)

                    // открываем в приложении VK, если оно установлено
                    with(requireContext().applicationContext.packageManager) {

                        // Lists every activity that can handle the link; if one belongs to the
                        // matched package, the intent is pinned to it, otherwise normal resolution
                        // picks the handler.
                        val list = queryIntentActivities(likeIng, 0)

                        for (info in list) {
                            if (info.activityInfo != null && "com.vkontakte.android" == info.activityInfo.packageName) {
                                likeIng.setPackage(info.activityInfo.packageName)
                                break
                            }
                        }
                    }

                    // The intent is started without a catch, so this branch relies on some
                    // activity handling the link.
                    startActivity(likeIng)

                    analytics.sendAnalytic("First", "VK")
                }
            }
        }
    } // oclBtn

    // открытие диалогового окна, выбор языка
    private fun LangDialog() {

        // The order of this array must match the dialog's which index, because the choice is read
        // as langs[which].
        val langs = arrayOf("ru", "en")

        AlertDialog.Builder(
            requireContext(),
            android.R.style.Theme_Material_Dialog_Alert
        ).apply {

            setTitle(R.string.language)
                .setItems(langs) { _, which ->
                    if (ver == 1) ChangeVer_d2()

                    preferences.setLanguage(langs[which])

                    changeLang(preferences.getLanguage())

                }
        }.apply {
            // The dialog cannot be dismissed without a choice, so a language is always stored once
            // it has been shown.
            setCancelable(false)
            show()
        }

    }

    //меняем язык на основании пеерданной лексемы
    private fun changeLang(lang: String?) {

        // Kotlin's equals on a nullable String returns false for null, so null takes the else
        // branch just like a real code.
        if (lang.equals("", ignoreCase = true)) {
            LangDialog()
        } else {
            preferences.useLocale()
            updateTexts()
        }
    }

    // обновление текстовок
    private fun updateTexts() {
        // Each label is the for_ver text, a space, and then the version string for that game,
        // resolved in the current locale.
        ver1 = resources.getString(R.string.for_ver) + " " +
                resources.getString(R.string.version)
        ver2 = resources.getString(R.string.for_ver) + " " + resources.getString(
            R.string.version_d2
        )

        if (ver == 1) {
            version.text = ver1
        } else {
            version.text = ver2
        }

        tvname.setText(R.string.app_name1)
        btnHeroes.setText(R.string.heroes)
        btnItems.setText(R.string.items)
        btnSprav.setText(R.string.dictionary)
        btnPicker.setText(R.string.picker)
        btnNoAD.setText(R.string.disable_AD)
    }

    // при наличии интернета на Android 8+ отправляем данные для отключения рекламы
    private fun NoAdForOther() {
        // The request is sent only with a connection and on Android 8 (API 26) or newer; each
        // failing case shows its own toast.
        if (preferences.isInternetAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DisableADForever().SendData(requireContext())
            } else showToast(
                resources.getString(R.string.low_sys_ver)
            )
        } else {
            showToast(resources.getString(R.string.no_internet_connection))
        }
    }

    // открывает диалоговое окно с информацией об обновлении
    private fun showVerChanges() {
        dialogInfo.showInfoDialog(requireContext(), DialogInfoData.VER_CHANGES)
    }

    // изменения надписей, цвета и переменных
    private fun ChangeVer_d2() {
        // Mirror of the version 1 styling in onCreateView: the first button goes dark with blue
        // text and the second goes light with black text.
        btn_dota.setBackgroundResource(R.drawable.shape_buttons_dark)
        btn_dota.setTextColor(ResourcesCompat.getColor(this.resources, R.color.blue_btns, null))
        btn_dota2.setBackgroundResource(R.drawable.shape_buttons)
        btn_dota2.setTextColor(ResourcesCompat.getColor(this.resources, R.color.black, null))

        ver = 2
        // Saved at once so onCreateView restores version 2 next time.
        preferences.setVer(this.ver)
        version.text = ver2
    }

    // переход к следующему активити с показом рекламы
    private fun NextActivity() {
        // There are three outcomes: offline and not ad-free shows the offline ad and waits for
        // startNext (unless testmode is not "0"); online with getReklama() == 1 shows an
        // interstitial; everything else starts directly.
        if (!adFree and !preferences.isInternetAvailable()) {
            // без интернета показываем офлайн-рекламу, активити запустится через startNext()
            if (resources.getString(R.string.testmode) == "0") {
                adDisplay.registerCallBck(this)
                adDisplay.showOfflineInterstitial(true)
            } else {
                startActivity(intent1!!)
            }
        } else {
            if (preferences.getReklama() == 1) {
                // The interstitial is requested and the activity starts right away, without
                // waiting for the ad to close.
                adDisplay.interstitialShow()
                startActivity(intent1!!)
            } else {
                startActivity(intent1!!)
            }
        }
    }

    private fun showToast(toastText: String) {
        Toast.makeText(requireContext(), toastText, Toast.LENGTH_LONG).show()
    }

    /**
     * Callback from AdDisplay after the offline interstitial; it opens the intent1 set by the
     * click branch that registered this fragment.
     */
    override fun startNext() {
        startActivity(intent1!!)
    }
}
