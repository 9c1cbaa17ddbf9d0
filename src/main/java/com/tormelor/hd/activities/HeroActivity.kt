/*
 * Shows the screen for one hero: it reads the hero's icon, name and difficulty from the XML
 * resource named in the launching intent, and hosts one of four tab fragments (Info, Builds,
 * Tactics, More) in hero_place_fragment. The shared field current_fragment holds the open tab as a
 * code from 5 to 8. It is set from saved state or the default preference in onCreate, changed by
 * oclNavigateButtons, saved in onSaveInstanceState, and passed to switch_buttons to highlight the
 * matching tab. The favorite button toggles this hero in a comma-separated preference list chosen
 * by ver. In portrait, picState swaps the toolbar background and hides that button while the app
 * bar is collapsed.
 */
package com.tormelor.hd.activities

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView

import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.dialogs.DialogInfo
import com.tormelor.hd.fragments.HeroBuildsFragment
import com.tormelor.hd.fragments.HeroInfoFragment
import com.tormelor.hd.fragments.HeroMoreFragment
import com.tormelor.hd.fragments.HeroTacticsFragment
import com.tormelor.hd.models.DialogInfoData
import com.tormelor.hd.units.AdDisplay
import com.tormelor.hd.units.Analytics
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.yandex.mobile.ads.banner.BannerAdView

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import kotlin.math.abs

class HeroActivity : FragmentActivity() {
    private lateinit var heroNestedScrollView: NestedScrollView
    private lateinit var heroConstraintLayout: ConstraintLayout
    private lateinit var heroAppBarLayout: AppBarLayout
    private lateinit var heroToolbar: Toolbar
    private lateinit var heroCoordinatorLayout: CoordinatorLayout
    private lateinit var heroFavoriteAB: FloatingActionButton
    private lateinit var ll_navigation_panel: LinearLayout
    private lateinit var ll5_info: LinearLayout
    private lateinit var ll5_build: LinearLayout
    private lateinit var ll5_tactic: LinearLayout
    private lateinit var ll5_more: LinearLayout
    private lateinit var iv5_pic: ImageView
    private lateinit var iv_info: ImageView
    private lateinit var iv_build: ImageView
    private lateinit var iv_tactic: ImageView
    private lateinit var iv_more: ImageView
    private lateinit var view_info: View
    private lateinit var view_build: View
    private lateinit var view_tactic: View
    private lateinit var view_more: View
    private lateinit var rl5: ConstraintLayout
    private lateinit var tv_hero_name: TextView
    private lateinit var tv_hero_info: TextView
    private lateinit var tv_hero_build: TextView
    private lateinit var tv_hero_tactic: TextView
    private lateinit var tv_hero_more: TextView
    private lateinit var iv5_dif: ImageView
    /**
     * Resource id of the hero XML, taken from the "xml" intent extra in onCreate and exposed
     * read-only through xml; it must be set before the XmlParser is injected, because it is the
     * parser's parameter.
     */
    private var xml5: Int = 0
    /**
     * Replaced from preferences in onCreate; 1 selects the "fav_d1" list and bare icon names, and
     * any other value adds the "d2_" prefix; it is also the digit in the list key written back.
     */
    private var ver = 2
    private var reklama = 1
    /**
     * Tab code: 5 Info, 6 Builds, 7 Tactics, 8 More; the numeric order is also the left-to-right
     * order used to pick slide directions.
     */
    private var current_fragment = 5
    private val preferences: Preferences by inject()

    private lateinit var icon: String
    private lateinit var first_name: String
    private lateinit var iv5_back: ImageView
    /**
     * In-memory copy of the favorites list; oclFavoriteBtn mutates it and then writes the whole
     * list back to preferences.
     */
    private lateinit var favoriteHeroes: MutableList<String>
    val xml: Int get() {
        return xml5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_hero)
        // Preferences are loaded and the locale applied before any getter below is read and before
        // views show localized text.
        preferences.load(this)
        preferences.useLocale()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // define the parameter
        val hero_current_fragment: String =
            preferences.getDefaultHeroFragment()!!
        // After recreation the saved tab wins over the default; on a first launch the preference
        // string is parsed, and a non-numeric value makes toInt throw.
        current_fragment = savedInstanceState?.getInt("current_fragment") ?: hero_current_fragment.toInt()

