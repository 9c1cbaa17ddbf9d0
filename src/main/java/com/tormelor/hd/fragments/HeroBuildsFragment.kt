/*
 * Shows a hero's item builds inside HeroActivity: two builds read from the hero's XML entry,
 * optional neutral and counter item grids, and up to two builds the player made, saved in a
 * per-hero file. onCreateView binds the views and listeners, then fillViews reads the XML through
 * the lazily injected XmlParser, draws the icon rows and parses the saved file into loadedIB1 and
 * loadedIB2. Adding, editing and deleting a saved build goes through ItemsListActivity via
 * resultLauncher. Its callback rewrites the file and then replaces this fragment with a fresh
 * instance, so every view is rebuilt from disk. Description edits rewrite the file directly, and
 * the enemy-team dialog calls back into updateCounterItems to redraw the counter grid.
 */
package com.tormelor.hd.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.tormelor.hd.R
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.activities.ItemActivity
import com.tormelor.hd.activities.ItemsListActivity
import com.tormelor.hd.data.FileOperations
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.dialogs.DialogInfo
import com.tormelor.hd.dialogs.DialogItem
import com.tormelor.hd.interfaces.UpdateEnemyTeam
import com.tormelor.hd.models.DialogInfoData
import com.tormelor.hd.models.ItemBuild
import com.tormelor.hd.units.CounterItems
import com.tormelor.hd.useCases.CollectEnemyTeamUseCase
import com.tormelor.hd.useCases.SwitchPanelUseCase
import java.io.File
import java.util.regex.Pattern
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Implements UpdateEnemyTeam so the enemy-team dialog can ask it to redraw the counter items.
 * Every view is a lateinit field, so no listener or helper may touch one before onCreateView has
 * bound it.
 */
class HeroBuildsFragment : Fragment(), UpdateEnemyTeam {

    /**
     * Arrow icons of the five collapsible panels. oclArrow_builds reads each arrow's tag and opens
     * the panel when the tag is "closed", otherwise it closes it.
     */
    private lateinit var iv6_arrow1: ImageView
    private lateinit var iv6_arrow2: ImageView
    private lateinit var iv6_arrow3: ImageView
    private lateinit var iv6_arrow4: ImageView
    private lateinit var iv6_arrow5: ImageView
    /**
     * Seven slots per stage for the two builds from the XML: the sb, mb and eb rows take the first
     * build's start, middle and end lists, and the ids ending in 21 to 27 take the second build's.
     * fillItemBuild fills them by position.
     */
    private lateinit var iv6_sb1: ImageView
    private lateinit var iv6_sb2: ImageView
    private lateinit var iv6_sb3: ImageView
    private lateinit var iv6_sb4: ImageView
    private lateinit var iv6_sb5: ImageView
    private lateinit var iv6_sb6: ImageView
    private lateinit var iv6_sb7: ImageView
    private lateinit var iv6_mb1: ImageView
    private lateinit var iv6_mb2: ImageView
    private lateinit var iv6_mb3: ImageView
    private lateinit var iv6_mb4: ImageView
    private lateinit var iv6_mb5: ImageView
    private lateinit var iv6_mb6: ImageView
    private lateinit var iv6_mb7: ImageView
    private lateinit var iv6_eb1: ImageView
    private lateinit var iv6_eb2: ImageView
    private lateinit var iv6_eb3: ImageView
    private lateinit var iv6_eb4: ImageView
    private lateinit var iv6_eb5: ImageView
    private lateinit var iv6_eb6: ImageView
    private lateinit var iv6_eb7: ImageView
    private lateinit var iv6_sb21: ImageView
    private lateinit var iv6_sb22: ImageView
    private lateinit var iv6_sb23: ImageView
    private lateinit var iv6_sb24: ImageView
    private lateinit var iv6_sb25: ImageView
    private lateinit var iv6_sb26: ImageView
    private lateinit var iv6_sb27: ImageView
    private lateinit var iv6_mb21: ImageView
    private lateinit var iv6_mb22: ImageView
    private lateinit var iv6_mb23: ImageView
    private lateinit var iv6_mb24: ImageView
    private lateinit var iv6_mb25: ImageView
    private lateinit var iv6_mb26: ImageView
    private lateinit var iv6_mb27: ImageView
    private lateinit var iv6_eb21: ImageView
    private lateinit var iv6_eb22: ImageView
    private lateinit var iv6_eb23: ImageView
    private lateinit var iv6_eb24: ImageView
    private lateinit var iv6_eb25: ImageView
    private lateinit var iv6_eb26: ImageView
    private lateinit var iv6_eb27: ImageView
    /**
     * Five enemy hero slots, filled by buildCounterItems from the stored team list; tapping any of
     * them opens the enemy-team dialog.
     */
    private lateinit var iv6_enemy1: ImageView
    private lateinit var iv6_enemy2: ImageView
    private lateinit var iv6_enemy3: ImageView
    private lateinit var iv6_enemy4: ImageView
    private lateinit var iv6_enemy5: ImageView
    private lateinit var iv6_information: ImageView
    private lateinit var iv6_counter_items_empty: ImageView

    private lateinit var llSixth61: LinearLayout
    private lateinit var llSixth62: LinearLayout
    private lateinit var llSixth63: LinearLayout
    private lateinit var llSixth64: LinearLayout
    private lateinit var llSixth65: LinearLayout
    private lateinit var llSixth66: LinearLayout

    /**
     * Neutral item rows of seven icons each; the fourth row takes every item from index 21 on.
     */
    private lateinit var ll6_better_neutral_items: LinearLayout
    private lateinit var ll6_neutral_items1: LinearLayout
    private lateinit var ll6_neutral_items2: LinearLayout
    private lateinit var ll6_neutral_items3: LinearLayout
    private lateinit var ll6_neutral_items4: LinearLayout
    /**
     * Counter item rows of seven icons each; the third row takes every item from index 14 on.
     */
    private lateinit var ll6_counter_items1: LinearLayout
    private lateinit var ll6_counter_items2: LinearLayout
    private lateinit var ll6_counter_items3: LinearLayout
    private lateinit var ll6: LinearLayout
    /**
     * Container that receives one inflated i_item_order row per saved build.
     */
    private lateinit var ll6_svoy_io: LinearLayout
    private lateinit var ll6_svoy_build_panel: LinearLayout
    private lateinit var ll6_svoy_add: LinearLayout
    private lateinit var ll6_first_build_panel: LinearLayout
    private lateinit var ll6_first_build: LinearLayout
    private lateinit var ll6_second_build_panel: LinearLayout
    private lateinit var ll6_second_build: LinearLayout
    private lateinit var ll6_counter_items_panel: LinearLayout
    private lateinit var ll6_neutral_items_panel: LinearLayout
    private lateinit var ll6_counter_items: LinearLayout
    private lateinit var ll6_counter_items_list: LinearLayout

    /**
     * Starts adding a saved build; it is hidden once two saved builds exist.
     */
    private lateinit var btn6: TextView

    /**
     * Description labels of the two XML builds, bound to the ids tv66 and tv610.
     */
    private lateinit var tv6_ib1_des: TextView
    private lateinit var tv6_ib2_des: TextView
    private lateinit var tv6_s1: TextView
    private lateinit var tv6_m1: TextView
    private lateinit var tv6_e1: TextView
    private lateinit var tv6_svoy: TextView
    private lateinit var tv6_first: TextView
    private lateinit var tv6_first_new: TextView
    private lateinit var tv6_second: TextView
    private lateinit var tv6_second_new: TextView
    private lateinit var tv6_neutral_items_title: TextView
    private lateinit var tv6_counter_items_title: TextView

