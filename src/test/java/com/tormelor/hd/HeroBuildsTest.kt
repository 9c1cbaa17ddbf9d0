/*
 * Robolectric tests that open HeroActivity for Axe on the builds tab and check the built-in
 * builds, the item dialog, the enemy-team counter items and the own builds. Own builds go through
 * ItemsListActivity, which is started for a result. Each test builds that editor from the captured
 * intent, then hands its result back with receiveResult, because Robolectric does not run the
 * activity chain itself. Own builds are text files at `saved`. writeSaved seeds one, and later
 * checks read the file back. shot renders views to PNG files, and tearDown stops the global Koin
 * context so that the next test can start it again.
 */
package com.tormelor.hd

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.activities.ItemActivity
import com.tormelor.hd.activities.ItemsListActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Builds tab of HeroActivity (Axe), its item-order editor, item dialog and enemy team. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HeroBuildsTest {

    /**
     * A getter rather than a stored value, so the application context is looked up each time it is
     * read.
     */
    private val ctx: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Axe's own-build file, "ItemOrder/d2_h_axe" under the app's external files dir. It is written
     * by writeSaved and by the screen, then read or checked for existence by the tests.
     */
    private val saved: File get() = File(ctx.getExternalFilesDir(null), "/ItemOrder/d2_h_axe")

    @After
    fun tearDown() {
        // Koin's context is global. Without stopping it, the next test's application would meet a
        // context that is already running.
        org.koin.core.context.stopKoin()
    }

    @Test
    fun builtInBuildsNeutralItemsAndPanels() {
        // The builds tab is chosen by startBuilds through the default_activity preference.
        val a = startBuilds()
        shot(a.findViewById(R.id.ll6), "hero_builds")
        // Tags hold drawable names, so the start row is compared by tag in slot order sb1..sb4.
        assertEquals(listOf("d2_it_s_tango", "d2_it_s_branch", "d2_it_s_ring_of_protection", "d2_it_s_quelling_blade"),
            listOf(R.id.iv6_sb1, R.id.iv6_sb2, R.id.iv6_sb3, R.id.iv6_sb4).map { a.findViewById<View>(it).tag })
        assertEquals("d2_it_d_cranium_basher", a.findViewById<View>(R.id.iv6_eb22).tag)
        // The built-in build leaves the seventh start slot hidden rather than blank.
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv6_sb7).visibility)
        assertEquals("Инициатор для сложной линии.", a.findViewById<TextView>(R.id.tv66).text.toString())
        assertEquals("Танковая сборка для затяжной игры.", a.findViewById<TextView>(R.id.tv610).text.toString())
        // one neutral item, padded with six blanks to a row of seven
        val neutral = a.findViewById<LinearLayout>(R.id.ll6_neutral_items1)
        assertEquals(7, neutral.childCount)
        assertEquals("d2_it_n_trusty_shovel", neutral.getChildAt(0).tag)
        // the arrow closes and opens its panel
        a.findViewById<View>(R.id.iv6_arrow2).performClick()
        assertEquals("closed", a.findViewById<View>(R.id.iv6_arrow2).tag)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll6_first_build).visibility)
        // The title tv6_first toggles the same panel, so tapping it reopens what the arrow closed.
        a.findViewById<View>(R.id.tv6_first).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll6_first_build).visibility)
    }

    @Test
    fun itemTapOpensDialogOrItemPage() {
        val a = startBuilds()
        // An item from a later row opens a dialog instead of a page. The looper must idle before
        // getLatestDialog can see it.
        a.findViewById<View>(R.id.iv6_mb1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        shot(root, "item_dialog")
        assertEquals("Phase Boots", root.findViewById<TextView>(R.id.tv_di1).text.toString())
        assertEquals("1500", root.findViewById<TextView>(R.id.tv_di2).text.toString())
        val recipe = root.findViewById<LinearLayout>(R.id.ll_di1)
        // The three recipe prices add up to the 1500 total shown above: 500 + 450 + 550.
        assertEquals(listOf("500", "450", "550"), (0 until recipe.childCount).map {
            recipe.getChildAt(it).findViewById<TextView>(R.id.tv_price).text.toString()
        })
        // The dialog's button starts the item page with the item's xml resource id in the "xml"
        // extra.
        root.findViewById<View>(R.id.btn_di).performClick()
        assertEquals(R.xml.d2_it_d_phase_boots, shadowOf(a).nextStartedActivity.getIntExtra("xml", 0))
        // a shop item opens its page directly
        a.findViewById<View>(R.id.iv6_sb1).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ItemActivity::class.java.name, started.component!!.className)
        assertEquals(R.xml.d2_it_s_tango, started.getIntExtra("xml", 0))
    }

    @Test
    fun addOwnBuildInEditor() {
        val a = startBuilds()
        a.findViewById<View>(R.id.btn6).performClick()
        // btn6 starts the editor for a result, and the addIO flag marks a new build rather than an
        // edit.
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertTrue(request.getBooleanExtra("addIO", false))
        val editor = Robolectric.buildActivity(ItemsListActivity::class.java, request).setup().get()
        // Opening the editor shows the del_item hint as a toast.
        assertEquals(editor.getString(R.string.del_item), ShadowToast.getTextOfLatestToast())
        showPage(editor, 0)
        // the start row takes items below 600 gold and refuses the tome
        for (tag in listOf("d2_it_s_tango", "d2_it_s_blades_of_attack")) item(editor, tag).performClick()
        item(editor, "d2_it_s_belt_of_giant_strength").performClick()
        assertEquals(editor.getString(R.string.start_item_build_d2), ShadowToast.getTextOfLatestToast())
        item(editor, "d2_it_s_tome_of_knowledge").performClick()
        assertEquals(editor.getString(R.string.not_allow_to_buy), ShadowToast.getTextOfLatestToast())
        assertEquals("540 золота", editor.findViewById<TextView>(R.id.i_io_tv21).text.toString())
        // a long tap removes the blades; five branches fill the row and the sixth spills into row 2
        editor.findViewById<View>(R.id.i_iv_sb2).performLongClick()
        // After the blades are removed, tango plus five branches fill the six start slots, so the
        // sixth branch lands in mb1.
        repeat(6) { item(editor, "d2_it_s_branch").performClick() }
        assertEquals("d2_it_s_branch", editor.findViewById<View>(R.id.i_iv_mb1).tag)
        showPage(editor, 1)
        // Tapping the third row's panel makes it the target, so the Black King Bar goes to eb1, as
        // checked after the reload.
        editor.findViewById<View>(R.id.i_io_ll3).performClick()
        item(editor, "d2_it_d_black_king_bar").performClick()
        shot(editor.window.decorView, "item_order_editor")
        editor.findViewById<View>(R.id.i_io_yes).performClick()
        assertTrue(editor.isFinishing)
        // Robolectric does not return the result itself, so the editor's result intent is fed to
        // the builds screen by hand.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The first save writes "1-=-", then each row as a bracketed list with null for empty
        // slots, joined by "-=-".
        assertTrue(saved.readText().startsWith("1-=-[d2_it_s_tango" + ", d2_it_s_branch".repeat(5) + "]-=-[d2_it_s_branch, null,"))
        val row = a.findViewById<LinearLayout>(R.id.ll6_svoy_io).getChildAt(0)
        assertEquals("d2_it_d_black_king_bar", row.findViewById<View>(R.id.i_iv_eb1).tag)
        // a saved build names no gold total
        assertEquals("", row.findViewById<TextView>(R.id.i_io_tv21).text.toString())
        assertEquals(a.getString(R.string.add_des), row.findViewById<TextView>(R.id.i_io_tv5).text.toString())
    }

    @Test
    fun pencilEditsAndDeletesOwnBuild() {
        writeSaved()
        val a = startBuilds()
        // On the builds screen, i_io_yes is the pencil of the saved own build, and it opens the
        // editor for that build.
        a.findViewById<View>(R.id.i_io_yes).performClick()
        var request = shadowOf(a).nextStartedActivityForResult.intent
        var editor = Robolectric.buildActivity(ItemsListActivity::class.java, request).setup().get()
        assertEquals("d2_it_s_branch", editor.findViewById<View>(R.id.i_iv_sb2).tag)
        // Removing tango moves the branch into the first slot. The rewrite below stores each row
        // as six comma-separated slots without brackets and keeps the description.
        editor.findViewById<View>(R.id.i_iv_sb1).performLongClick()
        editor.findViewById<View>(R.id.i_io_yes).performClick()
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1-=-d2_it_s_branch,null,null,null,null,null-=-d2_it_d_phase_boots,null,null,null,null,null" +
            "-=-d2_it_d_black_king_bar,null,null,null,null,null-=-Моя сборка", saved.readText())
        // no on an existing build asks, then deletes it
        a.findViewById<View>(R.id.i_io_yes).performClick()
        request = shadowOf(a).nextStartedActivityForResult.intent
        editor = Robolectric.buildActivity(ItemsListActivity::class.java, request).setup().get()
        // "No" on an existing build asks delete_ib first. Only the positive button deletes the
        // file, and the panel disappears once the result comes back.
        editor.findViewById<View>(R.id.i_io_no).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(editor.getString(R.string.delete_ib), shadowOf(ask).title.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(saved.exists())
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll6_svoy_build_panel).visibility)
    }

    @Test
    fun reopenedBuildPricesEachRowAsItself() {
        // Row 2 holds Soul Ring and row 3 holds Dagon, so each item's row is decided by where it
        // was saved, not by the item itself.
        val editor = editSaved("[d2_it_s_tango]-=-[d2_it_d_phase_boots, d2_it_d_soul_ring]-=-[d2_it_d_black_king_bar, d2_it_d_dagon]")
        fun gold(id: Int) = editor.findViewById<TextView>(id).text.toString()
        // createdFromResId tells which drawable resource an ImageView shows, which separates the
        // plain icon from the x5 variant.
        fun icon(id: Int) = shadowOf(editor.findViewById<ImageView>(id).drawable).createdFromResId
        // the Soul Ring of row 2 is a row-2 item, the Dagon of row 3 keeps its x5 icon
        assertEquals("2180 золота", gold(R.id.i_io_tv31))
        assertEquals(R.drawable.d2_it_d_soul_ring, icon(R.id.i_iv_mb2))
        assertEquals(R.drawable.d2_it_d_dagon_x5, icon(R.id.i_iv_eb2))
        // removing the Dagon leaves the Black King Bar's price
        editor.findViewById<View>(R.id.i_iv_eb2).performLongClick()
        assertEquals("4050 золота", gold(R.id.i_io_tv41))
    }

    @Test
    fun longPressOnAnEmptiedSlotKeepsTheRow() {
        val editor = editSaved("[d2_it_s_tango, d2_it_s_branch, d2_it_s_magic_stick]-=-[d2_it_d_phase_boots]-=-[d2_it_d_black_king_bar]")
        // sb3 is pressed twice. The second press hits the slot emptied by the first, and the row
        // keeps tango alone at 90 gold instead of losing it.
        for (slot in listOf(R.id.i_iv_sb3, R.id.i_iv_sb2, R.id.i_iv_sb3)) editor.findViewById<View>(slot).performLongClick()
        assertEquals("90 золота", editor.findViewById<TextView>(R.id.i_io_tv21).text.toString())
    }

    @Test
    fun descriptionDialogRewritesText() {
        writeSaved()
        val a = startBuilds()
        val des = a.findViewById<TextView>(R.id.i_io_tv5)
        assertEquals("Моя сборка", des.text.toString())
        // Tapping the description opens an input prefilled with the saved text. The positive
        // button updates both the label and the file's last "-=-" field.
        des.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val input = dialog.findViewById<EditText>(R.id.input_text)
        assertEquals("Моя сборка", input.text.toString())
        input.setText("Через Blink")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Через Blink", des.text.toString())
        assertTrue(saved.readText().endsWith("-=-Через Blink"))
    }

    @Test
    fun enemyTeamGivesCounterItems() {
        val a = startBuilds()
        a.findViewById<View>(R.id.iv6_enemy1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // The first five leaf views tagged as heroes, in layout order. Their tags give the team
        // string checked below.
        val heroes = views(root).filter { "${it.tag}".startsWith("d2_h_") }.take(5)
        // OK with no heroes chosen only shows a toast, so five must be picked.
        root.findViewById<View>(R.id.tv_enemy_team_dialog_ok).performClick()
        assertEquals(a.getString(R.string.not_all_enemies_selected), ShadowToast.getTextOfLatestToast())
        heroes.forEach { it.performClick() }
        shot(root, "enemy_team_dialog")
        root.findViewById<View>(R.id.tv_enemy_team_dialog_ok).performClick()
        val team = "d2_h_anti_mage,d2_h_axe,d2_h_crystal_maiden,d2_h_invoker,d2_h_juggernaut"
        // The chosen team is stored as comma-joined hero tags under "enemy_team".
        assertEquals(team, PreferenceManager.getDefaultSharedPreferences(a).getString("enemy_team", ""))
        // the items named by three of the five enemies' contr_items
        val counter = views(a.findViewById(R.id.ll6_counter_items1)).map { it.tag }
        // The two counter items are padded with nulls to a row of seven, and the empty-state image
        // is hidden.
        assertEquals(listOf("d2_it_d_abyssal_blade", "d2_it_d_black_king_bar", null, null, null, null, null), counter)
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv6_counter_items_empty).visibility)
        shot(a.findViewById(R.id.ll6), "hero_builds_counter_items")
    }

    /**
     * Mounts external storage, where own builds live, then opens tab "6". The value is committed
     * synchronously so the activity reads it during setup.
     */
    private fun startBuilds(): HeroActivity {
        // the own builds live in the app's external files dir, which a device has mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("default_activity", "6").commit()
        // The hero is chosen by its xml resource id in the "xml" extra.
        val intent = Intent(ctx, HeroActivity::class.java).putExtra("xml", R.xml.d2_h_axe)
        val activity = Robolectric.buildActivity(HeroActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Saved builds start with "1-=-" and end with the description. mkdirs is needed because a
     * fresh test has no ItemOrder dir.
     */
    private fun writeSaved(rows: String = "[d2_it_s_tango, d2_it_s_branch]-=-[d2_it_d_phase_boots]-=-[d2_it_d_black_king_bar]") {
        saved.parentFile!!.mkdirs()
        saved.writeText("1-=-$rows-=-Моя сборка")
    }

    /** Saves a build with these rows and opens it in the editor with the pencil. */
    private fun editSaved(rows: String): ItemsListActivity {
        // Seeds the file before startBuilds, so the builds screen shows the own build and its
        // pencil.
        writeSaved(rows)
        val a = startBuilds()
        a.findViewById<View>(R.id.i_io_yes).performClick()
        return Robolectric.buildActivity(ItemsListActivity::class.java, shadowOf(a).nextStartedActivityForResult.intent).setup().get()
    }

    private fun showPage(editor: ItemsListActivity, page: Int) {
        // Jumps without animation, then idles so that the page's item views are bound.
        editor.findViewById<ViewPager2>(R.id.viewPagerItems).setCurrentItem(page, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * ViewPager2 can hold views of several pages, and the same tag may appear more than once. Only
     * a shown view is taken, and first throws if none is shown.
     */
    private fun item(editor: Activity, tag: String): View =
        views(editor.findViewById(R.id.viewPagerItems)).first { it.tag == tag && it.isShown }

    /**
     * Flattens the tree depth-first to its leaves only, so a tag set on a ViewGroup is never
     * matched.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    private fun shot(view: View, name: String) {
        // Runs posts delayed up to 100 ms before drawing. createBitmap throws if the view has zero
        // width or height.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the test working dir. NATIVE graphics mode makes draw produce
        // real pixels for these PNGs.
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
