package com.tormelor.hd.activities

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.viewpager2.widget.ViewPager2
import com.tormelor.hd.R
import com.tormelor.hd.adapters.AdapterHeroList
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.units.AdDisplay
import com.tormelor.hd.units.Search
import com.yandex.mobile.ads.banner.BannerAdView
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Hero list by group. The group number sw is stored in the preferences (as in the older Third):
 * 1-3 attributes, 4-12 roles, 13-15 difficulty (elements of heronames_cages). Hero taps are
 * handled by AdapterHeroList, which checks this class name.
 */
class HeroesListActivity : Activity() {

    private lateinit var viewPagerHeroes: ViewPager2
    private lateinit var search_view3: SearchView

    // страницы для AdapterHeroList (одна строка иконок через запятую); Search меняет этот же список
    private val heroList: MutableList<String> = ArrayList()
    private var sw = 6 // текущая группа героев
    private var ver = 2 // версия игры
    private var reklama = 1 // показывать ли рекламу
    private var xml_cages = 0 // xml групп героев

    // элементы xml групп для sw 1..15
    private val groups = listOf(
        "tawern_s", "tawern_a", "tawern_i",
        "role_carry", "role_support", "role_disabler", "role_ganger", "role_tank",
        "role_nuker", "role_pusher", "role_initiator", "role_jungler",
        "dif_1", "dif_2", "dif_3"
    )

    // кнопки групп и их номер sw
    private val groupButtons = mapOf(
        R.id.iv_btn3_str to 1, R.id.iv_btn3_agi to 2, R.id.iv_btn3_int to 3,
        R.id.iv_btn3_ganker to 7, R.id.iv_btn3_tank to 8, R.id.iv_btn3_nuker to 9,
        R.id.iv_btn3_pusher to 10, R.id.iv_btn3_iniciator to 11, R.id.iv_btn3_jungler to 12
    )

    private val preferences by inject<Preferences>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_heroes_list)
        preferences.load(this)
        preferences.useLocale()
        ver = preferences.getVer()
        reklama = preferences.getReklama()
        sw = preferences.getSW()
        xml_cages = if (ver == 1) R.xml.heronames_cages else R.xml.d2_heronames_cages

        findViewById<ImageView>(R.id.iv3_back).setOnClickListener { finish() }
        viewPagerHeroes = findViewById(R.id.viewPagerHeroes)
        for (id in groupButtons.keys) findViewById<ImageView>(id).setOnClickListener(oclGroup)

        // поиск героя: Search заменяет список и адаптер через 1,5 с после ввода
        search_view3 = findViewById(R.id.search_view3)
        val searchSrcTextId = search_view3.context.resources
            .getIdentifier("android:id/search_src_text", null, null)
        search_view3.findViewById<TextView>(searchSrcTextId)?.setTextColor(Color.WHITE)
        Search(this).buildSearchResult(search_view3, heroList, viewPagerHeroes)

        buildHeroList(xml_cages)

        // Если нужна реклама, показываем баннер
        if (reklama == 1) {
            val ll_third = findViewById<LinearLayout>(R.id.ll_third)
            val yandex_banner_3 = findViewById<BannerAdView>(R.id.yandex_banner_3)
            AdDisplay(this).bannerShow(yandex_banner_3, ll_third, "bottom")
        }
    }

    // смена группы кнопкой: запоминаем и перестраиваем список
    private val oclGroup = View.OnClickListener { view ->
        sw = groupButtons[view.id] ?: sw
        preferences.setSW(sw)
        buildHeroList(xml_cages)
    }

    // иконки группы sw через запятую
    private fun getHeroList(xml: Int): String {
        val parser: XmlParser by inject { parametersOf(xml) }
        return when (sw) {
            in 1..15 -> parser.getParamFromXml(groups[sw - 1], "heroes")
            else -> ""
        }
    }

    // одна страница с героями группы, дополненная пустышками до полного ряда
    private fun buildHeroList(xml: Int) {
        heroList.clear()
        heroList.add(Search(this).fillEmptyIcons(getHeroList(xml)))
        viewPagerHeroes.adapter = AdapterHeroList(this, heroList)
        // выделяем кнопку текущей группы
        for ((id, number) in groupButtons) {
            findViewById<ImageView>(id).setBackgroundResource(if (number == sw) R.drawable.shape_buttons else 0)
        }
    }

    override fun onResume() {
        super.onResume()
        AdDisplay(this).updateReklamaStatus()
        preferences.useLocale()
    }

    override fun onPause() {
        super.onPause()
        preferences.useLocale()
    }
}
