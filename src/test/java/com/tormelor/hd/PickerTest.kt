/*
 * Drives the hero picker under Robolectric by interacting with its views and checking what they
 * show. Each test opens the picker through openPicker: it starts FirstActivity, waits for the
 * internet flag, forces it online, taps Picker and builds PickerActivity from the intent that
 * click started. The tests then tap heroes, slots, dialogs and the search box. They check grid
 * tags, slot drawables, the suggestion and counter-item strips, toasts and started activities. The
 * helpers call idle() before reading state, so work posted to the main looper has run before any
 * assertion.
 */
package com.tormelor.hd

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.tormelor.hd.activities.FirstActivity
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.activities.PickerActivity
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The draft picker, opened from the main screen's Picker button (ver 2, online). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class PickerTest {

    /**
     * Tags in the order the unfiltered grid shows them, since heroes(p) must equal this list; the
     * "d2_h_" prefix is what heroes() keeps.
     */
    private val ten = listOf("anti_mage", "axe", "crystal_maiden", "invoker", "juggernaut",
        "lion", "lone_druid", "pudge", "sniper", "zeus").map { "d2_h_$it" }

    @After
    fun tearDown() {
        // The Koin context is global to the JVM, so it is stopped after each test to keep a later
        // test from finding one already started.
        org.koin.core.context.stopKoin()
    }

    /**
     * Runs only the main-looper tasks that are already due; it does not advance the clock (longTap
     * does that with idleFor).
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openPicker(): PickerActivity {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        // InternetAccess.ping stores "internet" from an IO coroutine: wait for it, then go online.
        val prefs = PreferenceManager.getDefaultSharedPreferences(first)
        // Polls for up to 5 s of wall-clock time, in 10 ms sleeps, for the ping's own write; if it
        // never comes, the test goes on anyway.
        val until = System.currentTimeMillis() + 5000
        while (!prefs.contains("internet") && System.currentTimeMillis() < until) Thread.sleep(10)
        // Written only after the ping's write, so that write cannot land later and replace the
        // value; commit() is synchronous, so the value is stored before the click reads it.
        prefs.edit().putBoolean("internet", true).commit()
        first.findViewById<View>(R.id.btnPicker).performClick()
        idle()
        // Robolectric records the intent instead of launching it; building PickerActivity from
        // that same intent keeps its extras.
        val intent = shadowOf(first).nextStartedActivity
        assertEquals(PickerActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PickerActivity::class.java, intent).setup().get()
    }

    /** Icons of the hero grid (the ViewPager2 page), in order. */
    private fun grid(p: PickerActivity): List<ImageView> {
        idle()
        val out = mutableListOf<ImageView>()
        // Depth-first, parent before children, so the list follows the order of the child views on
        // the current page.
        fun walk(v: View) {
            if (v is ImageView) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(p.findViewById<ViewPager2>(R.id.viewPager_picker))
        return out
    }

    /**
     * Drops placeholder icons such as d2_empty_icon, which pad the grid when a search leaves fewer
     * heroes (see the "ax" case).
     */
    private fun heroes(p: PickerActivity) = grid(p).map { it.tag.toString() }.filter { it.startsWith("d2_h_") }

    /**
     * first() throws NoSuchElementException if the hero is not in the current grid, for example
     * when a search has filtered it out.
     */
    private fun tapHero(p: PickerActivity, hero: String) = grid(p).first { it.tag == hero }.performClick()

    private fun tags(p: PickerActivity, id: Int) =
        p.findViewById<LinearLayout>(id).let { ll -> (0 until ll.childCount).map { ll.getChildAt(it).tag } }

    /**
     * Slots are compared by the resource id their drawable was loaded from, which the Robolectric
     * drawable shadow records.
     */
    private fun shown(p: PickerActivity, id: Int) =
        shadowOf(p.findViewById<ImageView>(id).drawable).createdFromResId

    /** A finger held past the long-press timeout, then lifted. */
    private fun longTap(v: View) {
        // Both events share downTime t, so they form one gesture.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // Moves the looper clock past the long-press timeout, with a 100 ms margin, so the pending
        // long-press check fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
    }

    @Test
    fun searchNarrowsTheHeroGrid() {
        val p = openPicker()
        assertEquals(ten, heroes(p))
        val search = p.findViewById<SearchView>(R.id.picker_search_view)
        // Typing is throttled by wall-clock time: one letter is ignored, and the first longer text
        // after the start always passes. Submit and clear are not throttled.
        search.setQuery("z", false)
        assertEquals(ten, heroes(p))
        search.setQuery("ax", false)
        // A single match still fills a row: axe plus three empty icons, in that order.
        assertEquals(listOf("d2_h_axe", "d2_empty_icon", "d2_empty_icon", "d2_empty_icon"), grid(p).map { it.tag })
        // Submitting with true skips the typing throttle; "zzz" matches no hero, so no d2_h_ tag
        // is left.
        search.setQuery("zzz", true)
        assertEquals(emptyList<String>(), heroes(p))
        // The clear button has no app id and is found by the framework id
        // android:id/search_close_btn; clearing brings back all ten.
        search.findViewById<View>(p.resources.getIdentifier("android:id/search_close_btn", null, null)).performClick()
        assertEquals(ten, heroes(p))
    }

    @Test
    fun heroTapFillsTheSlotAndLongTapClearsIt() {
        val p = openPicker()
        // With no slot selected, the first pick goes to ally slot 1 and the next one to ally slot
        // 2.
        tapHero(p, "d2_h_axe")
        assertEquals(R.drawable.d2_h_axe, shown(p, R.id.iv_pick_ally1))
        val axe = grid(p).first { it.tag == "d2_h_axe" }
        // A picked hero is dimmed and made unclickable, so the same hero cannot be placed twice.
        assertTrue(axe.alpha < 1f)
        assertFalse(axe.isClickable)
        tapHero(p, "d2_h_lion")
        assertEquals(R.drawable.d2_h_lion, shown(p, R.id.iv_pick_ally2))

        // Selecting a filled slot makes the next hero tap answer with the choose_empty_slot toast
        // and leaves the slot unchanged.
        p.findViewById<View>(R.id.iv_pick_ally1).performClick()
        tapHero(p, "d2_h_zeus")
        assertEquals(p.getString(R.string.choose_empty_slot), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.d2_h_axe, shown(p, R.id.iv_pick_ally1))

        // A long tap empties the slot and makes its hero clickable again; zeus then lands in that
        // freed ally slot 1, because ally 2 still holds lion.
        longTap(p.findViewById(R.id.iv_pick_ally1))
        assertEquals(R.drawable.d2_empty_icon, shown(p, R.id.iv_pick_ally1))
        assertTrue(grid(p).first { it.tag == "d2_h_axe" }.isClickable)
        tapHero(p, "d2_h_zeus")
        assertEquals(R.drawable.d2_h_zeus, shown(p, R.id.iv_pick_ally1))
    }

    @Test
    fun picksFillSuggestionAndCounterItemStrips() {
        val p = openPicker()
        tapHero(p, "d2_h_axe")
        // One ally and no enemies give three suggested heroes, and the counter-item strip holds
        // only its placeholder.
        assertEquals(listOf("d2_h_zeus", "d2_h_crystal_maiden", "d2_h_invoker"), tags(p, R.id.ll_pick))
        assertEquals(listOf("d2_empty_item"), tags(p, R.id.ll_counteritems_picker))

        // Selecting an enemy slot sends the next pick to the enemy side.
        p.findViewById<View>(R.id.iv_pick_enemy1).performClick()
        tapHero(p, "d2_h_zeus")
        // After the enemy pick the suggestion strip grows to five, and zeus, now picked, is no
        // longer in it.
        assertEquals(listOf("d2_h_crystal_maiden", "d2_h_invoker", "d2_h_anti_mage", "d2_h_pudge", "d2_h_lion"),
            tags(p, R.id.ll_pick))
        tapHero(p, "d2_h_pudge")
        // A second enemy, pudge, fills the counter-item strip with two items.
        assertEquals(listOf("d2_it_d_black_king_bar", "d2_it_d_magic_wand"), tags(p, R.id.ll_counteritems_picker))
    }

    @Test
    fun tenthHeroAsksForYourHero() {
        val p = openPicker()
        // Tapping all ten fills every slot and opens a dialog that cannot be cancelled.
        ten.forEach { tapHero(p, it) }
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(p.getString(R.string.choose_your_hero), shadowOf(dialog).title)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(ten, heroes(p))
        // After the positive button the grid is complete again and the last enemy slot is empty.
        assertEquals(R.drawable.d2_empty_icon, shown(p, R.id.iv_pick_enemy5))

        ten.forEach { tapHero(p, it) }
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        val cage = dialog.findViewById<LinearLayout>(R.id.i_ll_cage)
        // In the second round the dialog lists the first five picks, the ally side, for the user
        // to choose from.
        assertEquals(ten.take(5), (0 until cage.childCount).map { cage.getChildAt(it).tag })
        // Index 2 is crystal_maiden, so HeroActivity must get that hero's xml resource;
        // getIntExtra falls back to 0 when the extra is absent.
        cage.getChildAt(2).performClick()
        idle()
        val next = shadowOf(p).nextStartedActivity
        assertEquals(HeroActivity::class.java.name, next.component!!.className)
        assertEquals(R.xml.d2_h_crystal_maiden, next.getIntExtra("xml", 0))
        // The enemy side, the last five tags, is stored comma-joined under "enemy_team", and the
        // picker finishes.
        assertEquals(ten.drop(5).joinToString(","),
            PreferenceManager.getDefaultSharedPreferences(p).getString("enemy_team", null))
        assertTrue(p.isFinishing)
    }

    @Test
    fun infoIconAndBackConfirmation() {
        val p = openPicker()
        p.findViewById<View>(R.id.iv_information).performClick()
        val info = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(p.getString(R.string.information), info.findViewById<TextView>(R.id.tv_dialog_info_title).text.toString())
        assertEquals(p.getString(R.string.picker_info), info.findViewById<TextView>(R.id.tv_dialog_info_text).text.toString())
        info.findViewById<View>(R.id.tv_dialog_info_ok).performClick()

        tapHero(p, "d2_h_axe")
        // With a pick made, back asks for confirmation, and the activity finishes only after the
        // positive button.
        p.findViewById<View>(R.id.iv_picker_back).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(p.getString(R.string.do_you_want_return), shadowOf(ask).message.toString())
        assertFalse(p.isFinishing)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(p.isFinishing)
    }
}
