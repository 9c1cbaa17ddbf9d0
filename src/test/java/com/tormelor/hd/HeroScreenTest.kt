/*
 * Robolectric tests of HeroActivity, started as the heroes list starts it, covering the header,
 * the favourite button, the tabs and the Info and More fragments. startHero optionally sets the
 * default_activity preference to pick the first tab, builds the activity, and idles the main
 * looper so fragment transactions and posts finish. It returns the controller, so a test can
 * recreate the activity. shownFragment reads whichever fragment sits in hero_place_fragment, and
 * most checks go through that fragment's view. tearDown stops Koin, since each test's application
 * starts it again.
 */
package com.tormelor.hd

import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.appbar.AppBarLayout
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.activities.ItemActivity
import com.tormelor.hd.fragments.HeroBuildsFragment
import com.tormelor.hd.fragments.HeroInfoFragment
import com.tormelor.hd.fragments.HeroMoreFragment
import com.tormelor.hd.fragments.HeroTacticsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Hero screen, started as the heroes list starts it: HeroActivity with extra "xml" = the hero's xml id. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class HeroScreenTest {

    @After
    fun tearDown() {
        // Stops the global Koin context so the next test can start its own.
        org.koin.core.context.stopKoin()
    }

    /**
     * With tab null the preference is not written, so the activity picks its tab from whatever
     * value is stored.
     */
    private fun startHero(xml: Int, tab: String? = null): ActivityController<HeroActivity> {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        if (tab != null) PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_activity", tab).commit()
        // setup() runs the lifecycle through resume, and idle then flushes the fragment commit and
        // any posted work.
        val controller = Robolectric.buildActivity(HeroActivity::class.java, Intent(context, HeroActivity::class.java).putExtra("xml", xml)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    private fun openHero(xml: Int, tab: String? = null): HeroActivity = startHero(xml, tab).get()

    /**
     * The !! fails the test outright if no fragment has been placed yet.
     */
    private fun shownFragment(activity: HeroActivity) = activity.supportFragmentManager.findFragmentById(R.id.hero_place_fragment)!!

    /**
     * Reads a title from the latest dialog by view id, since the info dialogs and the skill dialog
     * use different title views.
     */
    private fun latestDialogTitle(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun headerShowsHeroAndDifficulty() {
        val activity = openHero(R.xml.d2_h_axe)
        assertEquals("Axe", activity.findViewById<TextView>(R.id.tv_hero_name).text.toString())
        // The large header image is the hero's "_l" drawable.
        assertEquals(R.drawable.d2_h_axe_l, shadowOf(activity.findViewById<ImageView>(R.id.iv5_pic).drawable).createdFromResId)
        // the collapsed header shows the hero's line picture under the panel
        activity.findViewById<AppBarLayout>(R.id.abl5).setExpanded(false, false)
        shadowOf(Looper.getMainLooper()).idle()
        val toolbarBackground = activity.findViewById<View>(R.id.tb_top5).background as LayerDrawable
        // Layer 0 of the toolbar's LayerDrawable is the hero's "_line" picture.
        assertEquals(R.drawable.d2_h_axe_line, shadowOf(toolbarBackground.getDrawable(0)).createdFromResId)
        val dif = activity.findViewById<ImageView>(R.id.iv5_dif)
        // Difficulty is shown as a background drawable, not as src, so it is read from background.
        assertEquals(R.drawable.dif1, shadowOf(dif.background).createdFromResId)
        dif.performClick()
        assertEquals(activity.getString(R.string.difficulty_of_control), latestDialogTitle(R.id.tv_dialog_info_title))
        // The back arrow finishes the activity.
        activity.findViewById<View>(R.id.iv5_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun favouriteButtonAddsAndRemovesHero() {
        val activity = openHero(R.xml.d2_h_axe)
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val fab = activity.findViewById<View>(R.id.ab_favorite5)
        fab.performClick()
        // Favourites are kept under "fav_d2", with the hero tag stored as text.
        assertEquals("d2_h_axe", prefs.getString("fav_d2", null))
        assertEquals(activity.getString(R.string.favorite), ShadowToast.getTextOfLatestToast())
        fab.performClick()
        // Removing the hero leaves an empty string under the key rather than deleting it.
        assertEquals("", prefs.getString("fav_d2", null))
    }

    @Test
    fun defaultTabAndTabsReplaceTheFragment() {
        // Tab "7" opens the Tactics fragment on start.
        val activity = openHero(R.xml.d2_h_axe, "7")
        assertTrue(shownFragment(activity) is HeroTacticsFragment)
        // Tactics is tapped after Builds so each tap replaces a different fragment. The last tap,
        // More, ends on the fragment that was not used at start.
        for ((tab, cls) in listOf(R.id.ll5_info to HeroInfoFragment::class.java, R.id.ll5_build to HeroBuildsFragment::class.java,
                R.id.ll5_tactic to HeroTacticsFragment::class.java, R.id.ll5_more to HeroMoreFragment::class.java)) {
            activity.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(cls, shownFragment(activity).javaClass)
        }
    }

    @Test
    fun recreatedScreenHoldsOneFragment() {
        val controller = startHero(R.xml.d2_h_axe)
        // More is chosen before recreate so the restored fragment differs from the default tab.
        controller.get().findViewById<View>(R.id.ll5_more).performClick()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // One child in the container means the restored fragment was not stacked with a freshly
        // added default one.
        assertEquals(1, controller.get().findViewById<ViewGroup>(R.id.hero_place_fragment).childCount)
        assertTrue(shownFragment(controller.get()) is HeroMoreFragment)
    }

    @Test
    fun infoTabShowsPanelsSkillsFacetsTalentsRolesAndStats() {
        val activity = openHero(R.xml.d2_h_axe)
        val info = shownFragment(activity).requireView()
        val arrow = info.findViewById<View>(R.id.history_arrow)
        // The whole panel row also toggles the section. The arrow's tag tracks "closed" and
        // "opened", and the title opens it again.
        info.findViewById<View>(R.id.ll5_history_panel).performClick()
        assertEquals("closed", arrow.tag)
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_history).visibility)
        info.findViewById<View>(R.id.tv5_history).performClick()
        assertEquals("opened", arrow.tag)
        // innate ability row, then the four skills; a skill row opens its dialog with the stats pairs
        val skills = info.findViewById<LinearLayout>(R.id.ll_skills)
        // Five rows: the innate ability first, then four skills. Tapping the second row opens the
        // Berserker's Call dialog.
        assertEquals(5, skills.childCount)
        assertEquals("Coat of Blood", skills.getChildAt(0).findViewById<TextView>(R.id.tv_skill).text.toString())
        skills.getChildAt(1).findViewById<View>(R.id.ll_skill).performClick()
        assertEquals("Berserker's Call", latestDialogTitle(R.id.tv5d))
        // Each stats row in the skill dialog holds a name in tv_2r1 and a value in tv_2r2.
        val statRow = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_d1).getChildAt(0)
        assertEquals("Радиус", statRow.findViewById<TextView>(R.id.tv_2r1).text.toString())
        assertEquals("315", statRow.findViewById<TextView>(R.id.tv_2r2).text.toString())
        assertEquals(2, info.findViewById<LinearLayout>(R.id.ll_facets).childCount)
        assertEquals("+8 к силе", info.findViewById<TextView>(R.id.tv_talant_10).text.toString())
        assertEquals("+20 к скорости", info.findViewById<TextView>(R.id.tv_talant_101).text.toString())
        val roles = info.findViewById<LinearLayout>(R.id.ll_roles)
        assertEquals(4, roles.childCount)
        // The second role row opens an info dialog titled with the tank string.
        roles.getChildAt(1).findViewById<View>(R.id.ll_role).performClick()
        assertEquals(activity.getString(R.string.tank), latestDialogTitle(R.id.tv_dialog_info_title))
        assertEquals("770", info.findViewById<TextView>(R.id.tv526).text.toString())
    }

    @Test
    fun moreTabShowsTextsAndGridsThatOpenHeroesAndItems() {
        // Tab "8" opens the More fragment directly.
        val activity = openHero(R.xml.d2_h_axe, "8")
        val more = shownFragment(activity).requireView()
        assertTrue(more.findViewById<TextView>(R.id.tv8_plus_text).text.startsWith("Сильная инициация"))
        assertTrue(more.findViewById<TextView>(R.id.tv8_minus_text).text.startsWith("Нет побега"))
        // Reads a row's children's tags in order. The lists below fix both the content and the
        // order of each grid.
        fun tags(id: Int) = (more.findViewById<ViewGroup>(id)).let { row -> (0 until row.childCount).map { row.getChildAt(it).tag } }
        assertEquals(listOf("d2_h_zeus", "d2_h_crystal_maiden", "d2_h_invoker"), tags(R.id.ll8_friends1))
        assertEquals(listOf("d2_h_sniper", "d2_h_lion", "d2_h_zeus"), tags(R.id.ll8_enemies1))
        assertEquals(listOf("d2_h_anti_mage", "d2_h_juggernaut", "d2_h_lone_druid"), tags(R.id.ll8_contr_heroes1))
        assertEquals(listOf("d2_it_d_black_king_bar", "d2_it_d_magic_wand"), tags(R.id.ll8_counteritems1))
        // d2_h_zeus appears in two grids, and findViewWithTag takes the first match. Either starts
        // HeroActivity with Zeus's xml id.
        more.findViewWithTag<View>("d2_h_zeus").performClick()
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(HeroActivity::class.java.name, started.component!!.className)
        assertEquals(R.xml.d2_h_zeus, started.getIntExtra("xml", 0))
        // An item icon starts ItemActivity instead, with the item's xml id.
        more.findViewWithTag<View>("d2_it_d_black_king_bar").performClick()
        started = shadowOf(activity).nextStartedActivity
        assertEquals(ItemActivity::class.java.name, started.component!!.className)
        assertEquals(R.xml.d2_it_d_black_king_bar, started.getIntExtra("xml", 0))
    }
}
