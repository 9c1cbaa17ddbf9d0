/*
 * Robolectric tests of the Tactics tab: recommended skill builds for both game versions, tactics
 * texts, Invoker combos, and the own skill-order editor. start writes "ver" and "default_activity"
 * before building HeroActivity, so the version and the first tab are fixed at creation. openEditor
 * taps the own-order panel and takes the latest AlertDialog as the editor. pick asserts that each
 * button is clickable before tapping it, so a pick the editor should refuse fails the test. Saved
 * orders are files under SkillOrder in the external files dir, named after the hero's xml, holding
 * the picks and then "-=-" and the description.
 */
package com.tormelor.hd

import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.tormelor.hd.activities.HeroActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Tactics tab of HeroActivity (HeroTacticsFragment), started with a hero's xml extra. */
@RunWith(RobolectricTestRunner::class)
class HeroTacticsTest {
    /**
     * The Robolectric application, used for preferences, strings and the external files dir.
     */
    private val app = RuntimeEnvironment.getApplication()

    // Robolectric reports no mounted storage by default; a device has it.
    @Before
    fun setUp() {
        // Own orders are written to external storage, so it has to be mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun tearDown() {
        // Stops the global Koin context so the next test can start its own.
        org.koin.core.context.stopKoin()
    }

    private fun start(xml: Int, ver: Int = 2, tab: String = "7"): HeroActivity {
        // commit writes synchronously, so HeroActivity reads these values during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putInt("ver", ver).putString("default_activity", tab).commit()
        val intent = Intent(app, HeroActivity::class.java).putExtra("xml", xml)
        val activity = Robolectric.buildActivity(HeroActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun HeroActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun HeroActivity.row(id: Int) = findViewById<LinearLayout>(id)
    /**
     * Reads which drawable resource an ImageView was given.
     */
    private fun drawableId(view: View) = shadowOf((view as ImageView).drawable).createdFromResId

    /** Taps the own-order panel and returns the editor it opens. */
    private fun openEditor(activity: HeroActivity): AlertDialog {
        activity.findViewById<View>(R.id.ll7_svoy_panel).performClick()
        // The editor opens as an AlertDialog, so the latest one is taken as the editor.
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** Picks skills by button number (5 = stats), each only while its button is enabled. */
    private fun pick(editor: AlertDialog, picks: List<Int>) {
        val buttons = listOf(R.id.iv_so1, R.id.iv_so2, R.id.iv_so3, R.id.iv_so4, R.id.iv_so5)
        for ((n, p) in picks.withIndex()) {
            // Button numbers are 1-based: p - 1 maps 1..5 onto iv_so1..iv_so5.
            val button = editor.findViewById<ImageView>(buttons[p - 1])
            // The message carries both the pick's position and its button number, so a failing
            // pick shows which one it was.
            assertTrue("pick ${n + 1} ($p) is enabled", button.isClickable)
            button.performClick()
        }
    }

    @Test
    fun recommendedBuildsShowWithTalentIcons() {
        val axe = start(R.xml.d2_h_axe)
        assertEquals("Через Counter Helix", axe.text(R.id.tv7_des1))
        assertEquals("или", axe.text(R.id.tv7_or))
        assertEquals("Через Battle Hunger", axe.text(R.id.tv7_des2))
        // The first row holds ten icons: nine skills and a talent icon in tenth place, checked
        // below.
        assertEquals(10, axe.row(R.id.ll7_skillrow).childCount)
        assertEquals(9, axe.row(R.id.ll7_skillrow4).childCount)
        assertEquals(R.drawable.d2_sk_axe_3, drawableId(axe.row(R.id.ll7_skillrow).getChildAt(0)))
        assertEquals(R.drawable.d2_talant, drawableId(axe.row(R.id.ll7_skillrow).getChildAt(9)))
        // ll7_d1_SO is expected hidden for this hero.
        assertEquals(View.GONE, axe.row(R.id.ll7_d1_SO).visibility)
        // SO2_name "no" hides the second build
        val maiden = start(R.xml.d2_h_crystal_maiden)
        // Crystal Maiden's second build is left empty, while her first build still fills its row.
        assertEquals(0, maiden.row(R.id.ll7_SO2).childCount)
        assertEquals(10, maiden.row(R.id.ll7_skillrow).childCount)
    }

    @Test
    fun ver1BuildsShowWithStats() {
        // Version 1 uses the h_axe xml and other view ids. Its second row ends with a stats icon,
        // and the talents row is hidden.
        val axe = start(R.xml.h_axe, ver = 1)
        assertEquals("Через Counter Helix", axe.text(R.id.tv715))
        assertEquals("или", axe.text(R.id.tv714))
        assertEquals(10, axe.row(R.id.llSeventh71).childCount)
        assertEquals(8, axe.row(R.id.llSeventh72).childCount)
        assertEquals(R.drawable.stats, drawableId(axe.row(R.id.llSeventh72).getChildAt(7)))
        assertEquals(View.GONE, axe.row(R.id.ll7_talants).visibility)
    }

    @Test
    fun tacticsTextsInTheirPanel() {
        // Starts on tab "5" and switches by tapping, so the tactics texts are also checked after a
        // tab change.
        val axe = start(R.xml.d2_h_axe, tab = "5")
        axe.findViewById<View>(R.id.ll5_tactic).performClick()
        idle()
        assertEquals("Стойте в сложной линии и мешайте керри врага.", axe.text(R.id.tv78))
        assertEquals("Собирайте Blink и ищите инициацию.", axe.text(R.id.tv710))
        assertEquals("Начинайте драки и добивайте Culling Blade.", axe.text(R.id.tv713))
        // Tapping the panel header collapses the tactics text block.
        axe.findViewById<View>(R.id.ll7_tactic_panel).performClick()
        assertEquals(View.GONE, axe.findViewById<View>(R.id.ll7_tactic).visibility)
    }

    @Test
    fun ownOrderIsSavedShownAndDeleted() {
        val axe = start(R.xml.d2_h_axe)
        assertEquals(app.getString(R.string.dobavit_svoyu), axe.text(R.id.tv7_svoy))
        val editor = openEditor(axe)
        // Fifteen picks: skills 1, 2 and 3 four times each and skill 4 three times. They are saved
        // as the numbers joined by commas.
        pick(editor, listOf(3, 2, 3, 1, 3, 4, 3, 1, 1, 1, 4, 2, 2, 2, 4))
        editor.findViewById<EditText>(R.id.et_so_des).setText("Моя")
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val file = File(app.getExternalFilesDir(null), "SkillOrder/d2_h_axe")
        assertEquals("3,2,3,1,3,4,3,1,1,1,4,2,2,2,4-=-Моя", file.readText())
        assertEquals(app.getString(R.string.svoya_prokachka), axe.text(R.id.tv7_svoy))
        assertEquals("Моя", axe.text(R.id.tv_svoySO_des))
        // 15 picks and the talent icons put back in their places
        assertEquals(10, axe.row(R.id.ll_so1).childCount)
        assertEquals(10, axe.row(R.id.ll_so2).childCount)

        // Deleting asks first with the delete_sb message. Only the positive button removes the
        // file and resets the panel label.
        axe.findViewById<View>(R.id.ib_svoySO_del).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.delete_sb), shadowOf(ask).message.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(file.exists())
        assertEquals(app.getString(R.string.dobavit_svoyu), axe.text(R.id.tv7_svoy))
    }

    @Test
    fun refusedOrCancelledOrderLeavesNothingAndTheEditorOpensAgain() {
        val axe = start(R.xml.d2_h_axe)
        val first = openEditor(axe)
        // Two picks fall short, so the positive button shows need_all_skills and writes no file.
        pick(first, listOf(3, 2))
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.need_all_skills), ShadowToast.getTextOfLatestToast())
        assertFalse(File(app.getExternalFilesDir(null), "SkillOrder/d2_h_axe").exists())
        // Each tap builds a new editor, so refusing or cancelling never leaves the next one in a
        // reused dialog.
        val second = openEditor(axe)
        assertNotSame(first, second)
        assertTrue(second.isShowing)
        pick(second, listOf(1))
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val third = openEditor(axe)
        assertNotSame(second, third)
        assertTrue(third.isShowing)
    }

