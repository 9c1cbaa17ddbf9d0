/*
 * Tests the manual screen under Robolectric with native graphics. openManual goes through
 * FirstActivity with "internet" forced on, taps the manual button and builds ManualActivity from
 * the recorded intent, which it keeps in manualIntent for rebuilds. Tests tap rows and check the
 * NavController's destination and its "xml" argument, the views the block, tier-list and neutrals
 * pages build, and the dialog a unit opens. The two mems tests first write storage and database
 * files under FirebaseLocal.dir() with serverMems. They then poll the main looper until downloads
 * appear in the app's external files folder.
 */
package com.tormelor.hd

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseLocal
import com.tormelor.hd.activities.FirstActivity
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.activities.ManualActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The manual (Справочник), opened from the main screen's button. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManualTest {

    /**
     * Set by openManual; buttonsOpenTheirPages reuses it to build a second ManualActivity after
     * changing "ver".
     */
    private lateinit var manualIntent: Intent

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    @Test
    fun buttonsOpenTheirPages() {
        val activity = openManual()
        val nav = nav(activity)
        // Pairs of clickable view id and the "xml" argument its page must receive: an R.xml or
        // R.string id, or 7 for the neutrals row.
        val pages = listOf(
            R.id.tv4_new_patch to R.xml.d2_new_patch, R.id.tv41_new_patch to R.xml.d2_new_patch,
            R.id.ll4_meta to R.xml.d2_meta, R.id.tv4_roles to R.xml.d2_roles,
            R.id.ll4_warding to R.xml.d2_warding, R.id.ll4_faq to R.string.faq,
            R.id.btnSlovar to R.string.slovar, R.id.btnTips to R.string.tips,
            R.id.btnMods to R.string.mods_d2, R.id.btnRunes to R.xml.d2_runes,
            R.id.btnFarm to R.xml.d2_farm, R.id.ll4_neutrals to 7
        )
        // With the default version the second new-patch row is visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv41_new_patch).visibility)
        for ((button, page) in pages) {
            activity.findViewById<View>(button).performClick()
            idle()
            // Only the entry expecting 7 goes to the neutrals fragment; every other entry goes to
            // the blocks fragment.
            val expected = if (page == 7) R.id.manualNeutralsFragment else R.id.manualBlocksFragment
            assertEquals(expected, nav.currentDestination!!.id)
            // arguments!! fails if the destination received no bundle.
            assertEquals(page, nav.currentBackStackEntry!!.arguments!!.getInt("xml"))
            // Returns to the buttons fragment so the next row is on screen for its click.
            nav.popBackStack()
            idle()
        }

        // ver 1: the ver-2-only rows are grey and answer for_d2; runes and mods get their ver-1 pages
        prefs(activity).edit().putInt("ver", 1).commit()
        // Rebuilt from the same intent so the stored "ver" of 1 applies from creation.
        val old = Robolectric.buildActivity(ManualActivity::class.java, manualIntent).setup().get()
        val nav1 = nav(old)
        assertEquals(Color.GRAY, old.findViewById<TextView>(R.id.tv4_meta).currentTextColor)
        old.findViewById<View>(R.id.ll4_meta).performClick()
        idle()
        assertEquals(old.getString(R.string.for_d2), ShadowToast.getTextOfLatestToast())
        // The tap shows the toast and stays on the buttons fragment.
        assertEquals(R.id.manualButtonsFragment, nav1.currentDestination!!.id)
        old.findViewById<View>(R.id.btnRunes).performClick()
        idle()
        // Under version 1 the runes page receives R.xml.runes instead of R.xml.d2_runes.
        assertEquals(R.xml.runes, nav1.currentBackStackEntry!!.arguments!!.getInt("xml"))
    }

    @Test
    fun blockPagesAndMetaTierList() {
        val activity = openManual()
        activity.findViewById<View>(R.id.btnSlovar).performClick()
        idle()
        // The title shows slovar1 and the body shows slovar.
        assertEquals(activity.getString(R.string.slovar1), text(activity, R.id.blocks_fragment_title))
        assertEquals(activity.getString(R.string.slovar), text(activity, R.id.blocks_fragment_text))
        nav(activity).popBackStack()
        idle()

        activity.findViewById<View>(R.id.ll4_meta).performClick()
        idle()
        assertEquals(activity.getString(R.string.meta), text(activity, R.id.blocks_fragment_title))
        assertEquals("Лучшие герои патча", text(activity, R.id.tv_tierlist1))
        // tier list first, then the two <item> blocks
        assertEquals(3, activity.findViewById<LinearLayout>(R.id.blocks_fragment_ll).childCount)
        val carries = activity.findViewById<LinearLayout>(R.id.ll_tierlist1)
        // The first tier row holds three heroes; tapping the first opens HeroActivity with
        // d2_h_anti_mage.
        assertEquals(3, carries.childCount)
        carries.getChildAt(0).performClick()
        val hero = shadowOf(activity).nextStartedActivity
        assertEquals(HeroActivity::class.java.name, hero.component!!.className)
        assertEquals(R.xml.d2_h_anti_mage, hero.getIntExtra("xml", 0))
    }

    @Test
    fun neutralsCampsAndUnitDialog() {
        val activity = openManual()
        activity.findViewById<View>(R.id.tv4_neutrals).performClick()
        idle()
        // 7 description blocks and 6 + 5 + 6 + 4 + 1 + 1 camp cards
        val page = activity.findViewById<LinearLayout>(R.id.ll_fragment_neutrals)
        // 7 + 6 + 5 + 6 + 4 + 1 + 1 = 30 children.
        assertEquals(30, page.childCount)
        // Index 3 is a camp card: i_tv_neutrals1 holds the camp name and i_tv_neutrals3 a number.
        val smallCamp2 = page.getChildAt(3)
        assertEquals("Тролли", smallCamp2.findViewById<TextView>(R.id.i_tv_neutrals1).text.toString())
        assertEquals("57", smallCamp2.findViewById<TextView>(R.id.i_tv_neutrals3).text.toString())

        // Tapping the unit image opens an AlertDialog about that unit.
        smallCamp2.findViewById<ImageView>(R.id.i_iv_neutrals1).performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Тролль-жрец", dialog.findViewById<TextView>(R.id.i_tv_neutrals1).text.toString())
        // 5 stat rows and 2 skill panels
        assertEquals(7, dialog.findViewById<LinearLayout>(R.id.ll_neutrals).childCount)
        assertEquals("Heal", dialog.findViewById<TextView>(R.id.tv5d).text.toString())
    }

    @Test
    fun memsFirstVisitDownloadsFolderZero() {
        // One server folder with two images, and new_content set to "0".
        serverMems(folders = 1, newContent = "0")
        val activity = openManual()
        val nav = nav(activity)
        val mems = activity.findViewById<View>(R.id.tv4_mems)
        mems.performClick()
        // once folder 0 is listed, a second tap during the wait opens nothing more
        val listed = System.currentTimeMillis() + 5_000
        // Each round idles the main looper so posted callbacks run, then sleeps so background
        // downloads can progress; the loop stops after 5 s regardless.
        while (prefs(activity).getString("new_mems_local", null) != "0" && System.currentTimeMillis() < listed) {
            idle()
            Thread.sleep(20)
        }
        // This second tap comes after folder 0 is listed and must not navigate anywhere.
        mems.performClick()
        idle()
        assertEquals(R.id.manualButtonsFragment, nav.currentDestination!!.id)
        // downloads, toast "opening", 4 s wait, then the mems page
        val end = System.currentTimeMillis() + 10_000
        // Allows up to 10 s, which covers the 4 s wait mentioned above.
        while (nav.currentDestination!!.id != R.id.manualMemsFragment && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(50)
        }
        idle()
        assertEquals(R.id.manualMemsFragment, nav.currentDestination!!.id)
        assertEquals("0", prefs(activity).getString("new_mems_local", null))
        // Both server images are saved in Mems/0 under the app's external files directory.
        assertEquals(2, File(activity.getExternalFilesDir(null), "Mems/0").list()!!.size)
        val list = activity.findViewById<RecyclerView>(R.id.mems_fragment_recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun memsPlusButtonGetsNextFolder() {
        // Two folders, the first with two images and the second with one; new_content is "1".
        serverMems(folders = 2, newContent = "1")
        val activity = openManual()
        val prefs = prefs(activity)
        // as after the first visit: folder 0 is here
        prefs.edit().putString("new_mems_local", "0").commit()
        // An empty Mems/0 folder together with new_mems_local "0" matches what the first visit
        // leaves.
        File(activity.getExternalFilesDir(null), "Mems/0").mkdirs()
        val plus = activity.findViewById<View>(R.id.btn_mem_plus)
        val folder1 = File(activity.getExternalFilesDir(null), "Mems/1")

        // not ad-free: the GET_MEMS dialog
        plus.performClick()
        idle()
        // The tap copies the server's new_content value into new_mems.
        assertEquals("1", prefs.getString("new_mems", null))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(
            activity.getString(R.string.get_mems) + " 0/1",
            dialog.findViewById<TextView>(R.id.tv_dialog_info_title).text.toString()
        )
        // fast rewarded: the ad stand-in loads nothing, so nothing is downloaded
        prefs.edit().putBoolean("fast_show_rewarded", true).commit()
        plus.performClick()
        idle()
        assertEquals(activity.getString(R.string.ad_not_loaded), ShadowToast.getTextOfLatestToast())
        // No ad loaded, so folder 1 is never created.
        assertFalse(folder1.exists())
        // ad-free (paid state set by this test): downloads folder 1 directly
        prefs.edit().putBoolean("adFree", true).commit()
        plus.performClick()
        idle()
        // One file, the single image in server folder 1.
        assertEquals(1, folder1.list()!!.size)
        assertEquals("1", prefs.getString("new_mems_local", null))
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.get_mems_succeed)))
        // up to date now
        plus.performClick()
        idle()
        // The local folder now matches the server's new_content, so the tap reports no new mems.
        assertEquals(activity.getString(R.string.no_new_mems), ShadowToast.getTextOfLatestToast())
    }

    /** Main screen, online (set after the startup ping has stored its result), then Справочник. */
    private fun openManual(): ManualActivity {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        val prefs = prefs(first)
        val end = System.currentTimeMillis() + 5_000
        // Waits up to 5 s for the startup ping; unlike the other helpers it does not idle the
        // looper before the tap.
        while (!prefs.contains("internet") && System.currentTimeMillis() < end) Thread.sleep(20)
        prefs.edit().putBoolean("internet", true).commit()
        first.findViewById<View>(R.id.btnSprav).performClick()
        manualIntent = shadowOf(first).nextStartedActivity
        assertEquals(ManualActivity::class.java.name, manualIntent.component!!.className)
        val manual = Robolectric.buildActivity(ManualActivity::class.java, manualIntent).setup().get()
        idle()
        return manual
    }

    /** Server side: small PNGs in storage mems/0 (two) and mems/1 (one), and mems/new_content. */
    private fun serverMems(folders: Int, newContent: String) {
        val dir = FirebaseLocal.dir()
        // Removes folders left by earlier tests, so a run with folders = 1 does not also find a
        // folder 1.
        File(dir, "storage/mems").deleteRecursively()
        for (folder in 0 until folders) {
            val images = File(dir, "storage/mems/$folder").apply { mkdirs() }
            // Folder f gets 2 - f images: with folders = 2, folder 0 gets mem0 and mem1 and folder
            // 1 gets mem0; any folder from 2 up would get none.
            for (n in 0 until 2 - folder) {
                val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
                // The red channel is 0 or 50 depending on n, so the two images in folder 0 differ.
                bitmap.eraseColor(Color.rgb(50 * n, 100, 150))
                File(images, "mem$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        File(dir, "database/mems").mkdirs()
        // Written as a JSON string literal with its quotes, so newContent "1" is stored as "1" in
        // quotes.
        File(dir, "database/mems/new_content.json").writeText("\"$newContent\"")
    }

    /**
     * The NavController of the NavHostFragment in manual_place_fragment.
     */
    private fun nav(activity: ManualActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.manual_place_fragment) as NavHostFragment).navController

    private fun prefs(activity: android.app.Activity) = PreferenceManager.getDefaultSharedPreferences(activity)

    private fun text(activity: ManualActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Runs all work already posted to the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