        heroNestedScrollView = findViewById(R.id.sv_fifth)
        heroConstraintLayout = findViewById(R.id.cl_50)
        heroAppBarLayout = findViewById(R.id.abl5)
        heroToolbar = findViewById(R.id.tb_top5)
        heroCoordinatorLayout = findViewById(R.id.cl5)
        heroFavoriteAB = findViewById(R.id.ab_favorite5)
        ll_navigation_panel = findViewById(R.id.ll5_navigation_panel)
        ll5_info = findViewById(R.id.ll5_info)
        ll5_build = findViewById(R.id.ll5_build)
        ll5_tactic = findViewById(R.id.ll5_tactic)
        ll5_more = findViewById(R.id.ll5_more)
        iv5_pic = findViewById(R.id.iv5_pic)
        iv_info = findViewById(R.id.iv_info)
        iv_build = findViewById(R.id.iv_build)
        iv_tactic = findViewById(R.id.iv_tactic)
        iv_more = findViewById(R.id.iv_more)
        view_info = findViewById(R.id.view_info)
        view_build = findViewById(R.id.view_build)
        view_tactic = findViewById(R.id.view_tactic)
        view_more = findViewById(R.id.view_more)
        rl5 = findViewById(R.id.rl5)
        // oclFavoriteBtn acts only when the clicked view is ab_favorite5, so taps on the picture
        // and on cl_50 are taken by the listener but change nothing.
        iv5_pic.setOnClickListener(oclFavoriteBtn)
        heroConstraintLayout.setOnClickListener(oclFavoriteBtn)
        tv_hero_name = findViewById(R.id.tv_hero_name)
        tv_hero_info = findViewById(R.id.tv_hero_info)
        tv_hero_build = findViewById(R.id.tv_hero_build)
        tv_hero_tactic = findViewById(R.id.tv_hero_tactic)
        tv_hero_more = findViewById(R.id.tv_hero_more)
        iv5_dif = findViewById(R.id.iv5_dif)
        iv5_back = findViewById(R.id.iv5_back)
        iv5_back.setOnClickListener(oclBack)
        ll5_info.setOnClickListener(oclNavigateButtons)
        ll5_build.setOnClickListener(oclNavigateButtons)
        ll5_tactic.setOnClickListener(oclNavigateButtons)
        ll5_more.setOnClickListener(oclNavigateButtons)
        heroFavoriteAB.setOnClickListener(oclFavoriteBtn)

        // получение номера xml оттуда откуда нас запустили
        xml5 = intent.getIntExtra("xml", R.xml.heronames_cages)
        ver = preferences.getVer()
        reklama = preferences.getReklama()
        // присваиваем фрагмент который ранее был указан в базовом или если перешли из другого
        // фрагмента, то определяем какой нужно загрузить
        var fr: Fragment? = HeroInfoFragment()
        if (current_fragment == 6) {
            fr = HeroBuildsFragment()
        }
        if (current_fragment == 7) {
            fr = HeroTacticsFragment()
        }
        if (current_fragment == 8) {
            fr = HeroMoreFragment()
        }

        // закрашиваем выбранный фрагмент и меняем цвет иконки и текста
        switch_buttons(current_fragment)

        //--------------------------загружаем фрагмент игрового макета----------------------------
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // replace swaps out whatever the container already holds, including a fragment the system
        // restored on recreation, for this new instance.
        ft.replace(R.id.hero_place_fragment, fr!!)
        ft.commit()