    @Test
    fun ver1OwnOrderKeepsStats() {
        val axe = start(R.xml.h_axe, ver = 1)
        // a stats pick in a cancelled editor is not counted in the next one
        val cancelled = openEditor(axe)
        // A stats pick made in the editor that is then cancelled must not count against the next
        // editor's stats limit.
        pick(cancelled, listOf(5))
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val editor = openEditor(axe)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.iv_so5).visibility)
        // Twenty-two picks: fourteen skills, then stats mixed with a last skill-4 point. Stats are
        // saved as "stats", and an empty description is saved as a single space.
        pick(editor, listOf(3, 2, 3, 1, 3, 4, 3, 1, 1, 1, 4, 2, 2, 2, 5, 5, 4, 5, 5, 5, 5, 5))
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("3,2,3,1,3,4,3,1,1,1,4,2,2,2,stats,stats,4,stats,stats,stats,stats,stats-=- ",
            File(app.getExternalFilesDir(null), "SkillOrder/h_axe").readText())
        // The first row holds picks 1..11, so the fourth icon of row 2 is pick 15, the first stats
        // point.
        assertEquals(11, axe.row(R.id.ll_so1).childCount)
        assertEquals(R.drawable.stats, drawableId(axe.row(R.id.ll_so2).getChildAt(3)))
    }

    @Test
    fun ver1StatsStayOpenPastFourPointsAfterAnotherSkill() {
        val editor = openEditor(start(R.xml.h_axe, ver = 1))
        // Stats alternates with skill 1 until it has four points. After a skill-2 pick, a fifth
        // stats point must still be enabled, which pick asserts.
        pick(editor, listOf(1, 5, 1, 5, 1, 5, 1, 5, 2, 5))
    }

    @Test
    fun invokerComboBlocks() {
        val invoker = start(R.xml.d2_h_invoker)
        val combos = invoker.row(R.id.ll_invok_combinations)
        // Invoker gets two combo blocks. The first is checked for its headline and text, the
        // second for its four skill icons.
        assertEquals(2, combos.childCount)
        assertEquals("Cold Snap + Ghost Walk",
            combos.getChildAt(0).findViewById<TextView>(R.id.tv_procast_headline).text.toString())
        assertEquals("Заморозьте врага, затем уйдите в невидимость.",
            combos.getChildAt(0).findViewById<TextView>(R.id.tv_procast_text).text.toString())
        val skills = combos.getChildAt(1).findViewById<LinearLayout>(R.id.ll_procast_skills)
        assertEquals(4, skills.childCount)
        assertEquals(R.drawable.d2_sk_invoker_4, drawableId(skills.getChildAt(3)))
    }
}
