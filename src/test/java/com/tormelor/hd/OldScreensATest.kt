/*
 * Robolectric tests that start each of the older screens from an Intent carrying only the extras
 * that screen reads, then drive it with clicks and check what it shows, what it stores in
 * preferences and what it starts next. Views are found by tag through the recursive tags and texts
 * helpers and the find wrapper. Started activities are read from the activity shadow's
 * started-activity queue, and dialogs and popups from Robolectric's latest-dialog and latest-popup
 * records. Some tests chain screens: an intent captured from one activity builds the next, so the
 * extras one screen sends are checked against what the next one reads.
 */
package com.tormelor.hd

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.tormelor.hd.activities.FirstActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The older screens Third, Fifth, Forth, Roles, Subskills, Dialog51 and PrefActivity, each started the
 * way its host starts it: with the extras its code reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class OldScreensATest {

    /**
     * stopKoin clears the global Koin context after every test, so each test begins without a
     * context left over from the previous one.
     */
    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    /**
     * Runs every task queued on the main looper; used where a result is only ready after posted
     * work has run, as with the preference list below.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects String tags depth-first, with a group's children before its own tag, so the order
     * follows the layout; views with no tag or a non-String tag add nothing. Tests filter by the
     * d2_h_ prefix to keep only hero tags.
     */
    private fun tags(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { tags(view.getChildAt(it)) } +
            listOfNotNull(view.tag as? String)
        else -> listOfNotNull(view.tag as? String)
    }

    /**
     * Collects the text of every TextView in the tree, Buttons included; the TextView case is
     * checked first, and other views give an empty list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * findViewWithTag yields null when no view has the tag; the non-null return type turns that
     * into an exception here, so a missing tag fails the test at this call.
     */
    private fun find(root: View, tag: String): View = root.findViewWithTag(tag)

    @Test
    fun thirdShowsTheStoredGroupSwitchesItAndOpensTheHero() {
        // setup() runs create, start and resume, so the grid is built before it is read.
        val third = Robolectric.buildActivity(Third::class.java, Intent().putExtra("ver", 2)).setup().get()
        val grid = third.findViewById<LinearLayout>(R.id.ll33)
        // Preferences start empty in each Robolectric test, so this is the group shown before any
        // switch is stored: Axe and Pudge, in layout order.
        assertEquals(listOf("d2_h_axe", "d2_h_pudge"), tags(grid).filter { it.startsWith("d2_h_") })

        // agility tab
        find(third.findViewById(R.id.ll32), "2").performClick()
        // Tapping the tab tagged "2" stores 2 under sw in the activity's own preferences
        // (getPreferences with mode 0), and the grid is rebuilt with that group's four heroes.
        assertEquals(2, third.getPreferences(0).getInt("sw", 0))
        val agility = tags(third.findViewById(R.id.ll33)).filter { it.startsWith("d2_h_") }
        assertEquals(listOf("d2_h_anti_mage", "d2_h_juggernaut", "d2_h_lone_druid", "d2_h_sniper"), agility)

        // title menu → alphabetical list
        third.findViewById<TextView>(R.id.tv31).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the item whose id is 4, as a tap on that
        // menu item would call it.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(4))
        assertTrue(texts(third.findViewById(R.id.ll33)).containsAll(listOf("Anti-Mage", "Axe", "Zeus")))

        // Tapping Axe in the alphabetical list starts Fifth with the hero's XML resource id and
        // passes ver on unchanged.
        find(third.findViewById(R.id.ll33), "d2_h_axe").performClick()
        val started = shadowOf(third).nextStartedActivity
        assertEquals(Fifth::class.java.name, started.component!!.className)
        assertEquals(R.xml.d2_h_axe, started.getIntExtra("xml", 0))
        assertEquals(2, started.getIntExtra("ver", 0))
    }

    @Test
    fun fifthShowsTheHeroItsSkillDialogRolesAndFavourite() {
        // xml selects the hero's resource; ver and reklama are the other extras Fifth reads.
        val intent = Intent().putExtra("xml", R.xml.d2_h_axe).putExtra("ver", 2).putExtra("reklama", 0)
        val fifth = Robolectric.buildActivity(Fifth::class.java, intent).setup().get()
        assertEquals("Axe", fifth.findViewById<TextView>(R.id.tv5).text.toString())
        assertEquals("770", fifth.findViewById<TextView>(R.id.tv526).text.toString())

        // The skills header starts collapsed; a click makes ll_skills visible with one child per
        // skill, four for this hero.
        fifth.findViewById<View>(R.id.ll5_skills).performClick()
        val skills = fifth.findViewById<LinearLayout>(R.id.ll_skills)
        assertEquals(View.VISIBLE, skills.visibility)
        assertEquals(4, skills.childCount)
        // Tapping the skill tagged "1" opens an AlertDialog whose title and two-entry ll_d1 come
        // from that skill; btn_no_ad6 is then pressed before the roles row is used.
        find(skills, "1").performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Berserker's Call", dialog.findViewById<TextView>(R.id.tv5d).text.toString())
        assertEquals(2, dialog.findViewById<LinearLayout>(R.id.ll_d1).childCount)
        dialog.findViewById<Button>(R.id.btn_no_ad6).performClick()

        // The role tagged "8" starts Dialog51 with the role's display name as the name extra, the
        // same extra Dialog51 is started with in the Dialog51 test.
        find(fifth.findViewById(R.id.ll_roles), "8").performClick()
        val role = shadowOf(fifth).nextStartedActivity
        assertEquals(Dialog51::class.java.name, role.component!!.className)
        assertEquals("Инициатор", role.getStringExtra("name"))

        fifth.findViewById<View>(R.id.cb5_favorite).performClick()
        // The favourite checkbox writes the hero's tag to fav_d2 in the default shared
        // preferences, not the activity's own preferences used by Third.
        assertEquals("d2_h_axe", PreferenceManager.getDefaultSharedPreferences(fifth).getString("fav_d2", ""))

        fifth.findViewById<View>(R.id.ll5_tactic).performClick()
        assertEquals(Seventh::class.java.name, shadowOf(fifth).nextStartedActivity.component!!.className)
    }

    @Test
    fun forthOpensRolesAndEachManualPage() {
        val forth = Robolectric.buildActivity(Forth::class.java, Intent().putExtra("ver", 2).putExtra("reklama", 0))
            .setup().get()
        forth.findViewById<View>(R.id.btnRoles).performClick()
        assertEquals(Roles::class.java.name, shadowOf(forth).nextStartedActivity.component!!.className)

        // Button order fixes the xml extra: the nth button sends n, from 1 for btnSlovar to 8 for
        // btnWarding, and each captured intent builds Subskills unchanged.
        val pages = listOf(R.id.btnSlovar, R.id.btnTips, R.id.btnChanges, R.id.btnMods, R.id.btnFarm,
            R.id.btnNeutrals, R.id.btnRunes, R.id.btnWarding)
        for ((n, button) in pages.withIndex()) {
            forth.findViewById<View>(button).performClick()
            val intent = shadowOf(forth).nextStartedActivity
            assertEquals(n + 1, intent.getIntExtra("xml", 0))
            val page = Robolectric.buildActivity(Subskills::class.java, intent).setup().get()
            assertTrue(page.findViewById<TextView>(R.id.tv_sub_1).text.isNotEmpty())
            // Page 5 fills ll_sub_2 instead of ll_sub_1, so its content is looked up there.
            val content = page.findViewById<ViewGroup>(if (n + 1 == 5) R.id.ll_sub_2 else R.id.ll_sub_1)
            assertTrue(content.childCount > 0)
            // Only page 6 is checked for tappable entries; tapping the neutral tagged
            // d2_ns_hill_troll_priest opens a dialog with its name and abilities.
            if (n + 1 == 6) {
                find(content, "d2_ns_hill_troll_priest").performClick()
                val dialog = ShadowAlertDialog.getLatestAlertDialog()
                assertEquals("Hill Troll Priest", dialog.findViewById<TextView>(R.id.i_tv_neutrals1).text.toString())
                assertTrue(texts(dialog.findViewById(R.id.ll_neutrals)).contains("Heal"))
            }
        }
    }

    @Test
    fun rolesOpensTheTappedHero() {
        val roles = Robolectric.buildActivity(Roles::class.java, Intent().putExtra("ver", 2).putExtra("reklama", 0))
            .setup().get()
        // The cast also asserts that the tagged view is an ImageView; a non-null drawable shows
        // that the icon was loaded.
        val axe = find(roles.findViewById(R.id.ll_r_4), "d2_s_axe") as android.widget.ImageView
        assertTrue(axe.drawable != null)
        axe.performClick()
        val intent = shadowOf(roles).nextStartedActivity
        assertEquals(Fifth::class.java.name, intent.component!!.className)
        // Building Fifth from the captured intent checks that Roles sends every extra Fifth needs
        // to show the hero.
        val fifth = Robolectric.buildActivity(Fifth::class.java, intent).setup().get()
        assertEquals("Axe", fifth.findViewById<TextView>(R.id.tv5).text.toString())
    }

    @Test
    fun dialog51ShowsMenuTextsRolesAndDifficulty() {
        val forth = Robolectric.buildActivity(Forth::class.java, Intent().putExtra("ver", 2).putExtra("reklama", 0))
            .setup().get()
        // clickMenuItem calls the options-menu handler for menu4; the Dialog51 it starts shows the
        // about text.
        shadowOf(forth).clickMenuItem(R.id.menu4)
        val about = Robolectric.buildActivity(Dialog51::class.java, shadowOf(forth).nextStartedActivity).setup().get()
        assertEquals(about.getString(R.string.about), about.findViewById<TextView>(R.id.tv51d).text.toString())

        // The name extra selects the text: the carry role name gives roles_carri, and the
        // control-difficulty name gives control_difficulty even without ver.
        val role = Intent().putExtra("name", "Керри").putExtra("ver", 2)
        val carry = Robolectric.buildActivity(Dialog51::class.java, role).setup().get()
        assertEquals(carry.getString(R.string.roles_carri), carry.findViewById<TextView>(R.id.tv51d).text.toString())

        val dif = Intent().putExtra("name", "Сложность управления")
        val control = Robolectric.buildActivity(Dialog51::class.java, dif).setup().get()
        assertEquals(control.getString(R.string.control_difficulty), control.findViewById<TextView>(R.id.tv51d).text.toString())
        // isFinishing is true right after the click, so btn_no_ad6 finishes Dialog51.
        control.findViewById<Button>(R.id.btn_no_ad6).performClick()
        assertTrue(control.isFinishing)

        // started after the app, it shows the app's language: Russian, then English
        val app = Robolectric.buildActivity(FirstActivity::class.java).setup()
        // Builds a fresh Dialog51 from the same carry intent on each call, so the title reflects
        // the language in force at that moment.
        fun carryTitle() = Robolectric.buildActivity(Dialog51::class.java, role).setup().get()
            .findViewById<TextView>(R.id.tv5d).text.toString()
        assertEquals("Керри", carryTitle())
        // commit() writes synchronously, so the value is stored before pause and resume run.
        PreferenceManager.getDefaultSharedPreferences(app.get()).edit().putString("Language", "en").commit()
        app.pause().resume()
        assertEquals("Carry", carryTitle())
    }

    @Test
    fun prefActivityStoresTheAdConsent() {
        val pref = Robolectric.buildActivity(PrefActivity::class.java).setup().get()
        val list = pref.listView
        // Runs queued main-looper work before the adapter is read, so the preference rows are in
        // place.
        idle()
        // first throws NoSuchElementException if no row has the key gdpr_change, which fails the
        // test here.
        val position = (0 until list.adapter.count).first {
            (list.adapter.getItem(it) as android.preference.Preference).key == "gdpr_change"
        }
        // performItemClick takes a row view, position and id; the view is made by the adapter, so
        // the list does not have to have laid out its rows.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        val consent = ShadowAlertDialog.getLatestAlertDialog()
        // The consent dialog is not cancelable, so an answer must be chosen.
        assertFalse(shadowOf(consent).isCancelable)
        consent.findViewById<TextView>(R.id.tv_yes).performClick()
        // The default -1 tells an absent key apart from a stored 0; agreeing stores 1 under
        // appodeal and then shows a second dialog with gdpr_agree_text.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(pref).getInt("appodeal", -1))
        val result: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(pref.getString(R.string.gdpr_agree_text), result.findViewById<TextView>(R.id.tv_result_text).text.toString())
    }
}