        //--------------------------считываем данные из xml файла------------------------------
        val xmlParser : XmlParser by inject { parametersOf(xml5) }
        icon = xmlParser.getParamFromXml("hero", "icon")
        first_name = xmlParser.getParamFromXml("hero", "first_name")
        tv_hero_name.text = first_name
        // ставим иконку
        iv5_pic.setImageResource(this.resources.getIdentifier("d2_" + icon + "_l", "drawable", packageName))
        // ставим сложность
        val dif: String = xmlParser.getParamFromXml( "hero", "dif")
        // Difficulty values other than "1", "2" or "3" leave the badge background unset.
        when (dif) {
            "1" -> iv5_dif.setBackgroundResource(R.drawable.dif1)
            "2" -> iv5_dif.setBackgroundResource(R.drawable.dif2)
            "3" -> iv5_dif.setBackgroundResource(R.drawable.dif3)
        }
        //-----------------------------------------------------------------------
        // выставляем листенер для пиктограммы с меткой сложности
        iv5_dif.setOnClickListener(oclDif)
        // ver 1 reads the "fav_d1" list; every other ver reads "fav_d2", matching the key built
        // from ver when saving.
        val heroFavoriteHeroes : String = if (ver == 1) preferences.getFavoriteHeroes("fav_d1")!!
        else preferences.getFavoriteHeroes("fav_d2")!!
        // Splitting "a,b" gives [a, b], but splitting an empty string gives [""], so that single
        // blank entry is removed to get an empty list.
        favoriteHeroes = heroFavoriteHeroes.split(",").toMutableList()
        if (favoriteHeroes[0] == "") {
            favoriteHeroes.clear()
        }
        // проверяем входит ли в список избранных героев текущего
        for (hero in favoriteHeroes) {
            // Both the bare icon and the "d2_" form count as a match; the tag "1" set here is the
            // toggle state that oclFavoriteBtn reads, and with no match the tag keeps its earlier
            // value.
            if (hero == icon || hero == "d2_$icon") {
                heroFavoriteAB.setImageResource(R.drawable.favorite_1)
                heroFavoriteAB.tag = "1"
            }
        }
        // универсальный банер
        if (reklama == 1) {
            val bannerAdView = findViewById<BannerAdView>(R.id.yandex_banner_5)
            val adDisplay = AdDisplay(this)
            adDisplay.bannerShow(bannerAdView, heroCoordinatorLayout, "top") }