    /**
     * lParams6 gives weight 1 so that icons share a row evenly; lParams63 adds a 10 px right
     * margin to the edit button of saved build rows. fillViews creates both as single instances
     * that many views share.
     */
    private lateinit var lParams6: LinearLayout.LayoutParams
    private lateinit var lParams63: LinearLayout.LayoutParams

    /**
     * Saved file contents split on "-=-": the count, then the start, middle and end lists and the
     * description of build 1, then the same four fields for build 2 when the count is 2. Example:
     * "2-=-[a, b]-=-[c]-=-[d]-=-x-=-..." gives "2" at index 0 and "[a, b]" at index 1.
     */
    private lateinit var loaded_IO: List<String>

    /**
     * Per-hero save file under /ItemOrder/, named after hero, which carries the d2_ prefix when
     * ver is 2.
     */
    private lateinit var sdFile: File
    private lateinit var hero: String
    private lateinit var fileOperation: FileOperations

    /**
     * Read from preferences. Value 2 adds the d2_ prefix to names and shows the neutral and
     * counter items; value 1 hides those panels. ver keeps its default of 2 when no activity is
     * attached.
     */
    private var ver: Int = 2
    private val preferences: Preferences by inject()
    /**
     * Resource id of the hero's XML, copied from HeroActivity in onCreateView. xmlParser resolves
     * lazily with this value, so xml has to be set before xmlParser is first used; onCreateView
     * sets it before fillViews runs.
     */
    private var xml: Int = 0
    private val xmlParser: XmlParser by inject { parametersOf(xml) }
    private val switchPanel: SwitchPanelUseCase by inject()

    /**
     * Number of saved builds, from 0 to 2. It decides how many rows are drawn and which fields go
     * into save_IO.
     */
    private var IO_count: Int = 0
    /**
     * Passed to ItemsListActivity by the edit button. fillViews sets it to 1 for every saved row,
     * while the add button always sends 0.
     */
    private var IO_consist: Int = 0
    /**
     * Text last assembled for the save file; the description dialog and the result callback both
     * build and write it.
     */
    private var save_IO: String = ""
    private var reklama: Int = 1
    /**
     * Saved builds parsed from the file. They stay empty ItemBuild objects until fillViews loads
     * them, and every rewrite of the file takes its lists and descriptions from them.
     */
    private var loadedIB1 = ItemBuild()
    private var loadedIB2 = ItemBuild()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // Preferences are loaded here, before getVer and getReklama are read below.
        preferences.load(requireContext())
        preferences.useLocale()

        val v = inflater.inflate(R.layout.fragment_hero_builds, container, false)

        // When no activity is attached, xml stays 0 and ver stays 2.
        val heroActivity: HeroActivity? = (activity as HeroActivity?)

        if (heroActivity != null) {
            xml = heroActivity.xml
            ver = preferences.getVer()
            reklama = preferences.getReklama()
        }
        fileOperation = FileOperations(context ?: requireContext())

        //Arrows
        iv6_arrow1 = v.findViewById(R.id.iv6_arrow1)
        iv6_arrow2 = v.findViewById(R.id.iv6_arrow2)
        iv6_arrow3 = v.findViewById(R.id.iv6_arrow3)
        iv6_arrow4 = v.findViewById(R.id.iv6_arrow4)
        iv6_arrow5 = v.findViewById(R.id.iv6_arrow5)

        //Builds
        iv6_sb1 = v.findViewById(R.id.iv6_sb1)
        iv6_sb2 = v.findViewById(R.id.iv6_sb2)
        iv6_sb3 = v.findViewById(R.id.iv6_sb3)
        iv6_sb4 = v.findViewById(R.id.iv6_sb4)
        iv6_sb5 = v.findViewById(R.id.iv6_sb5)
        iv6_sb6 = v.findViewById(R.id.iv6_sb6)
        iv6_sb7 = v.findViewById(R.id.iv6_sb7)
        iv6_mb1 = v.findViewById(R.id.iv6_mb1)
        iv6_mb2 = v.findViewById(R.id.iv6_mb2)
        iv6_mb3 = v.findViewById(R.id.iv6_mb3)
        iv6_mb4 = v.findViewById(R.id.iv6_mb4)
        iv6_mb5 = v.findViewById(R.id.iv6_mb5)
        iv6_mb6 = v.findViewById(R.id.iv6_mb6)
        iv6_mb7 = v.findViewById(R.id.iv6_mb7)
        iv6_eb1 = v.findViewById(R.id.iv6_eb1)
        iv6_eb2 = v.findViewById(R.id.iv6_eb2)
        iv6_eb3 = v.findViewById(R.id.iv6_eb3)
        iv6_eb4 = v.findViewById(R.id.iv6_eb4)
        iv6_eb5 = v.findViewById(R.id.iv6_eb5)
        iv6_eb6 = v.findViewById(R.id.iv6_eb6)
        iv6_eb7 = v.findViewById(R.id.iv6_eb7)
        iv6_sb21 = v.findViewById(R.id.iv6_sb21)
        iv6_sb22 = v.findViewById(R.id.iv6_sb22)
        iv6_sb23 = v.findViewById(R.id.iv6_sb23)
        iv6_sb24 = v.findViewById(R.id.iv6_sb24)
        iv6_sb25 = v.findViewById(R.id.iv6_sb25)
        iv6_sb26 = v.findViewById(R.id.iv6_sb26)
        iv6_sb27 = v.findViewById(R.id.iv6_sb27)
        iv6_mb21 = v.findViewById(R.id.iv6_mb21)
        iv6_mb22 = v.findViewById(R.id.iv6_mb22)
        iv6_mb23 = v.findViewById(R.id.iv6_mb23)
        iv6_mb24 = v.findViewById(R.id.iv6_mb24)
        iv6_mb25 = v.findViewById(R.id.iv6_mb25)
        iv6_mb26 = v.findViewById(R.id.iv6_mb26)
        iv6_mb27 = v.findViewById(R.id.iv6_mb27)
        iv6_eb21 = v.findViewById(R.id.iv6_eb21)
        iv6_eb22 = v.findViewById(R.id.iv6_eb22)
        iv6_eb23 = v.findViewById(R.id.iv6_eb23)
        iv6_eb24 = v.findViewById(R.id.iv6_eb24)
        iv6_eb25 = v.findViewById(R.id.iv6_eb25)
        iv6_eb26 = v.findViewById(R.id.iv6_eb26)
        iv6_eb27 = v.findViewById(R.id.iv6_eb27)

        //Enemy team
        iv6_enemy1 = v.findViewById(R.id.iv6_enemy1)
        iv6_enemy2 = v.findViewById(R.id.iv6_enemy2)
        iv6_enemy3 = v.findViewById(R.id.iv6_enemy3)
        iv6_enemy4 = v.findViewById(R.id.iv6_enemy4)
        iv6_enemy5 = v.findViewById(R.id.iv6_enemy5)

        iv6_information = v.findViewById(R.id.iv6_information)
        iv6_counter_items_empty = v.findViewById(R.id.iv6_counter_items_empty)

        llSixth61 = v.findViewById(R.id.llSixth61)
        llSixth62 = v.findViewById(R.id.llSixth62)
        llSixth63 = v.findViewById(R.id.llSixth63)
        llSixth64 = v.findViewById(R.id.llSixth64)
        llSixth65 = v.findViewById(R.id.llSixth65)
        llSixth66 = v.findViewById(R.id.llSixth66)

        //Beter neutr items
        ll6_better_neutral_items = v.findViewById(R.id.ll6_better_neutral_items)

        //Arts
        ll6_neutral_items1 = v.findViewById(R.id.ll6_neutral_items1)
        ll6_neutral_items2 = v.findViewById(R.id.ll6_neutral_items2)
        ll6_neutral_items3 = v.findViewById(R.id.ll6_neutral_items3)
        ll6_neutral_items4 = v.findViewById(R.id.ll6_neutral_items4)

