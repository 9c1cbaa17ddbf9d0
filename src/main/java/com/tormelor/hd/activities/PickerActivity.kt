/*
 * Runs a ten-slot hero draft screen: the user chooses a slot, then taps a hero in the searchable
 * ViewPager2 list, and the hero fills that slot. Each pick reads that hero's XML resource for its
 * friends, enemies and contr entries and folds them into five tiered lists, so heroes named by
 * more picks rise toward pick5; the merged recommendation row is then redrawn next to counter
 * items computed from the enemy slots. The pick handlers share state through pressed (slot to
 * hero), step (filled count) and current_slot, and each slot view's clickable flag marks whether
 * that slot is empty. A long press undoes one pick by clearing the tiers and replaying the
 * remaining picks, and the tenth pick opens a dialog that either opens HeroActivity for one of the
 * five allies or restarts the draft.
 */
package com.tormelor.hd.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.viewpager2.widget.ViewPager2
import com.tormelor.hd.R
import com.tormelor.hd.adapters.AdapterHeroList
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.dialogs.DialogInfo
import com.tormelor.hd.models.DialogInfoData
import com.tormelor.hd.units.AdDisplay
import com.tormelor.hd.units.Analytics
import com.tormelor.hd.units.CounterItems
import com.tormelor.hd.units.Search
import com.yandex.mobile.ads.banner.BannerAdView
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * buildHeroesList registers this activity on every new AdapterHeroList, so hero taps in the pager
 * arrive in onHeroClick.
 */
class PickerActivity : Activity(), AdapterHeroList.OnHeroClickListener {

    /**
     * The ten slot views also carry state: a slot counts as empty exactly while its view is
     * clickable, and a filled slot's tag holds its hero's resource name.
     */
    private lateinit var iv_pick_ally1: ImageView
    private lateinit var iv_pick_ally2: ImageView
    private lateinit var iv_pick_ally3: ImageView
    private lateinit var iv_pick_ally4: ImageView
    private lateinit var iv_pick_ally5: ImageView
    private lateinit var iv_pick_enemy1: ImageView
    private lateinit var iv_pick_enemy2: ImageView
    private lateinit var iv_pick_enemy3: ImageView
    private lateinit var iv_pick_enemy4: ImageView
    private lateinit var iv_pick_enemy5: ImageView
    private lateinit var iv_picker_back: ImageView
    private lateinit var viewPager_picker: ViewPager2
    private lateinit var sv_pick: HorizontalScrollView
    private lateinit var sv_counteritems: HorizontalScrollView
    private lateinit var picker_search_view: SearchView
    private lateinit var iv_information: ImageView
    private lateinit var lParams_pick: LinearLayout.LayoutParams
    private lateinit var lParams_p: LinearLayout.LayoutParams
    private lateinit var lParams_icons_line: LinearLayout.LayoutParams
    private lateinit var tv_pick1: TextView
    private lateinit var ll_pick: LinearLayout
    private lateinit var ll_counteritems: LinearLayout

    /**
     * Recommendation row rebuilt from the tiers on every pick; heroes already in pressed are
     * removed from it before display.
     */
    private val pick = mutableListOf<String>() // List for pick by step
    /**
     * Holds heroes named by exactly one pick so far; a hero named again moves up one tier, so
     * pickN means named by N picks.
     */
    private var pick1 = mutableListOf<String>() // List step one
    private var pick2 = mutableListOf<String>() // List step two
    private var pick3 = mutableListOf<String>() // List step three
    private var pick4 = mutableListOf<String>() // List step four
    /**
     * Top tier: a name already here stays when named again, so it also holds heroes named by more
     * than five picks.
     */
    private var pick5 = mutableListOf<String>() // List step five

    /**
     * Key is the slot index 0..9 and value is the hero name without the d2_ prefix; the hero list
     * filter, the counter items and the long press replay all read it.
     */
    private val pressed = mutableMapOf<Int, String>() // Pressed icons in viewPager (for remove)

    /**
     * Number of filled slots, 0 to 10; friends_and_enemies reads it before onHeroClick increments
     * it.
     */
    private var step = 0 // Step for build pick and remove pressed
    /**
     * Values 0..4 are the ally slots and 5..9 the enemy slots.
     */
    private var current_slot = 0 // Current slot from 0 to 9
    /**
     * Earliest time in millis at which onQueryTextChange may rebuild the list again.
     */
    private var delay_time = System.currentTimeMillis() // millis for search