        val orientation = this.resources.configuration.orientation
        // The collapse listener is installed only in portrait; in landscape the toolbar background
        // and favorite button never react to scrolling.
        if (orientation == ORIENTATION_PORTRAIT) {
            picState(heroAppBarLayout ,heroFavoriteAB)
        }
    }

    private val oclFavoriteBtn = View.OnClickListener { v ->
        if (v.id == R.id.ab_favorite5) {
            // для второй версии к иконке добавляется префикс d2_
            val fav_hero = if (ver == 1) icon
            else "d2_$icon"
            // если объект с тэгом ноль то закрашиваем, и присваиваем иконку
            if (heroFavoriteAB.tag.toString() == "0") {
                // Tag "0" means not a favorite: the button switches to the filled icon, and the
                // entry is added in the same form the current ver produces.
                heroFavoriteAB.setImageResource(R.drawable.favorite_1)
                heroFavoriteAB.tag = "1"
                favoriteHeroes.add(fav_hero)
                Toast.makeText(this@HeroActivity, R.string.favorite, Toast.LENGTH_SHORT).show()

                // если же тэг равен "1", то обесцвечиваем и присваиваем пустой
            } else {
                heroFavoriteAB.setImageResource(R.drawable.favorite)
                heroFavoriteAB.tag = "0"
                // remove drops only the first entry equal to fav_hero; the tag flips back to "0".
                favoriteHeroes.remove(fav_hero)
            }
            // убираем пробелы и скобки, записывая новое
            // значение в настройки
            val fav_hero2 = favoriteHeroes.toString()
                .replace("[\\[\\] ]".toRegex(), "")
            // The key is "fav_d" plus ver, e.g. ver 2 writes "fav_d2".
            preferences.addFavoriteHero("fav_d${ver}", fav_hero2)
        }
    }

    // обработчик кнопок-навигации
    private val oclNavigateButtons = View.OnClickListener { v ->
        // определим фрагмент по умолчанию
        var fr: Fragment? = HeroInfoFragment()
        // Stays false when the tapped tab is already open, so no transaction is made and no
        // analytics event is sent.
        var change_fr = false

        // переменные для анимации
        var in_anim = 0
        // 0 for both animations means setCustomAnimations plays none; every branch that switches
        // tabs sets them.
        var out_anim = 0
        // если нажали на кнопочку Info и не находимся в текущем макете, то меняем макет и цвета кнопки
        if (v.id == R.id.ll5_info) {
            // Going to Info, the new page slides in from the left whenever the current code is
            // above 5.
            if (current_fragment != 5) {
                change_fr = true
                fr = HeroInfoFragment()
                if (current_fragment > 5) {
                    in_anim = R.anim.slide_in_left
                    out_anim = R.anim.slide_out_right
                }
                current_fragment = 5
                // The field is updated before highlighting so that switch_buttons and a later
                // onSaveInstanceState see the new tab.
                switch_buttons(current_fragment)
                // так как было переключение на Info, то добавим аналитический отчет по этому поводу
                val analytic = Analytics()
                analytic.sendAnalytic("HeroActivity", "Info")
            }
        }
        // если нажали на кнопочку Builds и не находимся в текущем макете, то меняем макет и цвета кнопки
        if (v.id == R.id.ll5_build) {
            // Direction follows tab order, e.g. from 7 (Tactics) tapping Builds fails
            // current_fragment < 6, so the page slides in from the left.
            if (current_fragment != 6) {
                change_fr = true
                fr = HeroBuildsFragment()
                if (current_fragment < 6) {
                    in_anim = R.anim.slide_in_right
                    out_anim = R.anim.slide_out_left
                } else {
                    in_anim = R.anim.slide_in_left
                    out_anim = R.anim.slide_out_right
                }
                current_fragment = 6
                switch_buttons(current_fragment)
                // так как было переключение на Builds, то добавим аналитический отчет по этому поводу
                val analytic = Analytics()
                analytic.sendAnalytic("HeroActivity", "Buids")
            }
        }
        // если нажали на кнопочку Tactic и не находимся в текущем макете, то меняем макет и цвета кнопки
        if (v.id == R.id.ll5_tactic) {
            if (current_fragment != 7) {
                change_fr = true
                fr = HeroTacticsFragment()
                if (current_fragment < 7) {
                    in_anim = R.anim.slide_in_right
                    out_anim = R.anim.slide_out_left
                } else {
                    in_anim = R.anim.slide_in_left
                    out_anim = R.anim.slide_out_right
                }
                current_fragment = 7
                switch_buttons(current_fragment)
                // так как было переключение на Tactics, то добавим аналитический отчет по этому поводу
                val analytic = Analytics()
                analytic.sendAnalytic("HeroActivity", "Tactics")
            }
        }

        // если нажали на кнопочку More и не находимся в текущем макете, то меняем макет и цвета кнопки
        if (v.id == R.id.ll5_more) {
            if (current_fragment != 8) {
                change_fr = true
                fr = HeroMoreFragment()
                // For codes 5 to 7 this is always true, so More always slides in from the right.
                if (current_fragment < 8) {
                    in_anim = R.anim.slide_in_right
                    out_anim = R.anim.slide_out_left
                }
                current_fragment = 8
                switch_buttons(current_fragment)
                // так как было переключение на More, то добавим аналитический отчет по этому поводу
                val analytic = Analytics()
                analytic.sendAnalytic("HeroActivity", "More")
            }
        }

        // в зависимости от нажатой кнопки, меняем фрагмент на соответствующий
        if (change_fr) {
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            // Animations must be set before replace for this transaction to use them.
            ft.setCustomAnimations(in_anim, out_anim)
            // Each switching branch assigned fr, so it holds the tapped tab's fragment here.
            ft.replace(R.id.hero_place_fragment, fr!!, null)
            ft.commit()
        }
    }

    // окраска тектстовки и пиктограмм
    private fun switch_buttons(current_fragment: Int) {
        // == закрашиваем текстовку ==
        // прематываем нашу разметку к самому верху
        heroNestedScrollView.scrollTo(0, 0)
        // обесцвечиваем иконки навигационных кнопок
        iv_info.setImageResource(R.drawable.xbtn_info)
        // All four tabs are first reset to the inactive look and then only the one matching the
        // parameter is lit; a code outside 5–8 leaves every tab inactive. The parameter shadows
        // the field of the same name.
        iv_build.setImageResource(R.drawable.xbtn_build)
        iv_tactic.setImageResource(R.drawable.xbtn_tactic)
        iv_more.setImageResource(R.drawable.xbtn_more)
        // обесцвечиваем кнопки
        tv_hero_info.setTextColor(resources.getColor(R.color.grey_panel))
        tv_hero_build.setTextColor(resources.getColor(R.color.grey_panel))
        tv_hero_tactic.setTextColor(resources.getColor(R.color.grey_panel))
        tv_hero_more.setTextColor(resources.getColor(R.color.grey_panel))

        // скрываем все нлзакладки
        dissapearNavigationButtonLayer(view_info)
        // The underline of the current tab is hidden too, then shown again below, so its appear
        // animation replays on each switch.
        dissapearNavigationButtonLayer(view_build)
        dissapearNavigationButtonLayer(view_tactic)
        dissapearNavigationButtonLayer(view_more)

        // Меняем иконку и закрашиваем текстовку
        when (current_fragment) {
            // Selected tab: filled icon, white text and a visible underline.
            5 -> {
                iv_info.setImageResource(R.drawable.icon_info1)
                tv_hero_info.setTextColor(Color.WHITE)
                apearNavigationButtonLayer(view_info)
            }
            6 -> {
                iv_build.setImageResource(R.drawable.icon_item_build1)
                tv_hero_build.setTextColor(Color.WHITE)
                apearNavigationButtonLayer(view_build)
            }
            7 -> {
                iv_tactic.setImageResource(R.drawable.icon_tactic1)
                tv_hero_tactic.setTextColor(Color.WHITE)
                apearNavigationButtonLayer(view_tactic)
            }
            8 -> {
                iv_more.setImageResource(R.drawable.icon_more1)
                tv_hero_more.setTextColor(Color.WHITE)
                apearNavigationButtonLayer(view_more)
            }
        }
    }

    // скрываем подсветку навигационной кнопки, если она видна
    private fun dissapearNavigationButtonLayer(view: View) {
        val bottomPannelDisappear = AnimationUtils.loadAnimation(this, R.anim.bottom_panel_disappear)
        // Only visible underlines get the disappear animation, so views that are already hidden
        // don't flash.
        if (view.visibility == View.VISIBLE) {
            view.startAnimation(bottomPannelDisappear)
            view.visibility = View.GONE
        }
    }

    private fun apearNavigationButtonLayer(view: View) {
        val bottomPanelAppear = AnimationUtils.loadAnimation(this, R.anim.bottom_panel_appear)
        // The view is made visible before the animation starts, so the animation is drawn.
        view.visibility = View.VISIBLE
        view.startAnimation(bottomPanelAppear)
    }

    private val oclDif = View.OnClickListener {
        // Opens the info dialog with the difficulty scale content.
        DialogInfo().showInfoDialog(this@HeroActivity, DialogInfoData.DIFFICULTY_SCALE)
    }
    private val oclBack = View.OnClickListener {
        // Closes this screen and returns to the previous one in the back stack.
        finish()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same key that onCreate reads, so the open tab survives recreation.
        outState.putInt("current_fragment", current_fragment)
    }
    override fun onResume() {
        super.onResume()

        // настройка паддинга на основании размеров нижней навигационной панели
        val fragment = findViewById<FragmentContainerView>(R.id.hero_place_fragment)
        // The panel height is read when the task runs, one second later; a view that has not been
        // laid out yet reports a height of 0.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            {
                fragment.setPadding(0, 0, 0, ll_navigation_panel.height)
            },
            1000 // значение в миллисекундах
        )

        // поскольку в настрйоках могли быть изменения
        preferences.load(this)
        preferences.useLocale()

        var adDisplay = AdDisplay(this)
        adDisplay.updateReklamaStatus()
    }



    private fun picState(abl:AppBarLayout, ab_favorite:FloatingActionButton) {
        // One handler is shared by all offset callbacks, so a collapse can cancel the show tasks
        // that earlier callbacks posted.
        val showHandler = Handler(Looper.getMainLooper())
        abl.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, offset ->
            val drawables = arrayOfNulls<Drawable>(2)
            // The layers are rebuilt on every offset change; LayerDrawable draws them in array
            // order, so panel_choosed is painted over the hero's d2_<icon>_line image.
            drawables[0] = AppCompatResources.getDrawable(this, this.resources.getIdentifier("d2_" + icon + "_line", "drawable", packageName))
            drawables[1] = AppCompatResources.getDrawable(this, R.drawable.panel_choosed)
            val layerDrawable : LayerDrawable = LayerDrawable(drawables)

            // если картинка целиком спрятана, то меняем на плашку с иконкой и текстом
            if (abs(offset) - appBar.totalScrollRange == 0) {
                // Dropping pending show tasks keeps a delayed task from making the button visible
                // again after the bar has collapsed.
                showHandler.removeCallbacksAndMessages(null)
                ab_favorite.visibility = View.GONE
                heroToolbar.background = layerDrawable
            }
            // иначе возвращаем обычный фон плашки и с задержкой показываем кнопку избранного
            else {
                // While the bar is not fully collapsed, the plain panel background replaces the
                // layered one.
                heroToolbar.background = AppCompatResources.getDrawable(this, R.drawable.panel_choosed)
                // Each non-collapsed offset change posts another 800 ms task to show the button.
                // Pending tasks are dropped when the bar fully collapses.
                showHandler.postDelayed(
                    {
                        ab_favorite.visibility = View.VISIBLE
                    },
                    800 // значение в миллисекундах
                )
            }
        })

    }
}