        //Counter items
        ll6_counter_items1 = v.findViewById(R.id.ll6_counter_items1)
        ll6_counter_items2 = v.findViewById(R.id.ll6_counter_items2)
        ll6_counter_items3 = v.findViewById(R.id.ll6_counter_items3)

        ll6 = v.findViewById(R.id.ll6)
        ll6_svoy_io = v.findViewById(R.id.ll6_svoy_io)
        ll6_svoy_build_panel = v.findViewById(R.id.ll6_svoy_build_panel)
        ll6_svoy_add = v.findViewById(R.id.ll6_svoy_add)

        ll6_first_build_panel = v.findViewById(R.id.ll6_first_build_panel)
        ll6_first_build = v.findViewById(R.id.ll6_first_build)
        ll6_second_build_panel = v.findViewById(R.id.ll6_second_build_panel)
        ll6_second_build = v.findViewById(R.id.ll6_second_build)
        ll6_counter_items_panel = v.findViewById(R.id.ll6_counter_items_panel)
        ll6_neutral_items_panel = v.findViewById(R.id.ll6_neutral_items_panel)
        ll6_counter_items = v.findViewById(R.id.ll6_counter_items)
        ll6_counter_items_list = v.findViewById(R.id.ll6_counter_items_list)

        btn6 = v.findViewById(R.id.btn6)

        tv6_ib1_des = v.findViewById(R.id.tv66)
        tv6_ib2_des = v.findViewById(R.id.tv610)
        tv6_s1 = v.findViewById(R.id.tv6_s1)
        tv6_m1 = v.findViewById(R.id.tv6_m1)
        tv6_e1 = v.findViewById(R.id.tv6_e1)
        tv6_svoy = v.findViewById(R.id.tv6_svoy)
        tv6_first = v.findViewById(R.id.tv6_first)
        tv6_first_new = v.findViewById(R.id.tv6_first_new)
        tv6_second = v.findViewById(R.id.tv6_second)
        tv6_second_new = v.findViewById(R.id.tv6_second_new)
        tv6_neutral_items_title = v.findViewById(R.id.tv6_neutral_items_title)
        tv6_counter_items_title = v.findViewById(R.id.tv6_counter_items_title)

        // Each panel has three tap targets, its title, its header layout and its arrow. All of
        // them share one listener that branches on the view id.
        tv6_svoy.setOnClickListener(oclArrow_builds)
        tv6_first.setOnClickListener(oclArrow_builds)
        tv6_second.setOnClickListener(oclArrow_builds)
        tv6_neutral_items_title.setOnClickListener(oclArrow_builds)
        tv6_counter_items_title.setOnClickListener(oclArrow_builds)
        ll6_svoy_build_panel.setOnClickListener(oclArrow_builds)
        ll6_first_build_panel.setOnClickListener(oclArrow_builds)
        ll6_second_build_panel.setOnClickListener(oclArrow_builds)
        ll6_counter_items_panel.setOnClickListener(oclArrow_builds)
        ll6_neutral_items_panel.setOnClickListener(oclArrow_builds)
        iv6_arrow1.setOnClickListener(oclArrow_builds)
        iv6_arrow2.setOnClickListener(oclArrow_builds)
        iv6_arrow3.setOnClickListener(oclArrow_builds)
        iv6_arrow4.setOnClickListener(oclArrow_builds)
        iv6_arrow5.setOnClickListener(oclArrow_builds)

        iv6_enemy1.setOnClickListener(oclShowEnemyTeamBuilderDialog)
        iv6_enemy2.setOnClickListener(oclShowEnemyTeamBuilderDialog)
        iv6_enemy3.setOnClickListener(oclShowEnemyTeamBuilderDialog)
        iv6_enemy4.setOnClickListener(oclShowEnemyTeamBuilderDialog)
        iv6_enemy5.setOnClickListener(oclShowEnemyTeamBuilderDialog)

        // A long press on the first-build arrow writes the saved builds out as XML attribute lines
        // through olclDima.
        iv6_arrow2.setOnLongClickListener(olclDima)

        btn6.setOnClickListener(ocl_svoy_io)
        iv6_information.setOnClickListener {
            DialogInfo().showInfoDialog(
                requireContext(),
                DialogInfoData.COUNTER_ITEMS_INFO
            )
        }

        // fillViews needs every view above bound, and xml set, before it runs.
        fillViews(v)