    private val preferences by inject<Preferences>()
    /**
     * When this is 2, resource names get the d2_ prefix in removePressed, friends_and_enemies and
     * addIconsInLinearLayout.
     */
    private var ver = 2
    /**
     * A value of 1 turns on the banner ad in onCreate.
     */
    private var reklama = 1
    /**
     * Kept so that oclMyHero can dismiss the final hero choice dialog before leaving.
     */
    private var cageDialog: AlertDialog? = null

    /**
     * The new pick button of the final dialog also calls this with a null bundle, and
     * setContentView then inflates fresh slot views, so every view field and listener must be
     * bound again here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draw behind system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_picker)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // Load version and locale
        preferences.load(this)
        preferences.useLocale()
        // ver and reklama must be read before buildHeroesList and the ad block below, because both
        // depend on them.
        ver = preferences.getVer()
        reklama = preferences.getReklama()

        tv_pick1 = findViewById(R.id.tv_pick1)
        iv_information = findViewById(R.id.iv_information)
        iv_pick_ally1 = findViewById(R.id.iv_pick_ally1)
        iv_pick_ally2 = findViewById(R.id.iv_pick_ally2)
        iv_pick_ally3 = findViewById(R.id.iv_pick_ally3)
        iv_pick_ally4 = findViewById(R.id.iv_pick_ally4)
        iv_pick_ally5 = findViewById(R.id.iv_pick_ally5)
        iv_pick_enemy1 = findViewById(R.id.iv_pick_enemy1)
        iv_pick_enemy2 = findViewById(R.id.iv_pick_enemy2)
        iv_pick_enemy3 = findViewById(R.id.iv_pick_enemy3)
        iv_pick_enemy4 = findViewById(R.id.iv_pick_enemy4)
        iv_pick_enemy5 = findViewById(R.id.iv_pick_enemy5)
        iv_picker_back = findViewById(R.id.iv_picker_back)
        viewPager_picker = findViewById(R.id.viewPager_picker)
        sv_pick = findViewById(R.id.sv_pick)
        sv_counteritems = findViewById(R.id.sv_counteritems_picker)

        picker_search_view = findViewById(R.id.picker_search_view)
        picker_search_view.setOnQueryTextListener(onQueryTextListener)
        // Resolves the platform id of the SearchView's inner query text field, so that its typed
        // text can be drawn white.
        val searchSrcTextId = picker_search_view.context.resources
            .getIdentifier("android:id/search_src_text", null, null)
        picker_search_view.findViewById<TextView>(searchSrcTextId).setTextColor(Color.WHITE)

        // The info icon opens the picker help through DialogInfo.
        iv_information.setOnClickListener {
            val dialogInfo = DialogInfo()
            dialogInfo.showInfoDialog(this, DialogInfoData.PICKER_INFO)
        }

        ll_pick = findViewById(R.id.ll_pick)
        ll_counteritems = findViewById(R.id.ll_counteritems_picker)

        // Calculate iv width and height
        var width_icons_line = LinearLayout.LayoutParams.WRAP_CONTENT
        var height_icons_line: Int
        var margin = 3

        // Sizes are in pixels, and the size class comes from tv_pick1's tag set in the layout. By
        // default, landscape gives icons 120 wide and 80 high with margin 3, and portrait wraps
        // the width and fills the height. The tag "large" gives 210x140 in landscape or 230x160 in
        // portrait, with margin 5.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width_icons_line = 120
            height_icons_line = 80
        } else {
            height_icons_line = LinearLayout.LayoutParams.MATCH_PARENT
        }
        if (tv_pick1.tag.toString() == "large") {
            margin = 5
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height_icons_line = 140
                width_icons_line = 210
            } else {
                height_icons_line = 160
                width_icons_line = 230
            }
        }

        lParams_pick = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lParams_pick.weight = 1.0f
        val width_p: Int
        val height_p: Int

        // The tag "large10" overrides the size to 320 wide and 170 (landscape) or 210 (portrait)
        // high, with margin 7; any other tag keeps the sizes computed above.
        if (tv_pick1.tag.toString() == "large10") {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width_p = 320
                height_p = 170
            } else {
                width_p = 320
                height_p = 210
            }
            margin = 7
        } else {
            width_p = width_icons_line
            height_p = height_icons_line
        }
        lParams_p = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height_p)
        lParams_p.setMargins(margin, margin, margin, margin)
        // These params size every icon added to the recommendation and counter item rows,
        // including the empty placeholders added after a long press.
        lParams_icons_line = LinearLayout.LayoutParams(width_p, height_p) // For pick and counteritems
        lParams_icons_line.setMargins(margin, margin, margin, margin)

        // Set onClickListener
        iv_pick_ally1.setOnClickListener(oclCurrentSlot)
        iv_pick_ally2.setOnClickListener(oclCurrentSlot)
        iv_pick_ally3.setOnClickListener(oclCurrentSlot)
        iv_pick_ally4.setOnClickListener(oclCurrentSlot)
        iv_pick_ally5.setOnClickListener(oclCurrentSlot)
        iv_pick_enemy1.setOnClickListener(oclCurrentSlot)
        iv_pick_enemy2.setOnClickListener(oclCurrentSlot)
        iv_pick_enemy3.setOnClickListener(oclCurrentSlot)
        iv_pick_enemy4.setOnClickListener(oclCurrentSlot)
        iv_pick_enemy5.setOnClickListener(oclCurrentSlot)
        // Set onLongClickListener for clear slot
        iv_pick_ally1.setOnLongClickListener(olclClearSlot)
        iv_pick_ally2.setOnLongClickListener(olclClearSlot)
        iv_pick_ally3.setOnLongClickListener(olclClearSlot)
        iv_pick_ally4.setOnLongClickListener(olclClearSlot)
        iv_pick_ally5.setOnLongClickListener(olclClearSlot)
        iv_pick_enemy1.setOnLongClickListener(olclClearSlot)
        iv_pick_enemy2.setOnLongClickListener(olclClearSlot)
        iv_pick_enemy3.setOnLongClickListener(olclClearSlot)
        iv_pick_enemy4.setOnLongClickListener(olclClearSlot)
        iv_pick_enemy5.setOnLongClickListener(olclClearSlot)

        // Quick message to user
        Toast.makeText(this, R.string.del_hero, Toast.LENGTH_SHORT).show()

        // OnClickListener to back button
        iv_picker_back.setOnClickListener {
            // This goes through the override below, so the user is asked to confirm once any slot
            // is filled.
            onBackPressed()
        }

        // Build adapter for start picker
        val search = Search(this)
        // An empty request shows the full hero list, minus any heroes already in pressed.
        buildHeroesList("")

        // Show ad
        if (reklama == 1) {
            // The banner is placed at the top of ll_picker through AdDisplay, and only when
            // reklama is 1.
            val ll_picker0 = findViewById<LinearLayout>(R.id.ll_picker)
            val yandex_banner_picker0 = findViewById<BannerAdView>(R.id.yandex_banner_picker)
            val adDisplay = AdDisplay(this)
            adDisplay.bannerShow(yandex_banner_picker0, ll_picker0, "top")
        }

    }

    // Listener for SearchView
    private val onQueryTextListener = object : SearchView.OnQueryTextListener {
        // Submitting lowercases the query and rebuilds the list; returning false leaves the
        // default handling to the SearchView.
        override fun onQueryTextSubmit(query: String): Boolean {
            val request_submit = query.lowercase()
            buildHeroesList(request_submit)
            return false
        }

        // The list is rebuilt only for queries of two or more characters, and at most once per 100
        // ms. A single character leaves the list as it is, and clearing the field restores the
        // full list. A change that arrives inside the 100 ms window is skipped, not deferred.
        override fun onQueryTextChange(newText: String): Boolean {
            // Build searchRequest using algorithm from class Search
            if (newText.length > 1) {
                if (delay_time < System.currentTimeMillis()) {
                    val request_text = newText.lowercase()
                    buildHeroesList(request_text)
                    // Delay for reduce number of search actions
                    delay_time = System.currentTimeMillis() + 100
                }
            } else if (newText == "") {
                buildHeroesList(newText)
            }
            return true
        }
    }

    // OnClickListener for "all_slots" icons, set current slot
    private val oclCurrentSlot = View.OnClickListener { view: View ->
        if (view.id == R.id.iv_pick_ally1) current_slot = 0
        if (view.id == R.id.iv_pick_ally2) current_slot = 1
        if (view.id == R.id.iv_pick_ally3) current_slot = 2
        if (view.id == R.id.iv_pick_ally4) current_slot = 3
        if (view.id == R.id.iv_pick_ally5) current_slot = 4
        if (view.id == R.id.iv_pick_enemy1) current_slot = 5
        if (view.id == R.id.iv_pick_enemy2) current_slot = 6
        if (view.id == R.id.iv_pick_enemy3) current_slot = 7
        if (view.id == R.id.iv_pick_enemy4) current_slot = 8
        if (view.id == R.id.iv_pick_enemy5) current_slot = 9

        // updateSlots moves the highlight to the chosen slot, and onHeroClick fills whichever slot
        // is current.
        updateSlots()
    }

    // OnLongClickListener for "all_slots" icons, clear slot and return hero to search line
    private val olclClearSlot = View.OnLongClickListener { view: View ->
        var slot = 0
        // Views are matched by identity against the bound fields; a view that matches none of them
        // leaves slot 0.
        if (view === iv_pick_ally1) slot = 0
        if (view === iv_pick_ally2) slot = 1
        if (view === iv_pick_ally3) slot = 2
        if (view === iv_pick_ally4) slot = 3
        if (view === iv_pick_ally5) slot = 4
        if (view === iv_pick_enemy1) slot = 5
        if (view === iv_pick_enemy2) slot = 6
        if (view === iv_pick_enemy3) slot = 7
        if (view === iv_pick_enemy4) slot = 8
        if (view === iv_pick_enemy5) slot = 9

        // Clear slot, remove hero from pressed list, return hero in search bar
        if (!isSlotEmpty(slot)) {
            (view as ImageView).setImageResource(R.drawable.d2_empty_icon) // Set empty drawable
            // Only a filled slot is cleared: it becomes current and clickable again, its entry
            // leaves pressed, and step drops by one.
            current_slot = slot
            view.setClickable(true)
            pressed.remove(slot)
            step--
            clearPicksAndCounteritems()
            // Remove ls icons if pressed is empty
            if (step == 0) {
                // With nothing left picked, each row gets one empty placeholder icon, because the
                // replay loop below will not run.
                ll_pick.removeAllViews()
                ll_counteritems.removeAllViews()
                val empty_icon = ImageView(this)
                val empty_item_icon = ImageView(this)
                empty_icon.setImageResource(R.drawable.d2_empty_icon)
                empty_item_icon.setImageResource(R.drawable.d2_empty_icon)
                ll_pick.addView(empty_icon, lParams_icons_line)
                ll_counteritems.addView(empty_item_icon, lParams_icons_line)
            }
            // Rebuild pick and counteritems
            for (key in pressed.keys) {
                // The tiers cannot be undone for a single hero, so they were cleared above and
                // each remaining pick is replayed with current_slot set to its slot, which routes
                // it to the ally or enemy branch. step keeps the new count during the replay, so
                // every call takes the merge path. After the loop, current_slot is the last
                // replayed slot.
                if (pressed[key] != null) {
                    current_slot = key
                    friends_and_enemies(pressed[key]!!)
                }
            }
            updateSlots()
            // Rebuild search line
            val search = Search(this)
            // Rebuilding the hero list makes the freed hero appear in the pager again.
            buildHeroesList("")
            // Move scroll to start
            sv_pick.fullScroll(View.FOCUS_LEFT)
            sv_counteritems.fullScroll(View.FOCUS_LEFT)
        }
        // Returning false leaves the long press unconsumed.
        false
    }

    // Remove from ViewPager icons that exist in pressed hashmap
    private fun removePressed(queryHeroes: String): String {
        // Takes a comma separated list of resource names and drops the names of pressed heroes,
        // which get d2_ added when ver is 2 so they match. A hero is kept once if it is not in
        // pressedList, so duplicates collapse as well; with nothing pressed, the input is returned
        // untouched. Example: "d2_a,d2_b,d2_c,d2_a" with pressed {0 to b} gives "d2_a,d2_c".
        var heroesCorrect = ""
        var d2 = ""
        if (ver == 2) d2 = "d2_"
        val arrayCorrect = mutableListOf<String>() // List for found heroes
        val heroes = queryHeroes.split(",")
        // Build list of pressed
        val pressedList = mutableListOf<String>()
        val mapCorrect = pressed.values
        for (s in mapCorrect) {
            pressedList.add(d2 + s)
        }
        // If pressedList is empty return all heroes
        if (pressedList.size == 0) {
            return queryHeroes
        }
        // Build list without pressed heroes
        for (hero in heroes) {
            for (pressedHero in pressedList) {
                if (hero != pressedHero && !pressedList.contains(hero)) {
                    if (!arrayCorrect.contains(hero)) arrayCorrect.add(hero)
                }
            }
        }
        // Build result string
        for (i in arrayCorrect.indices) {
            // The first name gets no comma in front, so the result has no leading comma.
            heroesCorrect += if (i == 0) arrayCorrect[i] else "," + arrayCorrect[i]
        }

        return heroesCorrect
    }

    // Build list of heroes for SearchView
    private fun buildHeroesList(searchRequest: String) {
        // Build list of heroes from searchRequest
        val search = Search(this)
        // Remove icons that already pressed
        val searchRequestCorrect = removePressed(search.searchParser(searchRequest))
        // Add empty icons
        val searchRequestCorrectAddEmpty = search.fillEmptyIcons(searchRequestCorrect)
        // Build list of icon names for use in adapter
        val iconList = mutableListOf<String>()
        // The adapter receives the whole comma separated string as one list element, together with
        // step and the live pressed map.
        iconList.add(searchRequestCorrectAddEmpty)
        val adapterHeroList = AdapterHeroList(this, iconList, step, pressed)
        adapterHeroList.setOnHeroClickListener(this)
        // A new adapter replaces the old one on every call, so each search or pick redraws the
        // pager from scratch.
        viewPager_picker.adapter = adapterHeroList
    }

    // Find allies, enemies and counteritems for heroes
    @SuppressLint("InflateParams")
    private fun friends_and_enemies(_tag: String) {
        // Reads the picked hero's XML resource (named by the tag, with d2_ added when ver is 2)
        // through a Koin-injected XmlParser, and takes the friends, enemies and contr attributes
        // of its hero element as colon separated lists.
        var tag = _tag

        if (ver == 2) tag = "d2_$tag"

        val xml = resources.getIdentifier(tag, "xml", packageName)
        val parser by inject<XmlParser> { parametersOf(xml) }
        val strFriends = parser.getParamFromXml("hero", "friends")
        val strEnemies = parser.getParamFromXml("hero", "enemies")
        val strCounterItems = parser.getParamFromXml("hero", "contr")
        val arrayFriends = strFriends.split(":").toMutableList()
        val arrayEnemies = strEnemies.split(":").toMutableList()
        val arrayCounterItems = strCounterItems.split(":").toMutableList()
        // The element after the last colon is dropped, so each value must end with a colon: "a:b:"
        // gives [a, b]. An empty value splits into one empty element and becomes an empty list.
        arrayFriends.removeAt(arrayFriends.size - 1)
        arrayEnemies.removeAt(arrayEnemies.size - 1)
        arrayCounterItems.removeAt(arrayCounterItems.size - 1)


        // Set selected slot
        val ivCurrentPick = when (current_slot) {
            0 -> iv_pick_ally1
            1 -> iv_pick_ally2
            2 -> iv_pick_ally3
            3 -> iv_pick_ally4
            4 -> iv_pick_ally5
            5 -> iv_pick_enemy1
            6 -> iv_pick_enemy2
            7 -> iv_pick_enemy3
            8 -> iv_pick_enemy4
            9 -> iv_pick_enemy5
            else -> iv_pick_ally1
        }

        // The slot gets the hero's drawable and its resource name as tag, which the cage dialog
        // and oclMyHero read later. Making it non-clickable marks it filled for isSlotEmpty.
        ivCurrentPick.setImageResource(resources.getIdentifier(tag, "drawable", packageName))
        ivCurrentPick.tag = tag
        ivCurrentPick.setClickable(false)

        // Add friends and enemies to pick
        if (current_slot < 5) { // Friends
            // Allies contribute their friends and enemies contribute their enemies, both into the
            // same tiers. On the first pick the new list simply becomes pick1. Later picks promote
            // each repeated name one tier and take it out of the incoming list, so it moves only
            // once, and names new to every tier join pick1. Example: pick1 [x, y] with new friends
            // [y, z] gives pick1 [x, z] and pick2 [y].
            if (step == 0) {
                pick1 = arrayFriends
            } else {
                // Round 1
                arrayFriends.removeAll(compareLists(pick5, arrayFriends))
                var comp1 = compareLists(pick4, arrayFriends)
                arrayFriends.removeAll(comp1)
                pick4.removeAll(comp1)
                pick5.addAll(comp1)
                // Round 2
                comp1 = compareLists(pick3, arrayFriends)
                arrayFriends.removeAll(comp1)
                pick3.removeAll(comp1)
                pick4.addAll(comp1)
                // Round 3
                comp1 = compareLists(pick2, arrayFriends)
                arrayFriends.removeAll(comp1)
                pick2.removeAll(comp1)
                pick3.addAll(comp1)
                // Round 4
                comp1 = compareLists(pick1, arrayFriends)
                arrayFriends.removeAll(comp1)
                pick1.removeAll(comp1)
                pick2.addAll(comp1)
                // Add heroes pick1 after compare with other lists
                pick1.addAll(arrayFriends)
            }
        }
        // Enemy picks merge in the same way, and afterwards every name in the hero's contr list is
        // removed from all five tiers.
        if (current_slot > 4) { // Enemies
            if (step == 0) {
                pick1 = arrayEnemies
            } else {
                // Compare lists
                // Round 1
                arrayEnemies.removeAll(compareLists(pick5, arrayEnemies))
                var comp1 = compareLists(pick4, arrayEnemies)
                arrayEnemies.removeAll(comp1)
                pick4.removeAll(comp1)
                pick5.addAll(comp1)
                // Round 2
                comp1 = compareLists(pick3, arrayEnemies)
                arrayEnemies.removeAll(comp1)
                pick3.removeAll(comp1)
                pick4.addAll(comp1)
                // Round 3
                comp1 = compareLists(pick2, arrayEnemies)
                arrayEnemies.removeAll(comp1)
                pick2.removeAll(comp1)
                pick3.addAll(comp1)
                // Round 4
                comp1 = compareLists(pick1, arrayEnemies)
                arrayEnemies.removeAll(comp1)
                pick1.removeAll(comp1)
                pick2.addAll(comp1)
                // Add heroes pick1 after compare with other lists
                pick1.addAll(arrayEnemies)
                // Find all counteritems for this hero and remove them from pick (all lists)
                var comp2 = compareLists(pick5, arrayCounterItems)
                pick5.removeAll(comp2)
                comp2 = compareLists(pick4, arrayCounterItems)
                pick4.removeAll(comp2)
                comp2 = compareLists(pick3, arrayCounterItems)
                pick3.removeAll(comp2)
                comp2 = compareLists(pick2, arrayCounterItems)
                pick2.removeAll(comp2)
                comp2 = compareLists(pick1, arrayCounterItems)
                pick1.removeAll(comp2)
            }
        }

        // The row lists tiers from most named to least named. pick1 is included only while step is
        // below 2, which means the first and second picks from onHeroClick; on the third pick step
        // is 2, so heroes named only once are left out.
        pick.clear()
        pick.addAll(pick5)
        pick.addAll(pick4)
        pick.addAll(pick3)
        pick.addAll(pick2)
        if (step < 2) pick.addAll(pick1)

        // Now removePressed from pick
        pick.removeAll(pressed.values)
        // Remove all icons from ll_pick and add new icons from pick
        ll_pick.removeAllViews()
        // Both rows are emptied and the recommendation row is refilled from pick. pick holds bare
        // names like pressed, and addIconsInLinearLayout adds the prefix.
        ll_counteritems.removeAllViews()
        addIconsInLinearLayout(pick, ll_pick)


        var pressedHeroesString = ""

        // Build string of heroes picked into enemy slots 5...9
        for (i in 5..9) {
            if (pressed[i] != null) {
                pressedHeroesString += "d2_" + pressed[i]
                if (i != 9) pressedHeroesString += ","
            }
        }

        if (pressedHeroesString.endsWith(",")) {
            pressedHeroesString = pressedHeroesString.substring(
                0,
                pressedHeroesString.length - 1
            )
        }

        // Build list of counteritems
        if (pressedHeroesString != "") {
            val counterItems = CounterItems(pressedHeroesString, this)
            val listCounterItems: List<String> = counterItems.calculateCounterItems()
            addIconsInLinearLayout(listCounterItems, ll_counteritems)
        } else {
            val empty_item = listOf("empty_item")
            addIconsInLinearLayout(empty_item, ll_counteritems)
        }

        // Create AlertDialog for select your hero from picker if picker cage
        if (step == 9) {
            // step still counts the picks made before this one, so 9 means this call filled the
            // tenth slot. The dialog cannot be cancelled, so the user must either choose an ally
            // or start a new pick.
            val cage_view = LayoutInflater.from(this).inflate(R.layout.i_cage, null)
            val alertDialog = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
            alertDialog.setView(cage_view)
            val ll_cage = cage_view.findViewById<LinearLayout>(R.id.i_ll_cage)
            ll_cage.removeAllViews() // Clear LinearLayout

            val lParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lParams.weight = 1.0f
            // Build linearLayout for pick dialog
            val allies = listOf<ImageView>(
                iv_pick_ally1,
                iv_pick_ally2,
                iv_pick_ally3,
                iv_pick_ally4,
                iv_pick_ally5
            )
            // Adds one tappable icon per ally slot, using the slot's tag both as the drawable name
            // and as the XML name that oclMyHero opens.
            for (i in 0 until 5) {
                val iv_cage = ImageView(this)
                val hero = allies[i]
                val heroTag = hero.tag.toString()
                iv_cage.setImageResource(
                    resources.getIdentifier(
                        heroTag,
                        "drawable",
                        "com.tormelor.hd"
                    )
                )
                iv_cage.tag = heroTag
                iv_cage.setPadding(2, 2, 2, 2)
                iv_cage.setOnClickListener(oclMyHero) // OnClickListener for open new activity
                ll_cage.addView(iv_cage, lParams)
            }

            alertDialog.setTitle(R.string.choose_your_hero).setCancelable(false)
                .setPositiveButton(R.string.new_pick) { _, _ ->
                    clearPicksAndCounteritems()
                    // Resets all draft state, then runs onCreate again, which inflates a fresh
                    // layout with empty slots and rebuilds the hero list.
                    pressed.clear()
                    step = 0
                    current_slot = 0
                    onCreate(null)
                }
            val alert = alertDialog.create()
            alert.show()
            cageDialog = alert
        }
    }// End friends and enemies

    // OnClickListener for open new activity
    private val oclMyHero = View.OnClickListener { view: View ->
        // Run new activity with xml
        val intent = Intent(this, HeroActivity::class.java)
        // HeroActivity gets the id of the XML resource named by the tapped ally's tag;
        // getIdentifier gives 0 when no such resource exists.
        intent.putExtra("xml", resources.getIdentifier(view.tag.toString(), "xml", packageName))
        cageDialog?.dismiss()
        cageDialog = null
        // finish only marks this activity as finishing, so the following startActivity still runs,
        // and the picker is not left in the back stack behind HeroActivity.
        finish()
        startActivity(intent)

        val s1 = iv_pick_enemy1.tag
        val s2 = iv_pick_enemy2.tag
        val s3 = iv_pick_enemy3.tag
        val s4 = iv_pick_enemy4.tag
        val s5 = iv_pick_enemy5.tag

        // The tags of the enemy slots are saved as one comma separated string, for example
        // "d2_a,d2_b,d2_c,d2_d,d2_e" when ver is 2.
        val saveEnemyTeam = "$s1,$s2,$s3,$s4,$s5"
        preferences.setEnemyTeam(saveEnemyTeam)
        // Records the final hero choice under the category "Picker".
        Analytics().sendAnalytic("Picker", "Choose_hero")
    }

    // Clear lists with heroes
    private fun clearPicksAndCounteritems() {
        // Clears the row and all five tiers in place; pressed, step and the slot views are left to
        // the caller.
        pick.clear()
        pick1.clear()
        pick2.clear()
        pick3.clear()
        pick4.clear()
        pick5.clear()
    }

    // Compare two lists and return duplicates
    private fun compareLists(
        firstList: MutableList<String>,
        secondList: MutableList<String>
    ): MutableList<String> {
        // Returns each element of firstList that also occurs in secondList, once per matching
        // pair, so repeated names can appear more than once. Example: [a, b] and [b, c] give [b].
        val arrayCorrect = mutableListOf<String>() // Heroes found in both lists
        for (aFirstList in firstList) {
            for (aSecondList in secondList) {
                if (aFirstList == aSecondList) {
                    arrayCorrect.add(aFirstList)
                }
            }
        }
        return arrayCorrect
    }

    // Designed for add icons in linearLayout
    private fun addIconsInLinearLayout(
        iconsForAdd: List<String>, ll: LinearLayout
    ) {
        // Empty names are skipped, but the placeholder below is added only when the list itself is
        // empty, so a list holding only empty names adds nothing. Each icon gets d2_ added when
        // ver is 2, that name as its tag, and the shared icon layout params.
        for (iconTag in iconsForAdd) {
            if (iconTag != "") {
                val iv = ImageView(this)

                val iconTagFin = if (ver == 2) {
                    "d2_$iconTag"
                } else {
                    iconTag
                }

                iv.setImageResource(
                    resources.getIdentifier(
                        iconTagFin,
                        "drawable",
                        "com.tormelor.hd"
                    )
                )
                iv.tag = iconTagFin
                iv.setPadding(5, 0, 5, 0)
                ll.addView(iv, lParams_icons_line)
            }
        }

        // Add empty icon if array is empty
        if (iconsForAdd.isEmpty()) {
            val iv = ImageView(this)
            iv.setPadding(5, 0, 5, 0)
            iv.setImageResource(R.drawable.d2_empty_icon)
            ll.addView(iv, lParams_icons_line)
        }
    }

    // Return true if slot is empty
    private fun isSlotEmpty(slot: Int): Boolean {
        // Returns true only for a slot index from 0 to 9 whose view is still clickable; any other
        // index gives false.
        val ally1 = slot == 0 && iv_pick_ally1.isClickable
        val ally2 = slot == 1 && iv_pick_ally2.isClickable
        val ally3 = slot == 2 && iv_pick_ally3.isClickable
        val ally4 = slot == 3 && iv_pick_ally4.isClickable
        val ally5 = slot == 4 && iv_pick_ally5.isClickable
        val enemy1 = slot == 5 && iv_pick_enemy1.isClickable
        val enemy2 = slot == 6 && iv_pick_enemy2.isClickable
        val enemy3 = slot == 7 && iv_pick_enemy3.isClickable
        val enemy4 = slot == 8 && iv_pick_enemy4.isClickable
        val enemy5 = slot == 9 && iv_pick_enemy5.isClickable
        var result = false
        if (ally1 || ally2 || ally3 || ally4 || ally5 || enemy1 || enemy2 || enemy3 || enemy4 || enemy5) {
            result = true
        }
        return result
    }

    // Update slots after click on slot
    private fun updateSlots() {
        // Reset background for all slots and highlight current slot
        iv_pick_ally1.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_ally2.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_ally3.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_ally4.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_ally5.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_enemy1.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_enemy2.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_enemy3.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_enemy4.setBackgroundResource(R.drawable.shape_buttons)
        iv_pick_enemy5.setBackgroundResource(R.drawable.shape_buttons)
        // The current slot gets shape_buttons1 and every other slot gets shape_buttons, so exactly
        // one slot is highlighted while current_slot is between 0 and 9.
        if (current_slot == 0) iv_pick_ally1.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 1) iv_pick_ally2.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 2) iv_pick_ally3.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 3) iv_pick_ally4.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 4) iv_pick_ally5.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 5) iv_pick_enemy1.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 6) iv_pick_enemy2.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 7) iv_pick_enemy3.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 8) iv_pick_enemy4.setBackgroundResource(R.drawable.shape_buttons1)
        if (current_slot == 9) iv_pick_enemy5.setBackgroundResource(R.drawable.shape_buttons1)
    }

    // Called by AdapterHeroList when a hero icon is clicked
    override fun onHeroClick(view: View?) {
        // Add icon in slot
        if (step < 10 && isSlotEmpty(current_slot)) {
            // A pick needs fewer than ten filled slots and an empty current slot; otherwise a
            // toast asks for an empty slot. Every d2_ is stripped from the tag, so pressed and
            // friends_and_enemies see the bare name, and the pager icon is dimmed and disabled.
            // step rises only after friends_and_enemies, which depends on the old count.
            var heroTag = view!!.tag.toString().replace("d2_".toRegex(), "")
            view.alpha = 0.2f
            view.setClickable(false)
            pressed[current_slot] = heroTag
            friends_and_enemies(heroTag)
            step++
            sv_pick.fullScroll(View.FOCUS_LEFT)
            sv_counteritems.fullScroll(View.FOCUS_LEFT)

            // Move to the next empty slot, skipping occupied ones
            var choice = false
            // Moves to the next empty slot, wrapping from 9 to 0. Example: with slots 0 to 2
            // filled and slot 0 just chosen, slots 1 and 2 are skipped and slot 3 becomes current.
            // While step is below 10 an empty slot remains, so the loop ends there; at 10 it stops
            // at once and the current slot stays on a filled slot.
            while (!choice) {
                if (step < 10) {
                    if (current_slot != 9) {
                        if (!isSlotEmpty(current_slot + 1)) {
                            current_slot += 1
                            continue
                        }
                        current_slot += 1
                    } else {
                        current_slot = 0
                        if (!isSlotEmpty(current_slot)) continue
                    }
                }
                choice = true
            }
            updateSlots()
        } else {
            Toast.makeText(
                this,
                this.resources.getString(R.string.choose_empty_slot),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Alert dialog if picker not empty
    override fun onBackPressed() {
        // With nothing picked the screen closes at once. Otherwise the user is asked first, and
        // answering yes runs the default back handling, which finishes the activity.
        if (step == 0) {
            super.onBackPressed()
        } else {
            val builder = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
            builder.setMessage(R.string.do_you_want_return)
            builder.setPositiveButton(R.string.yes) { _, _ ->
                super.onBackPressed()
            }
            builder.setNegativeButton(R.string.no) { dialog, _ ->
                dialog.dismiss()
            }
            builder.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Applies the saved locale again whenever the screen comes back to the foreground.
        preferences.useLocale()
    }
}
