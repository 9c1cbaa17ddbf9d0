/*
 * Robolectric tests for the second group of older screens, each started from an explicit Intent
 * with the extras it reads and driven by clicks, long clicks and dialog buttons. Two tests write
 * and read files under external storage: setUp marks storage as mounted and writable before every
 * test, and those tests later switch it to read-only to check each screen's fallback in the same
 * run. Results from Second are handed back through receiveResult. Dialogs are taken from
 * ShadowAlertDialog's latest record. Views are found by tag with a pre-order tags helper, so
 * expected tag lists follow layout order.
 */
package com.tormelor.hd

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The older screens Sixth_d2, Second, Seventh, Eightth, Items, DialogItem and Picker, each started
 * the way its host starts it: with the extras its code reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class OldScreensBTest {

    /**
     * Reads the application context on each access, so it is always the one Robolectric set up for
     * the running test.
     */
    private val ctx: android.content.Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Runs before every test, so a read-only state set late in one test does not reach the
        // next.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun tearDown() {
        // Clears the global Koin context after every test.
        org.koin.core.context.stopKoin()
    }

    /**
     * Runs every task queued on the main looper, letting work posted by dialog buttons finish
     * before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The group's own tag comes before its children's tags, so a tagged container precedes the
     * items inside it.
     */
    private fun tags(view: View): List<String> = when (view) {
        is ViewGroup -> listOfNotNull(view.tag as? String) + (0 until view.childCount).flatMap { tags(view.getChildAt(it)) }
        else -> listOfNotNull(view.tag as? String)
    }

    /**
     * Every hero screen here reads the same three extras: xml for the hero resource, ver 2 and
     * reklama 0; cls is the component the intent names.
     */
    private fun hero(cls: Class<out Activity>, xml: Int) =
        Intent(ctx, cls).putExtra("xml", xml).putExtra("ver", 2).putExtra("reklama", 0)

    @Test
    fun sixthShowsBuildsOpensItemsAndKeepsOwnBuildFromSecond() {
        val sixth = Robolectric.buildActivity(Sixth_d2::class.java, hero(Sixth_d2::class.java, R.xml.d2_h_axe)).setup().get()
        assertEquals("Axe", sixth.findViewById<TextView>(R.id.tv6).text.toString())
        // ll6_first opens ll6_first1; the starting items in llSixth61 are then compared in full,
        // so order and count both matter.
        sixth.findViewById<View>(R.id.ll6_first).performClick()
        assertEquals(View.VISIBLE, sixth.findViewById<View>(R.id.ll6_first1).visibility)
        assertEquals(listOf("d2_it_s_tango", "d2_it_s_branch", "d2_it_s_ring_of_protection", "d2_it_s_quelling_blade"),
            tags(sixth.findViewById(R.id.llSixth61)))

        // a recipe item opens the item card, a basic item the item page
        sixth.findViewById<View>(R.id.iv6_eb2).performClick()
        val card = shadowOf(sixth).nextStartedActivity
        assertEquals(DialogItem::class.java.name, card.component!!.className)
        assertEquals(R.xml.d2_it_d_abyssal_blade, card.getIntExtra("xml", 0))
        sixth.findViewById<View>(R.id.iv6_sb1).performClick()
        val page = shadowOf(sixth).nextStartedActivity
        assertEquals(Items::class.java.name, page.component!!.className)
        assertEquals(R.xml.d2_it_s_tango, page.getIntExtra("xml", 0))

        // own build: Second in IO_add mode, its result is stored in the hero's file and shown
        shadowOf(sixth.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        sixth.findViewById<View>(R.id.btn6).performClick()
        // nextStartedActivityForResult keeps the intent Second was started with; with no build
        // stored yet, Sixth_d2 sends IO_add and IO_n 1.
        val add = shadowOf(sixth).nextStartedActivityForResult
        assertEquals(Second::class.java.name, add.intent.component!!.className)
        assertEquals("IO_add", add.intent.getStringExtra("IO"))
        assertEquals(1, add.intent.getIntExtra("IO_n", 0))
        // Each row comes back as six comma-joined slots, with the text null for an empty slot, the
        // same form Second returns in the next test; IO_edit is 0 here.
        val result = Intent().putExtra("IO_s", "d2_it_s_tango,null,null,null,null,null")
            .putExtra("IO_m", "d2_it_d_soul_ring,null,null,null,null,null")
            .putExtra("IO_l", "d2_it_d_dagon,null,null,null,null,null").putExtra("IO_edit", 0)
        // receiveResult delivers the result to Sixth_d2 as the answer to the request started with
        // add.intent.
        shadowOf(sixth).receiveResult(add.intent, Activity.RESULT_OK, result)
        // The file is named after the hero's tag inside the ItemOrder folder. Its text starts with
        // the build count and -=-, then the first row in bracketed list form, so
        // "d2_it_s_tango,null,…" is stored as "[d2_it_s_tango, null, …]".
        val file = File(Environment.getExternalStorageDirectory(), "Помощник дотера/ItemOrder/d2_h_axe")
        assertTrue(file.readText().startsWith("1-=-[d2_it_s_tango, null"))
        // One stored build gives one row in ll6_svoy_io, holding the items of all three returned
        // rows.
        val own = sixth.findViewById<LinearLayout>(R.id.ll6_svoy_io)
        assertEquals(1, own.childCount)
        assertTrue(tags(own).containsAll(listOf("d2_it_s_tango", "d2_it_d_soul_ring", "d2_it_d_dagon")))

        // a new screen reads the stored build back
        val again = Robolectric.buildActivity(Sixth_d2::class.java, hero(Sixth_d2::class.java, R.xml.d2_h_axe)).setup().get()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ll6_svoy).visibility)
        assertTrue(tags(again.findViewById(R.id.ll6_svoy_io)).contains("d2_it_d_soul_ring"))

        // two stored builds, the first described on two lines: both are read back
        file.writeText("2-=-[d2_it_s_tango]-=-[d2_it_d_soul_ring]-=-[d2_it_d_dagon]-=-early\ngame" +
            "-=-[d2_it_s_branch]-=-[d2_it_d_phase_boots]-=-[d2_it_d_black_king_bar]-=-late")
        val two = Robolectric.buildActivity(Sixth_d2::class.java, hero(Sixth_d2::class.java, R.xml.d2_h_axe)).setup().get()
        val rows = two.findViewById<LinearLayout>(R.id.ll6_svoy_io)
        assertEquals(2, rows.childCount)
        assertEquals("early\ngame", rows.getChildAt(0).findViewById<TextView>(R.id.i_io_tv5).text.toString())

        // with storage read-only the stored builds can't be read: the screen says so and opens
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY)
        Robolectric.buildActivity(Sixth_d2::class.java, hero(Sixth_d2::class.java, R.xml.d2_h_axe)).setup()
        assertEquals(ctx.getString(R.string.access_to_sd), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun secondShowsTheShopAndReturnsTheEditedOrder() {
        // IO set to no, with new in each of sb, mb and eb, is the browsing start.
        val browse = Robolectric.buildActivity(Second::class.java, Intent(ctx, Second::class.java).putExtra("ver", 2)
            .putExtra("reklama", 0).putExtra("IO", "no").putExtra("sb", "new").putExtra("mb", "new").putExtra("eb", "new"))
            .setup().get()
        val shop = tags(browse.findViewById(R.id.ll_2))
        assertTrue(shop.containsAll(listOf("d2_it_s_tango", "d2_it_s_ogre_axe")))
        // While browsing, tapping an item opens its Items page.
        browse.findViewById<View>(R.id.ll_2).findViewWithTag<View>("d2_it_s_tango").performClick()
        val page = shadowOf(browse).nextStartedActivity
        assertEquals(Items::class.java.name, page.component!!.className)
        assertEquals(R.xml.d2_it_s_tango, page.getIntExtra("xml", 0))

        // editor, as Sixth_d2's pencil starts it for the second own build
        val intent = Intent(ctx, Second::class.java).putExtra("ver", 2).putExtra("reklama", 0).putExtra("IO", "IO_add")
            .putExtra("IO_consist", 1).putExtra("IO_n", 2)
            .putExtra("sb", "[d2_it_s_branch, null, null, null, null, null]")
            .putExtra("mb", "[null, null, null, null, null, null]").putExtra("eb", "[null, null, null, null, null, null]")
        // The intent Sixth_d2 sends to edit the second own build: IO_n 2 names the build, rows
        // arrive in bracketed list form, and sb already holds Branch in its first slot.
        val second = Robolectric.buildActivity(Second::class.java, intent).setup().get()
        // Tango fills the next empty slot of the sb row, after Branch; i_io_yes then sets
        // RESULT_OK with the rows.
        second.findViewById<View>(R.id.ll_2).findViewWithTag<View>("d2_it_s_tango").performClick()
        second.findViewById<View>(R.id.i_io_yes).performClick()
        val shadow = shadowOf(second)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val data = shadow.resultIntent
        // Rows come back comma-joined, with no brackets or spaces; IO_edit is 1, and IO_n 2 is
        // passed back unchanged.
        assertEquals("d2_it_s_branch,d2_it_s_tango,null,null,null,null", data.getStringExtra("IO_s"))
        assertEquals("null,null,null,null,null,null", data.getStringExtra("IO_m"))
        assertEquals(1, data.getIntExtra("IO_edit", 0))
        assertEquals(2, data.getIntExtra("IO_n", 0))

        // a reopened middle row is priced as the middle row: the Soul Ring at its own cost
        val controller = Robolectric.buildActivity(Second::class.java, Intent(intent)
            .putExtra("mb", "[d2_it_d_phase_boots, d2_it_d_soul_ring, null, null, null, null]")).setup()
        val reopened = controller.get()
        val middle = reopened.findViewById<TextView>(R.id.i_io_tv31)
        // With Phase Boots and Soul Ring the middle total reads 2180; a long click on the row's
        // second slot lowers it to 1500, so that slot accounted for 680.
        assertEquals("2180 золота", middle.text.toString())
        reopened.findViewById<View>(R.id.i_iv_mb2).performLongClick()
        assertEquals("1500 золота", middle.text.toString())
        // a rotated screen keeps the edited row and its total
        controller.recreate()
        assertEquals("1500 золота", controller.get().findViewById<TextView>(R.id.i_io_tv31).text.toString())
    }

    @Test
    fun seventhShowsSkillBuildsTacticsAndSavesOwnSkillOrder() {
        val seventh = Robolectric.buildActivity(Seventh::class.java, hero(Seventh::class.java, R.xml.d2_h_axe)).setup().get()
        assertEquals("Axe", seventh.findViewById<TextView>(R.id.tv7).text.toString())
        assertEquals(10, seventh.findViewById<LinearLayout>(R.id.ll7_skillrow).childCount)
        // The tactic header makes ll7_tactic1 visible, with the hero's tactic text in tv78.
        seventh.findViewById<View>(R.id.tv7_tactic).performClick()
        assertEquals(View.VISIBLE, seventh.findViewById<View>(R.id.ll7_tactic1).visibility)
        assertEquals("Go offlane and harass the enemy carry.", seventh.findViewById<TextView>(R.id.tv78).text.toString())

        // "Готово" before all points are spent tells so with the level; after it, and after "Отмена",
        // the header opens a new editor
        val opened = ArrayList<AlertDialog>()
        fun openEditor(): AlertDialog {
            seventh.findViewById<View>(R.id.ll7_svoy).performClick()
            return ShadowAlertDialog.getLatestAlertDialog().also { assertTrue(it !in opened); opened.add(it) }
        }
        // One skill point each time, then Готово in the first pass and Отмена in the second; idle
        // runs the work each button press posts before the header is clicked again.
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            val partial = openEditor()
            partial.findViewById<View>(R.id.iv_so1).performClick()
            partial.getButton(button).performClick()
            idle()
        }
        // The latest toast comes from the Готово pass: need_all_skills, a newline, then the level,
        // which is 2 after one point.
        assertEquals(seventh.getString(R.string.need_all_skills) + "\n2", ShadowToast.getTextOfLatestToast())
        // an ultimate point banked at level 5 is not left to the next editor after "Отмена"
        val banked = openEditor()
        // Five taps spend points on the first three skills up to level 5, then Отмена drops that
        // editor.
        listOf(R.id.iv_so1, R.id.iv_so2, R.id.iv_so3, R.id.iv_so1, R.id.iv_so2).forEach { banked.findViewById<View>(it).performClick() }
        banked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        val editor = openEditor()
        // In the new editor a first tap on the fourth skill adds nothing to ll_so1, so no point
        // from the cancelled editor's level 5 carried over.
        editor.findViewById<View>(R.id.iv_so4).performClick()
        assertEquals(0, editor.findViewById<LinearLayout>(R.id.ll_so1).childCount)
        val skills = listOf(R.id.iv_so4, R.id.iv_so1, R.id.iv_so2, R.id.iv_so3)
        // Forty taps cycle through the fourth, first, second and third skills; Готово then writes
        // SkillOrder/d2_h_axe under external storage, and the header switches to svoya_prokachka.
        repeat(40) { editor.findViewById<View>(skills[it % 4]).performClick() }
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val file = File(Environment.getExternalStorageDirectory(), "Помощник дотера/SkillOrder/d2_h_axe")
        assertTrue(file.exists())
        assertEquals(ctx.getString(R.string.svoya_prokachka), seventh.findViewById<TextView>(R.id.tv7_svoy).text.toString())

        // with storage read-only the saved order can't be read, so the add option shows
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY)
        val readOnly = Robolectric.buildActivity(Seventh::class.java, hero(Seventh::class.java, R.xml.d2_h_axe)).setup().get()
        assertEquals(ctx.getString(R.string.dobavit_svoyu), readOnly.findViewById<TextView>(R.id.tv7_svoy).text.toString())
    }

    @Test
    fun eightthShowsFriendsEnemiesCountersAndOpensThem() {
        val eighth = Robolectric.buildActivity(Eightth::class.java, hero(Eightth::class.java, R.xml.d2_h_axe)).setup().get()
        assertEquals("Axe", eighth.findViewById<TextView>(R.id.tv8).text.toString())
        // ll8_pick opens a section with four tagged lists; each is compared in full, so both order
        // and count matter.
        eighth.findViewById<View>(R.id.ll8_pick).performClick()
        assertEquals(View.VISIBLE, eighth.findViewById<View>(R.id.ll8_pick1).visibility)
        assertEquals(listOf("d2_h_zeus", "d2_h_crystal_maiden", "d2_h_invoker"), tags(eighth.findViewById(R.id.llEight82)))
        assertEquals(listOf("d2_h_sniper", "d2_h_lion", "d2_h_zeus"), tags(eighth.findViewById(R.id.llEight84)))
        assertEquals(listOf("d2_h_anti_mage", "d2_h_juggernaut", "d2_h_lone_druid"), tags(eighth.findViewById(R.id.llEight88)))
        assertEquals(listOf("d2_it_d_black_king_bar", "d2_it_d_magic_wand"), tags(eighth.findViewById(R.id.llEight94)))

        // A hero in the list starts another Eightth for that hero, while an item starts Items.
        eighth.findViewById<View>(R.id.llEight82).findViewWithTag<View>("d2_h_zeus").performClick()
        val zeus = shadowOf(eighth).nextStartedActivity
        assertEquals(Eightth::class.java.name, zeus.component!!.className)
        assertEquals(R.xml.d2_h_zeus, zeus.getIntExtra("xml", 0))
        eighth.findViewById<View>(R.id.llEight94).findViewWithTag<View>("d2_it_d_magic_wand").performClick()
        val wand = shadowOf(eighth).nextStartedActivity
        assertEquals(Items::class.java.name, wand.component!!.className)
        assertEquals(R.xml.d2_it_d_magic_wand, wand.getIntExtra("xml", 0))
    }

    @Test
    fun itemsShowsRecipeAndHeroesAndDialogItemShowsTheCard() {
        val items = Robolectric.buildActivity(Items::class.java, Intent(ctx, Items::class.java)
            .putExtra("xml", R.xml.d2_it_d_abyssal_blade).putExtra("ver", 2).putExtra("reklama", 0)).setup().get()
        assertEquals("Abyssal Blade", items.findViewById<TextView>(R.id.tv_i1).text.toString())
        assertEquals("5425", items.findViewById<TextView>(R.id.tv_i2).text.toString())
        // ll_i1 holds the recipe parts and ll_i4 the hero tags shown for the item; a part opens
        // its own Items page, and a hero opens Fifth.
        val recipe = tags(items.findViewById(R.id.ll_i1))
        assertTrue(recipe.containsAll(listOf("d2_it_d_cranium_basher", "d2_it_s_ogre_axe")))
        assertTrue(tags(items.findViewById(R.id.ll_i4)).contains("d2_h_axe"))
        items.findViewById<View>(R.id.ll_i1).findViewWithTag<View>("d2_it_s_ogre_axe").performClick()
        assertEquals(R.xml.d2_it_s_ogre_axe, shadowOf(items).nextStartedActivity.getIntExtra("xml", 0))
        items.findViewById<View>(R.id.ll_i4).findViewWithTag<View>("d2_h_axe").performClick()
        val axe = shadowOf(items).nextStartedActivity
        assertEquals(Fifth::class.java.name, axe.component!!.className)
        assertEquals(R.xml.d2_h_axe, axe.getIntExtra("xml", 0))

        // DialogItem is the short card for the same item: three entries in ll_di1, and btn_di
        // opens the full Items page with the same xml.
        val card = Robolectric.buildActivity(DialogItem::class.java, Intent(ctx, DialogItem::class.java)
            .putExtra("xml", R.xml.d2_it_d_abyssal_blade).putExtra("ver", 2).putExtra("reklama", 0)).setup().get()
        assertEquals("Abyssal Blade", card.findViewById<TextView>(R.id.tv_di1).text.toString())
        assertEquals(3, card.findViewById<LinearLayout>(R.id.ll_di1).childCount)
        card.findViewById<View>(R.id.btn_di).performClick()
        val more = shadowOf(card).nextStartedActivity
        assertEquals(Items::class.java.name, more.component!!.className)
        assertEquals(R.xml.d2_it_d_abyssal_blade, more.getIntExtra("xml", 0))
    }

    /**
     * Picker shows its start dialog during setup, so each test reads it from ShadowAlertDialog
     * right after calling this.
     */
    private fun startPicker(): Picker = Robolectric.buildActivity(Picker::class.java, Intent(ctx, Picker::class.java)
        .putExtra("ver", 2).putExtra("reklama", 0)).setup().get()

    @Test
    fun pickerDraftsAllPickSuggestsAndOpensTheChosenHero() {
        val picker = startPicker()
        val start = ShadowAlertDialog.getLatestAlertDialog()
        // Confirming with no list item chosen starts the default draft; idle lets the hero grid
        // fill.
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val grid = picker.findViewById<LinearLayout>(R.id.ll_pick_heroes)
        assertEquals(listOf("d2_h_axe", "d2_h_pudge"), tags(grid).filter { it.startsWith("d2_h_") })

        // A first pick fills iv_pick_ally1 and sets its tag; suggestions then follow Axe's data,
        // with heroes to pick in ll_pick and heroes to ban in ll_ban.
        grid.findViewWithTag<View>("d2_h_axe").performClick()
        assertEquals("d2_h_axe", picker.findViewById<View>(R.id.iv_pick_ally1).tag)
        // Axe's friends are suggested for picking, his enemies for banning
        assertTrue(tags(picker.findViewById(R.id.ll_pick)).containsAll(listOf("d2_h_zeus", "d2_h_invoker")))
        assertTrue(tags(picker.findViewById(R.id.ll_ban)).contains("d2_h_sniper"))

        // group switch, then the other nine heroes in turn
        picker.findViewById<View>(R.id.iv_pick_agy).performClick()
        assertTrue(tags(picker.findViewById(R.id.ll_pick_heroes)).contains("d2_h_sniper"))
        // Group and hero pairs for the nine remaining picks; the group ids are looked up by name
        // with getIdentifier.
        val rest = listOf("iv_pick_agy" to "d2_h_anti_mage", "iv_pick_agy" to "d2_h_juggernaut", "iv_pick_int" to "d2_h_zeus",
            "iv_pick_int" to "d2_h_lion", "iv_pick_str" to "d2_h_pudge", "iv_pick_agy" to "d2_h_sniper",
            "iv_pick_int" to "d2_h_invoker", "iv_pick_agy" to "d2_h_lone_druid", "iv_pick_int" to "d2_h_crystal_maiden")
        for ((group, tag) in rest) {
            picker.findViewById<View>(picker.resources.getIdentifier(group, "id", picker.packageName)).performClick()
            picker.findViewById<View>(R.id.ll_pick_heroes).findViewWithTag<View>(tag).performClick()
            // the advice names each hero once
            for (advice in listOf(R.id.ll_pick, R.id.ll_ban).map { tags(picker.findViewById(it)).filter { t -> t.startsWith("d2_h_") } }) {
                assertEquals(advice.distinct(), advice)
            }
        }
        // After ten picks a different dialog is the latest one; tapping Axe in its i_ll_cage
        // starts Sixth_d2 for Axe.
        val end = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(end !== start)
        end.findViewById<View>(R.id.i_ll_cage).findViewWithTag<View>("d2_h_axe").performClick()
        val sixth = shadowOf(picker).nextStartedActivity
        assertEquals(Sixth_d2::class.java.name, sixth.component!!.className)
        assertEquals(R.xml.d2_h_axe, sixth.getIntExtra("xml", 0))
    }

    @Test
    fun pickerCaptainModeBansFirstThenPicks() {
        val picker = startPicker()
        val start = ShadowAlertDialog.getLatestAlertDialog()
        // clickOnItem(1) selects the second choice in the start dialog's list before it is
        // confirmed.
        shadowOf(start).clickOnItem(1)
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.ll_ban1).visibility)
        // createdFromResId gives the resource a drawable was loaded from, so slots are compared by
        // image resource; R.drawable.save is what the slots not yet reached show below.
        fun icon(id: Int) = shadowOf(picker.findViewById<ImageView>(id).drawable).createdFromResId
        // choose opens a group in the grid, then taps a hero inside it.
        fun choose(group: Int, tag: String) {
            picker.findViewById<View>(group).performClick()
            picker.findViewById<View>(R.id.ll_pick_heroes).findViewWithTag<View>(tag).performClick()
        }

        // the first move is an ally ban: the hero lands in the ban slot and is dimmed in the grid
        choose(R.id.iv_pick_str, "d2_h_axe")
        assertEquals(R.drawable.d2_h_axe, icon(R.id.iv_ban_ally1))
        val axe = picker.findViewById<View>(R.id.ll_pick_heroes).findViewWithTag<View>("d2_h_axe")
        // A banned hero stays in the grid but is made unclickable and dimmed.
        assertTrue(!axe.isClickable && axe.alpha < 1f)
        assertEquals(R.drawable.save, icon(R.id.iv_ban_enemy1))

        // five more bans alternate sides, then the seventh move is the first ally pick
        choose(R.id.iv_pick_str, "d2_h_pudge")
        choose(R.id.iv_pick_agy, "d2_h_sniper")
        choose(R.id.iv_pick_int, "d2_h_lion")
        choose(R.id.iv_pick_agy, "d2_h_lone_druid")
        choose(R.id.iv_pick_int, "d2_h_crystal_maiden")
        assertEquals(R.drawable.d2_h_crystal_maiden, icon(R.id.iv_ban_enemy3))
        assertEquals(R.drawable.save, icon(R.id.iv_pick_ally1))
        // The seventh move fills iv_pick_ally1, while iv_pick_enemy1 still shows the save image.
        choose(R.id.iv_pick_int, "d2_h_zeus")
        assertEquals("d2_h_zeus", picker.findViewById<View>(R.id.iv_pick_ally1).tag)
        assertEquals(R.drawable.save, icon(R.id.iv_pick_enemy1))
    }
}