        return v
    }

    private fun fillViews(v: View) {
        // hero is the icon name from the XML. It names the save file and is matched against the
        // updated_builds list.
        hero = xmlParser.getParamFromXml("hero", "icon")
        if (ver == 2) hero = "d2_$hero"

        lParams6 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Weight 1 spreads the icons in a row evenly across its width.
        lParams6.weight = (1).toFloat()
        lParams63 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lParams63.setMargins(0, 0, 10, 0)//left,top,right,bottom

        // Version 1 has no counter or neutral items, so their panels and titles are removed from
        // the layout.
        if (ver == 1) {
            ll6_counter_items_panel.visibility = View.GONE
            ll6_counter_items.visibility = View.GONE
            ll6_better_neutral_items.visibility = View.GONE
            ll6_neutral_items_panel.visibility = View.GONE
            tv6_neutral_items_title.visibility = View.GONE
        }

        // Build 0 reads the params start_buy, middle_buy, end_buy and buy1_des; build 1 reads
        // start_buy1, middle_buy1, end_buy1 and buy2_des.
        val ib1: ItemBuild = makeItemBuild(0)
        val ib2: ItemBuild = makeItemBuild(1)

        tv6_ib1_des.text = ib1.description
        tv6_ib2_des.text = ib2.description

        // The seventh slot is made visible only when a stage lists seven items. Each stage must
        // list at most seven items, because fillItemBuild indexes the view list by item position.
        fillItemBuild(listOf(iv6_sb1, iv6_sb2, iv6_sb3, iv6_sb4, iv6_sb5, iv6_sb6, iv6_sb7), ib1.start_buy)
        fillItemBuild(listOf(iv6_mb1, iv6_mb2, iv6_mb3, iv6_mb4, iv6_mb5, iv6_mb6, iv6_mb7), ib1.middle_buy)
        fillItemBuild(listOf(iv6_eb1, iv6_eb2, iv6_eb3, iv6_eb4, iv6_eb5, iv6_eb6, iv6_eb7), ib1.end_buy)
        fillItemBuild(listOf(iv6_sb21, iv6_sb22, iv6_sb23, iv6_sb24, iv6_sb25, iv6_sb26, iv6_sb27), ib2.start_buy)
        fillItemBuild(listOf(iv6_mb21, iv6_mb22, iv6_mb23, iv6_mb24, iv6_mb25, iv6_mb26, iv6_mb27), ib2.middle_buy)
        fillItemBuild(listOf(iv6_eb21, iv6_eb22, iv6_eb23, iv6_eb24, iv6_eb25, iv6_eb26, iv6_eb27), ib2.end_buy)

        // Kotlin's split always returns at least one element, so with ver 2 the list is never
        // empty and the block below runs even when the parameter is blank.
        var neutral_items: List<String> = emptyList<String>()
        if (ver == 2) {
            neutral_items =
                xmlParser.getParamFromXml("hero", "neutrl_items").split(",")
        }

        var lastLL: LinearLayout? = null
        if (neutral_items.isNotEmpty()) {
            lastLL = ll6_neutral_items1
            // The index picks the row: 0–6 go to row 1, 7–13 to row 2, 14–20 to row 3 and anything
            // later to row 4. With 10 items, indices 7 to 9 land in row 2.
            for (i in neutral_items.indices) {
                val iv: ImageView = ImageView(context)
                iv.setImageResource(
                    resources.getIdentifier(
                        "d2_" + neutral_items[i],
                        "drawable",
                        requireContext().packageName
                    )
                )
                // The tag carries the drawable name so that oclArts can open the matching item.
                iv.tag = "d2_" + neutral_items[i]
                iv.setOnClickListener(oclArts)
                iv.setPadding(5, 0, 5, 0)
                when (i) {
                    in 0..6 -> {
                        ll6_neutral_items1.addView(iv, lParams6)
                        lastLL = ll6_neutral_items1
                    }
                    in 7..13 -> {
                        ll6_neutral_items2.addView(iv, lParams6)
                        lastLL = ll6_neutral_items2
                    }
                    in 14..20 -> {
                        ll6_neutral_items3.addView(iv, lParams6)
                        lastLL = ll6_neutral_items3
                    }
                    else -> {
                        ll6_neutral_items4.addView(iv, lParams6)
                        lastLL = ll6_neutral_items4
                    }
                }

            }
            // Pads the last row to seven with placeholder icons. 10 items give 7 - 3 = 4 blanks;
            // 14 items give 7 - 0 = 7, which is reset to 0 because the row is already full.
            var empty_icons =
                7 - (neutral_items.size % 7) //Проверяем итоговое количество вещей в ll_neutrl_items_4
            if (empty_icons == 7) {
                empty_icons = 0
            }
            // Row 4 is never padded, since it can hold more than seven items.
            if (lastLL != ll6_neutral_items4) {
                lastLL?.let { fillEmptyIcons(empty_icons, it) }
            }
        }

        buildCounterItems()

        // Applies only when the build's hero name contains h_lone_druid and ver is 2. Six extra
        // rows are shown and filled from the params ending in _b: the first build goes into rows
        // 61_1, 63_1 and 65_1, and the second build into rows 62_1, 64_1 and 66_1.
        if (ib1.hero_name.contains("h_lone_druid") && ver == 2) {
            val llSixth61_1: LinearLayout = v.findViewById(R.id.llSixth61_1)
            val llSixth62_1: LinearLayout = v.findViewById(R.id.llSixth62_1)
            val llSixth63_1: LinearLayout = v.findViewById(R.id.llSixth63_1)
            val llSixth64_1: LinearLayout = v.findViewById(R.id.llSixth64_1)
            val llSixth65_1: LinearLayout = v.findViewById(R.id.llSixth65_1)
            val llSixth66_1: LinearLayout = v.findViewById(R.id.llSixth66_1)
            llSixth61_1.visibility = View.VISIBLE
            llSixth62_1.visibility = View.VISIBLE
            llSixth63_1.visibility = View.VISIBLE
            llSixth64_1.visibility = View.VISIBLE
            llSixth65_1.visibility = View.VISIBLE
            llSixth66_1.visibility = View.VISIBLE
            val sb_bear: List<String> =
                xmlParser.getParamFromXml("hero", "start_buy_b").split(",")
            val mb_bear: List<String> =
                xmlParser.getParamFromXml("hero", "middle_buy_b").split(",")
            val eb_bear: List<String> =
                xmlParser.getParamFromXml("hero", "end_buy_b").split(",")
            val sb1_bear: List<String> =
                xmlParser.getParamFromXml("hero", "start_buy1_b").split(",")
            val mb1_bear: List<String> =
                xmlParser.getParamFromXml("hero", "middle_buy1_b").split(",")
            val eb1_bear: List<String> =
                xmlParser.getParamFromXml("hero", "end_buy1_b").split(",")
            fillBearsItemBuild(sb_bear, llSixth61_1)
            fillBearsItemBuild(mb_bear, llSixth63_1)
            fillBearsItemBuild(eb_bear, llSixth65_1)
            fillBearsItemBuild(sb1_bear, llSixth62_1)
            fillBearsItemBuild(mb1_bear, llSixth64_1)
            fillBearsItemBuild(eb1_bear, llSixth66_1)
        }

        // updated_builds is a comma list of "hero:n" entries. n of 1 or 2 marks that build as new,
        // and an optional third field of "2" marks the second build as well. For example, "x:1:2"
        // shows both badges for hero x.
        if (preferences.getNotificationStatus()) {
            val updated_hero: String = resources.getString(R.string.updated_builds)
            for (hero: String in updated_hero.split(",")) {
                val hero1: List<String> = hero.split(":")
                if (hero1[0] == this.hero) {
                    if (hero1[1] == "1") {
                        tv6_first_new.visibility = View.VISIBLE
                    } else if (hero1[1] == "2") {
                        tv6_second_new.visibility = View.VISIBLE
                    }
                    if (hero1.size == 3 && hero1[2] == "2") {
                        tv6_second_new.visibility = View.VISIBLE
                    }
                }
            }
        }

        // IO_count restarts at 0 here and grows only from the file, so a missing file means no
        // saved builds.
        sdFile = fileOperation.createPathAndFile("/ItemOrder/", this.hero)
        IO_count = 0

        if (sdFile.exists()) {
            loaded_IO = fileOperation.readFile(sdFile).split("-=-")

            // When a saved file exists, the own-builds panel opens straight away.
            switchPanel.openPanel(iv6_arrow1, ll6_svoy_build_panel, ll6_svoy_add)

            IO_count = loaded_IO[0].toInt()

            try {

                // Lists were saved with List.toString, so each field looks like "[d2_a, d2_b]".
                // renameChecker maps old item names, the regex strips brackets and spaces, and
                // split gives ["d2_a", "d2_b"].
                loadedIB1 = ItemBuild(
                    hero,
                    1,
                    renameChecker(loaded_IO[1])
                        .replace("[\\[\\] ]".toRegex(), "").split(","),
                    renameChecker(loaded_IO[2])
                        .replace("[\\[\\] ]".toRegex(), "").split(","),
                    renameChecker(loaded_IO[3])
                        .replace("[\\[\\] ]".toRegex(), "").split(","),
                    loaded_IO[4]
                )

                // The second build's fields, indices 5 to 8, exist only when the count is above 1.
                if (IO_count > 1) {
                    loadedIB2 = ItemBuild(
                        hero,
                        2,
                        renameChecker(loaded_IO[5])
                            .replace("[\\[\\] ]".toRegex(), "").split(","),
                        renameChecker(loaded_IO[6])
                            .replace("[\\[\\] ]".toRegex(), "").split(","),
                        renameChecker(loaded_IO[7])
                            .replace("[\\[\\] ]".toRegex(), "").split(","),
                        loaded_IO[8]
                    )
                }

                // One inflated row per saved build, so there are at most two rows.
                for (i in 0 until IO_count) {

                    val itemView: View =
                        layoutInflater.inflate(
                            R.layout.i_item_order,
                            ll6_svoy_io, false
                        )
                    val tv5: TextView = itemView.findViewById(R.id.i_io_tv5)
                    val io_yes: ImageButton = itemView.findViewById(R.id.i_io_yes)
                    val io_no: ImageButton = itemView.findViewById(R.id.i_io_no)
                    val iv1: ImageView = itemView.findViewById(R.id.i_iv_sb1)
                    val iv2: ImageView = itemView.findViewById(R.id.i_iv_sb2)
                    val iv3: ImageView = itemView.findViewById(R.id.i_iv_sb3)
                    val iv4: ImageView = itemView.findViewById(R.id.i_iv_sb4)
                    val iv5: ImageView = itemView.findViewById(R.id.i_iv_sb5)
                    val iv6: ImageView = itemView.findViewById(R.id.i_iv_sb6)
                    val iv7: ImageView = itemView.findViewById(R.id.i_iv_mb1)
                    val iv8: ImageView = itemView.findViewById(R.id.i_iv_mb2)
                    val iv9: ImageView = itemView.findViewById(R.id.i_iv_mb3)
                    val iv10: ImageView = itemView.findViewById(R.id.i_iv_mb4)
                    val iv11: ImageView = itemView.findViewById(R.id.i_iv_mb5)
                    val iv12: ImageView = itemView.findViewById(R.id.i_iv_mb6)
                    val iv13: ImageView = itemView.findViewById(R.id.i_iv_eb1)
                    val iv14: ImageView = itemView.findViewById(R.id.i_iv_eb2)
                    val iv15: ImageView = itemView.findViewById(R.id.i_iv_eb3)
                    val iv16: ImageView = itemView.findViewById(R.id.i_iv_eb4)
                    val iv17: ImageView = itemView.findViewById(R.id.i_iv_eb5)
                    val iv18: ImageView = itemView.findViewById(R.id.i_iv_eb6)

                    // The row's yes button becomes an edit pencil that reopens ItemsListActivity
                    // for this build, and the no button is hidden.
                    io_yes.setImageResource(R.drawable.pencil)
                    io_yes.setPadding(25, 10, 25, 10)
                    io_yes.layoutParams = lParams63
                    IO_consist = 1
                    io_yes.setOnClickListener(ocl_edit_IO)
                    io_no.visibility = View.GONE

                    tv5.setOnClickListener(ocl_IO_des)
                    var ib: ItemBuild = ItemBuild()
                    // The tags "1" and "2" on the description label and on the edit button are how
                    // ocl_IO_des and ocl_edit_IO find the loaded build that a tap belongs to.
                    when (i) {
                        0 -> {
                            tv5.tag = "1"
                            io_yes.tag = "1"
                            ib = loadedIB1
                        }
                        1 -> {
                            tv5.tag = "2"
                            io_yes.tag = "2"
                            ib = loadedIB2
                        }
                    }

                    // Saved rows have six slots per stage, one fewer than the rows of the XML
                    // builds.
                    fillItemBuild(listOf(iv1, iv2, iv3, iv4, iv5, iv6), ib.start_buy)
                    fillItemBuild(listOf(iv7, iv8, iv9, iv10, iv11, iv12), ib.middle_buy)
                    fillItemBuild(listOf(iv13, iv14, iv15, iv16, iv17, iv18), ib.end_buy)

                    tv5.text = ib.description

                    // With two saved builds, the add button is hidden, which caps the saved builds
                    // at two.
                    if (IO_count > 1) {
                        btn6.visibility = View.GONE
                    }
                    ll6_svoy_io.addView(itemView)

                }
            } catch (e: NullPointerException) {
                // A NullPointerException while building rows is logged and ends the loop; rows
                // already added stay in place.
                e.printStackTrace()
            }

        }

        // The own-builds panel is shown whenever at least one saved build was loaded.
        if (IO_count > 0) {
            ll6_svoy_build_panel.visibility = View.VISIBLE
        }
    }

    /**
     * Assigned in the init block below. Init blocks and property initializers run during
     * construction in the order they appear.
     */
    private lateinit var ocl_IO_des: View.OnClickListener

    init {
        // Opens a text prompt for a saved build's description. On confirm it updates the label and
        // the matching loaded build, then rewrites the whole save file.
        ocl_IO_des = View.OnClickListener {

            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.i_dialog_promt, null)

            val mDialogBuilder = AlertDialog.Builder(
                context,
                android.R.style.Theme_Material_Dialog_Alert
            )
            mDialogBuilder.setView(v)
            val userInput = v.findViewById<EditText>(R.id.input_text)
            val tv: TextView = (it as TextView)
            // The add_des placeholder is not copied into the input, so the user starts with an
            // empty field.
            if (tv.text.toString() != resources.getString(R.string.add_des)) {
                userInput.setText(tv.text.toString())
            }
            mDialogBuilder
                .setCancelable(false)
                .setPositiveButton(
                    R.string.yes
                ) { _, _ ->
                    tv.text = userInput.text
                    // The label's tag picks the build, and the placeholder text is not stored as a
                    // description.
                    if (tv.tag == "1" && tv.text != resources.getText(R.string.add_des)) {
                        loadedIB1.description = tv.text.toString()
                    }
                    if (tv.tag == "2" && tv.text != resources.getText(R.string.add_des)) {
                        loadedIB2.description = tv.text.toString()
                    }
                    // Rebuilds the file in the same "-=-" layout that fillViews parses, with both
                    // builds when two exist.
                    if (IO_count == 1) {
                        save_IO = (IO_count.toString() + "-=-"
                                + loadedIB1.start_buy + "-=-"
                                + loadedIB1.middle_buy + "-=-"
                                + loadedIB1.end_buy + "-=-"
                                + loadedIB1.description)
                    } else if (IO_count == 2) {
                        save_IO = (IO_count.toString() + "-=-"
                                + loadedIB1.start_buy + "-=-"
                                + loadedIB1.middle_buy + "-=-"
                                + loadedIB1.end_buy + "-=-"
                                + loadedIB1.description + "-=-"
                                + loadedIB2.start_buy + "-=-"
                                + loadedIB2.middle_buy + "-=-"
                                + loadedIB2.end_buy + "-=-"
                                + loadedIB2.description)
                    }
                    fileOperation.writeFile(sdFile, save_IO)
                }
                .setNegativeButton(
                    R.string.no
                ) { dialog, _ -> dialog.cancel() }
            val alertDialog: AlertDialog = mDialogBuilder.create()
            alertDialog.show()

        }
    }

    /**
     * Opens ItemsListActivity to create a new build. IO_n is the slot it will take, count + 1, and
     * the "new" lists ask for an empty build.
     */
    private var ocl_svoy_io: View.OnClickListener = View.OnClickListener {

        val intent6 = Intent(context, ItemsListActivity::class.java)
        intent6.putExtra("addIO", true)
        intent6.putExtra("sb", "new")
        intent6.putExtra("mb", "new")
        intent6.putExtra("eb", "new")
        intent6.putExtra("IO_n", IO_count + 1)
        intent6.putExtra("IO_consist", 0)
        resultLauncher.launch(intent6)

    }

    /**
     * Opens details for a tapped icon, using the drawable name stored in the view's tag.
     */
    private var oclArts: View.OnClickListener = object : View.OnClickListener {
        var intent61: Intent? = null
        override fun onClick(v: View) {
            var uri: String = v.tag.toString()
            // The dagon_x5 icon shares the details of plain dagon.
            if (uri == "d2_it_d_dagon_x5") {
                uri = "d2_it_d_dagon"
            }
            // The details are looked up as an xml resource with the same name as the drawable.
            val imageResource: Int =
                resources.getIdentifier(uri, "xml", requireContext().packageName)
            // Names starting with it_d or d2_it_d open an item dialog; every other name opens
            // ItemActivity with the xml resource id.
            if (uri.startsWith("d2_it_d") || uri.startsWith("it_d")) {
                DialogItem().showItemDialog(context!!, imageResource)
            } else {
                intent61 = Intent(context, ItemActivity::class.java)
                intent61!!.putExtra("xml", imageResource)
                startActivity(intent61!!)
            }
        }
    }

    /**
     * Opens ItemsListActivity to edit a saved build. The button's tag "1" selects build 1, and any
     * other tag selects build 2.
     */
    private var ocl_edit_IO: View.OnClickListener = View.OnClickListener { v: View ->
        val mainIntent = Intent(context, ItemsListActivity::class.java)
        mainIntent.putExtra("addIO", true)
        mainIntent.putExtra("IO_consist", IO_consist)
        var ibReturn: ItemBuild = ItemBuild()
        when (v.tag) {
            "1" -> {
                ibReturn = loadedIB1
                mainIntent.putExtra("IO_n", 1)
            }
            else -> {
                ibReturn = loadedIB2
                mainIntent.putExtra("IO_n", 2)
            }
        }
        // The lists are sent in List.toString form, "[a, b]", the same form the save file uses,
        // and come back as IO_s, IO_m and IO_l.
        mainIntent.putExtra("sb", ibReturn.start_buy.toString())
        mainIntent.putExtra("mb", ibReturn.middle_buy.toString())
        mainIntent.putExtra("eb", ibReturn.end_buy.toString())
        resultLauncher.launch(mainIntent)
    }

    /**
     * Toggles the panel that owns the tapped view. The arrow's tag holds the panel's state, and
     * switchPanel changes the arrow, the header and the content together.
     */
    private var oclArrow_builds: View.OnClickListener? = View.OnClickListener { v: View ->
        if (v.id == R.id.ll6_svoy_build_panel || v.id == R.id.tv6_svoy || v.id == R.id.iv6_arrow1) {
            if (iv6_arrow1.tag.toString() == "closed") {
                switchPanel.openPanel(iv6_arrow1, ll6_svoy_build_panel, ll6_svoy_add)
            } else {
                switchPanel.closePanel(iv6_arrow1, ll6_svoy_build_panel, ll6_svoy_add)
            }
        }
        if (v.id == R.id.ll6_first_build_panel || v.id == R.id.tv6_first || v.id == R.id.iv6_arrow2) {
            if (iv6_arrow2.tag.toString() == "closed") {
                switchPanel.openPanel(iv6_arrow2, ll6_first_build_panel, ll6_first_build)
            } else {
                switchPanel.closePanel(iv6_arrow2, ll6_first_build_panel, ll6_first_build)
            }
        }
        if (v.id == R.id.ll6_second_build_panel || v.id == R.id.tv6_second || v.id == R.id.iv6_arrow3) {
            if (iv6_arrow3.tag.toString() == "closed") {
                switchPanel.openPanel(iv6_arrow3, ll6_second_build_panel, ll6_second_build)
            } else {
                switchPanel.closePanel(iv6_arrow3, ll6_second_build_panel, ll6_second_build)
            }
        }
        if (v.id == R.id.ll6_counter_items_panel || v.id == R.id.tv6_counter_items_title || v.id == R.id.iv6_arrow4) {
            if (iv6_arrow4.tag.toString() == "closed") {
                switchPanel.openPanel(iv6_arrow4, ll6_counter_items_panel, ll6_counter_items)
            } else {
                switchPanel.closePanel(iv6_arrow4, ll6_counter_items_panel, ll6_counter_items)
            }
        }
        if (v.id == R.id.ll6_neutral_items_panel || v.id == R.id.tv6_neutral_items_title || v.id == R.id.iv6_arrow5) {
            if (iv6_arrow5.tag.toString() == "closed") {
                switchPanel.openPanel(
                    iv6_arrow5,
                    ll6_neutral_items_panel,
                    ll6_better_neutral_items
                )
            } else {
                switchPanel.closePanel(
                    iv6_arrow5,
                    ll6_neutral_items_panel,
                    ll6_better_neutral_items
                )
            }
        }
    }

    private var oclShowEnemyTeamBuilderDialog: View.OnClickListener? = View.OnClickListener {

            // The fragment's context is passed as the parameter. The callback is registered so that
            // updateCounterItems runs when the team changes.
            val collectEnemyTeamUseCase: CollectEnemyTeamUseCase by inject(
                parameters = HeroBuildsEnemyTeamParameters(this)
            )
            // The dialog is shown first, and this fragment is then registered to receive
            // updateCounterItems.
            collectEnemyTeamUseCase.showEnemyTeamBuilderDialog()
            collectEnemyTeamUseCase.registerCallBack(this)
    }

    /**
     * Formats both saved builds as XML attribute lines headed by the hero name and writes them to
     * the file SamBuilds under /Sam/.
     */
    private var olclDima: View.OnLongClickListener? = View.OnLongClickListener {

        val sb: String = ("start_buy=\"" + clear_text_Dima(loadedIB1.start_buy.toString()) + "\"")
        val mb: String = ("middle_buy=\"" + clear_text_Dima(loadedIB1.middle_buy.toString()) + "\"")
        val eb: String = ("end_buy=\"" + clear_text_Dima(loadedIB1.end_buy.toString()) + "\"")
        val sb1: String = ("start_buy1=\"" + clear_text_Dima(loadedIB2.start_buy.toString()) + "\"")
        val mb1: String = ("middle_buy1=\"" + clear_text_Dima(loadedIB2.middle_buy.toString()) + "\"")
        val eb1: String = ("end_buy1=\"" + clear_text_Dima(loadedIB2.end_buy.toString()) + "\"")
        // Example: a first build with the start list [d2_a, d2_b] gives the line start_buy="a,b".
        // The second build is added only when its description is not empty.
        var builds: String = ("    $sb \n    $mb \n    $eb \n    buy1_des=\" ${loadedIB1.description} \" \n    eng_buy1_des=\"\"")
        if (loadedIB2.description != "") {
            builds += " \n\n    $sb1 \n    $mb1 \n    $eb1 \n    buy2_des=\"${loadedIB2.description}\" \n    eng_buy2_des=\"\""
        }
        builds = "\n\n$hero\n\n$builds"
        // The toast only confirms that the long press was handled.
        Toast.makeText(context, "!", Toast.LENGTH_SHORT).show()
        val samBuildsFile = fileOperation.createPathAndFile("/Sam/", "SamBuilds")
        fileOperation.writeFile(samBuildsFile, builds, true)
        // Returning true consumes the long press, so no click follows it.
        true
    }

    /**
     * Turns a List.toString value into a bare comma list. "[d2_a, d2_b, null]" loses the d2_
     * prefixes, then the brackets and spaces, and then ",null", which leaves "a,b".
     */
    private fun clear_text_Dima(s: String): String {
        var new_s: String = s.replace("d2_".toRegex(), "")
        new_s = new_s.replace("[\\[\\] ]".toRegex(), "")
        new_s = new_s.replace(",null".toRegex(), "")
        return new_s
    }

    /**
     * The getters and setters below swap only the listener fields. Views bound in onCreateView
     * keep the listener they were given, while icons created later read the field when they are
     * built.
     */
    fun getOcl_IO_des(): View.OnClickListener {
        return ocl_IO_des
    }

    fun setOcl_IO_des(ocl_IO_des: View.OnClickListener) {
        this.ocl_IO_des = ocl_IO_des
    }

    fun getOcl_svoy_io(): View.OnClickListener {
        return ocl_svoy_io
    }

    fun setOcl_svoy_io(ocl_svoy_io: View.OnClickListener) {
        this.ocl_svoy_io = ocl_svoy_io
    }

    fun getOclArts(): View.OnClickListener {
        return oclArts
    }

    fun setOclArts(oclArts: View.OnClickListener) {
        this.oclArts = oclArts
    }

    fun getOcl_edit_IO(): View.OnClickListener {
        return ocl_edit_IO
    }

    fun setOcl_edit_IO(ocl_edit_IO: View.OnClickListener) {
        this.ocl_edit_IO = ocl_edit_IO
    }

    fun getOclArrow_builds(): View.OnClickListener? {
        return oclArrow_builds
    }

    fun setOclArrow_builds(oclArrow_builds: View.OnClickListener?) {
        this.oclArrow_builds = oclArrow_builds
    }

    fun getOclShowEnemyTeamBuilderDialog(): View.OnClickListener? {
        return oclShowEnemyTeamBuilderDialog
    }

    fun setOclShowEnemyTeamBuilderDialog(oclShowEnemyTeamBuilderDialog: View.OnClickListener?) {
        this.oclShowEnemyTeamBuilderDialog = oclShowEnemyTeamBuilderDialog
    }

    fun getOlclDima(): View.OnLongClickListener? {
        return olclDima
    }

    fun setOlclDima(olclDima: View.OnLongClickListener?) {
        this.olclDima = olclDima
    }

    /**
     * Launch sites read resultLauncher at click time, so a replacement takes effect on the next
     * launch.
     */
    fun getResultLauncher(): ActivityResultLauncher<Intent> {
        return resultLauncher
    }

    fun setResultLauncher(resultLauncher: ActivityResultLauncher<Intent>) {
        this.resultLauncher = resultLauncher
    }

    /**
     * Registered in the init block during construction. AndroidX requires
     * registerForActivityResult to be called before the fragment is created.
     */
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    init {
        // IO_edit 1 means an existing build was edited, 2 means a build was deleted and any other
        // value means a new build was added. IO_n names the build, and IO_s, IO_m and IO_l carry
        // its start, middle and end lists.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = result.data
                    if (data != null) {
                        if (data.getIntExtra("IO_edit", 0) == 1) {
                            // Only the edited build takes the returned lists; the other build and
                            // both descriptions come from the loaded builds.
                            if (data.getIntExtra("IO_n", 0) == 1) {  //Если изменился первый ордер

                                if (IO_count == 1) {

                                    save_IO = (IO_count.toString() + "-=-"
                                            + data.getStringExtra("IO_s") + "-=-"
                                            + data.getStringExtra("IO_m") + "-=-"
                                            + data.getStringExtra("IO_l") + "-=-"
                                            + loadedIB1.description)

                                } else {
                                    // With two builds, the edited first build is saved next to the
                                    // unchanged second one.
                                    save_IO = (IO_count.toString() + "-=-"
                                            + data.getStringExtra("IO_s") + "-=-"
                                            + data.getStringExtra("IO_m") + "-=-"
                                            + data.getStringExtra("IO_l") + "-=-"
                                            + loadedIB1.description + "-=-"
                                            + loadedIB2.start_buy + "-=-"
                                            + loadedIB2.middle_buy + "-=-"
                                            + loadedIB2.end_buy + "-=-"
                                            + loadedIB2.description)
                                }
                            } else { //Или второй
                                // The edited build is the second one, so the first build is
                                // written unchanged.
                                save_IO = (IO_count.toString() + "-=-"
                                        + loadedIB1.start_buy + "-=-"
                                        + loadedIB1.middle_buy + "-=-"
                                        + loadedIB1.end_buy + "-=-"
                                        + loadedIB1.description + "-=-"
                                        + data.getStringExtra("IO_s") + "-=-"
                                        + data.getStringExtra("IO_m") + "-=-"
                                        + data.getStringExtra("IO_l") + "-=-"
                                        + loadedIB2.description)
                            }

                            // Edited strings are stored as they come back, so they must keep the
                            // "[a, b]" form for fillViews to parse them.
                            fileOperation.writeFile(sdFile, save_IO)

                        } else if (data.getIntExtra("IO_edit", 0) == 2) {

                            // Deleting one of two builds keeps the survivor and writes it as build
                            // 1, with the count now 1.
                            if (IO_count == 2) {
                                IO_count--
                                if (data.getIntExtra("IO_n", 0) == 1) {
                                    save_IO = (IO_count.toString() + "-=-"
                                            + loadedIB2.start_buy + "-=-"
                                            + loadedIB2.middle_buy + "-=-"
                                            + loadedIB2.end_buy + "-=-"
                                            + loadedIB2.description)
                                } else if (data.getIntExtra("IO_n", 0) == 2) {
                                    save_IO = (IO_count.toString() + "-=-"
                                            + loadedIB1.start_buy + "-=-"
                                            + loadedIB1.middle_buy + "-=-"
                                            + loadedIB1.end_buy + "-=-"
                                            + loadedIB1.description)
                                }

                            } else if (IO_count == 1) {
                                // Deleting the only build collapses the own-builds panel and
                                // resets its arrow to closed.
                                if (data.getIntExtra("IO_n", 0) == 1) {
                                    save_IO = ""
                                    IO_count--
                                    ll6_svoy_build_panel.visibility = View.GONE
                                    iv6_arrow1.tag = "closed"
                                    iv6_arrow1.setImageResource(R.drawable.down_black)
                                    ll6_svoy_build_panel.setBackgroundResource(R.drawable.btn1)
                                    ll6_svoy_add.visibility = View.GONE
                                }
                            }
                            // A count of 0 removes the file, so the next fillViews finds no saved
                            // builds.
                            if (IO_count == 0) {
                                fileOperation.delFile(sdFile)
                            } else if (IO_count == 1) {
                                fileOperation.writeFile(sdFile, save_IO)
                            }
                        } else { //Если добавили новый ордер
                            // The new build fills the next free slot: slot 1 when none exist, slot
                            // 2 when one does. The returned strings are split into lists, so
                            // List.toString writes them back in bracket form.
                            if (IO_count == 0) {
                                loadedIB1.start_buy = data.getStringExtra("IO_s")!!.split(",")
                                loadedIB1.middle_buy = data.getStringExtra("IO_m")!!.split(",")
                                loadedIB1.end_buy = data.getStringExtra("IO_l")!!.split(",")
                            }
                            if (IO_count == 1) {
                                loadedIB2.start_buy = data.getStringExtra("IO_s")!!.split(",")
                                loadedIB2.middle_buy = data.getStringExtra("IO_m")!!.split(",")
                                loadedIB2.end_buy = data.getStringExtra("IO_l")!!.split(",")
                            }
                            // At most two builds are kept, and a third add writes nothing. A new
                            // build's description starts as the add_des placeholder, which
                            // ocl_IO_des treats as empty.
                            if (IO_count < 2) {
                                IO_count++
                                if (IO_count == 1) {
                                    save_IO = (IO_count.toString() + "-=-"
                                            + loadedIB1.start_buy + "-=-"
                                            + loadedIB1.middle_buy + "-=-"
                                            + loadedIB1.end_buy + "-=-"
                                            + resources.getString(R.string.add_des))
                                } else {
                                    save_IO = (IO_count.toString() + "-=-"
                                            + loadedIB1.start_buy + "-=-"
                                            + loadedIB1.middle_buy + "-=-"
                                            + loadedIB1.end_buy + "-=-"
                                            + loadedIB1.description + "-=-"
                                            + loadedIB2.start_buy + "-=-"
                                            + loadedIB2.middle_buy + "-=-"
                                            + loadedIB2.end_buy + "-=-"
                                            + resources.getString(R.string.add_des))
                                }

                                fileOperation.writeFile(sdFile, save_IO)
                            }
                        }

                        // A fresh fragment re-reads the file, so new rows, changed icons and
                        // button visibility all come from disk and are not patched in place.
                        reloadFragment()
                    }
                }
            }
    }

    /**
     * Replaces this fragment in hero_place_fragment with a new instance, tagged with the
     * HeroActivity class name, and pushes the change onto the back stack.
     */
    private fun reloadFragment() {
        val fragment6_hero1: Fragment = HeroBuildsFragment()
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.hero_place_fragment,
                fragment6_hero1,
                HeroActivity::class.java.name
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * Adds one clickable icon per name to the given row, using the d2_ prefix for both the
     * drawable and the tag.
     */
    private fun fillBearsItemBuild(item_order: List<String>, ll: LinearLayout) {
        for (s in item_order) {
            val iv = ImageView(context)
            iv.setImageResource(
                resources.getIdentifier(
                    "d2_$s",
                    "drawable",
                    requireContext().packageName
                )
            )
            iv.tag = "d2_$s"
            iv.setOnClickListener(oclArts)
            iv.setPadding(5, 0, 5, 0)
            // Rows with fewer than five items keep their natural widths; longer rows use weight 1
            // so that the icons share the width.
            if (item_order.size < 5) {
                ll.addView(iv)
            } else {
                ll.addView(iv, lParams6)
            }
        }
    }

    /**
     * Does nothing while no enemy team is stored. Otherwise it shows the five enemy icons, hides
     * the empty-state image and fills the counter rows from CounterItems.
     */
    private fun buildCounterItems() {
        if (preferences.getEnemyTeam() != "") {
            val enemyTeam2: String? = preferences.getEnemyTeam()
            // The stored team is a comma list of drawable names and must hold at least five
            // entries, one per enemy slot.
            val enemy_hero_icon: List<String> = enemyTeam2!!.split(",")
            val context = requireContext()
            iv6_counter_items_empty.visibility = View.GONE
            iv6_enemy1.setImageResource(
                resources.getIdentifier(
                    enemy_hero_icon[0],
                    "drawable",
                    requireContext().packageName
                )
            )
            iv6_enemy2.setImageResource(
                resources.getIdentifier(
                    enemy_hero_icon[1],
                    "drawable",
                    requireContext().packageName
                )
            )
            iv6_enemy3.setImageResource(
                resources.getIdentifier(
                    enemy_hero_icon[2],
                    "drawable",
                    requireContext().packageName
                )
            )
            iv6_enemy4.setImageResource(
                resources.getIdentifier(
                    enemy_hero_icon[3],
                    "drawable",
                    requireContext().packageName
                )
            )
            iv6_enemy5.setImageResource(
                resources.getIdentifier(
                    enemy_hero_icon[4],
                    "drawable",
                    requireContext().packageName
                )
            )

            // The returned names have no prefix; d2_ is added below for both the drawable and the
            // tag.
            val counter_items: List<String> = CounterItems(preferences.getEnemyTeam()!!, context).calculateCounterItems()

            // ll starts as a detached layout. With no counter items it stays that way, and 7 - 0 =
            // 7 becomes 0 placeholders, so nothing is added.
            var ll: LinearLayout? = LinearLayout(context)
            for (i in counter_items.indices) {
                val iv = ImageView(requireContext())
                iv.setImageResource(
                    resources.getIdentifier(
                        "d2_" + counter_items[i],
                        "drawable",
                        requireContext().packageName
                    )
                )
                iv.tag = "d2_" + counter_items[i]
                iv.setOnClickListener(oclArts)
                iv.setPadding(5, 0, 5, 0) //left, top, right, bottom

                // Rows take indices 0–6 and 7–13, and row 3 takes every index from 14 on.
                when (i) {
                    in 0..6 -> {
                        ll6_counter_items1.addView(iv, lParams6); ll = ll6_counter_items1
                    }
                    in 7..13 -> {
                        ll6_counter_items2.addView(iv, lParams6); ll = ll6_counter_items2
                    }
                    else -> {
                        ll6_counter_items3.addView(iv, lParams6); ll = ll6_counter_items3
                    }
                }
            }
            // Pads the last used row to seven: 16 items leave 2 in row 3, giving 5 blanks, and 7
            // or 14 items give none.
            var empty_icons = 7 - (counter_items.size % 7)
            if (empty_icons == 7) {
                empty_icons = 0
            }
            fillEmptyIcons(empty_icons, ll!!)
        }
    }

    /**
     * Called through UpdateEnemyTeam after the team changes. The rows are cleared first, because
     * buildCounterItems only appends.
     */
    override fun updateCounterItems() {
        ll6_counter_items1.removeAllViews()
        ll6_counter_items2.removeAllViews()
        ll6_counter_items3.removeAllViews()
        buildCounterItems()

    }

    /**
     * Adds placeholder icons with the same weight and padding as real icons, so that a partial row
     * lines up with the full rows.
     */
    private fun fillEmptyIcons(empty_icons: Int, ll_last: LinearLayout) {
        for (j in 0 until empty_icons) {
            val iv = ImageView(context)
            iv.setImageResource(R.drawable.d2_empty_item)
            iv.setPadding(5, 0, 5, 0)
            ll_last.addView(iv, lParams6)
        }
    }

    /**
     * Sets each slot by position from the drawable names and tags it for oclArts. Slots past the
     * list's length keep their layout state, and the list must not be longer than the views.
     */
    private fun fillItemBuild(ivList: List<ImageView>, item_build: List<String>) {
        for (i in item_build.indices) {
            val iv = ivList[i]
            if (i == 6) ivList[i].visibility = View.VISIBLE
            iv.setImageResource(
                resources.getIdentifier(
                    item_build[i],
                    "drawable",
                    requireContext().packageName
                )
            )
            iv.tag = item_build[i]
            iv.setOnClickListener(oclArts)
        }
    }

    /**
     * Build 0 reads the unnumbered params and build 1 the params suffixed with 1, with
     * descriptions from buy1_des and buy2_des respectively.
     */
    private fun makeItemBuild(item_build_number: Int): ItemBuild {
        val ib: ItemBuild = ItemBuild(
            hero,
            item_build_number,
            getItemIconsByNames("start_buy", item_build_number),
            getItemIconsByNames("middle_buy", item_build_number),
            getItemIconsByNames("end_buy", item_build_number),
            getDescriptionByIBNumber(item_build_number)
        )
        return ib
    }

    /**
     * Maps item names found in old saved files to their current names. Pattern.quote makes each
     * name match literally: "[d2_it_s_blight_stone]" becomes "[d2_it_s_orb_of_blight]".
     */
    private fun renameChecker(itemIcons: String): String {
        var itemIcons1 = itemIcons
        if (itemIcons1.contains("it_d_ancient_janggo_of_endurance")) {
            itemIcons1 = itemIcons1.replace(
                Pattern.quote("it_d_ancient_janggo_of_endurance").toRegex(),
                "it_d_drum_of_endurance"
            )
        }
        if (itemIcons1.contains("it_s_blight_stone")) {
            itemIcons1 = itemIcons1.replace(
                Pattern.quote("it_s_blight_stone").toRegex(),
                "it_s_orb_of_blight"
            )
        }
        if (itemIcons1.contains("it_d_lothars_edge")) {
            itemIcons1 = itemIcons1.replace(
                Pattern.quote("it_d_lothars_edge").toRegex(),
                "it_d_shadow_blade"
            )
        }
        return itemIcons1
    }

    /**
     * Reads a comma list from the hero's XML. The number is appended only when it is not 0:
     * ("start_buy", 1) reads start_buy1, and with ver 2 "a,b" becomes ["d2_a", "d2_b"].
     */
    private fun getItemIconsByNames(param: String, ib_number: Int): List<String> {
        var param1 = param
        if (ib_number != 0) {
            param1 += ib_number
        }
        val items = xmlParser.getParamFromXml("hero", param1).split(",")
        val icons: MutableList<String> = ArrayList()
        for (item in items) {
            var item1: String = item
            if (ver == 2) {
                item1 = "d2_$item"
            }
            icons.add(item1)
        }
        return icons
    }

    /**
     * Build 0 reads buy1_des and build 1 reads buy2_des, in the language chosen by getParamByLang.
     */
    private fun getDescriptionByIBNumber(ib_number: Int): String {
        val param: String = if (ib_number != 0) "buy" + (ib_number + 1) + "_des" else "buy1_des"
        return xmlParser.getParamByLang("hero", param)
    }
}
