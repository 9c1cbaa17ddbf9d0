/*
 * Drives the heroes list under Robolectric the way a user reaches it. openHeroesList starts
 * FirstActivity, forces the "internet" preference to true, taps the Heroes button and builds
 * HeroesListActivity from the intent that tap recorded. shownHeroes lays out the pager and
 * collects the tags of the hero icons. Each test compares those tags with an expected list after
 * presetting "sw", tapping a group button, typing a query or tapping an icon. The search test
 * installs a TestScheduler as RxJava's computation scheduler, so tearDown must reset RxJavaPlugins
 * before the next test runs.
 */
package com.tormelor.hd

import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView
import androidx.preference.PreferenceManager
import com.tormelor.hd.activities.FirstActivity
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.activities.HeroesListActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Heroes list, opened from the main screen's Heroes button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class HeroesListTest {

    @After
    fun tearDown() {
        // Removes the computation scheduler handler that searchNarrowsTheList installs; without it
        // later tests would keep a TestScheduler whose time never moves.
        RxJavaPlugins.reset()
        // Clears Koin's global context so nothing registered during this test carries into the
        // next one.
        org.koin.core.context.stopKoin()
    }

    private fun prefs(activity: Activity): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)

    /** FirstActivity → Heroes: returns the started HeroesListActivity. */
    private fun openHeroesList(before: (SharedPreferences) -> Unit = {}): HeroesListActivity {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        // before runs after FirstActivity exists but before HeroesListActivity is built, so a
        // value it commits, such as "sw", is already stored when the list screen starts.
        before(prefs(first))
        // InternetAccess.ping stores "internet" from an IO coroutine: wait for it, then go online
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for at most 5 s; if the key never appears the loop just ends and the
        // next line writes it anyway.
        while (!prefs(first).contains("internet") && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Overwrites whatever the ping stored, so the outcome does not depend on the machine's
        // network; commit writes synchronously before the tap.
        prefs(first).edit().putBoolean("internet", true).commit()
        shadowOf(Looper.getMainLooper()).idle()
        first.findViewById<View>(R.id.btnHeroes).performClick()
        // Robolectric records started intents instead of launching them, so the list activity is
        // built by hand from this one.
        val intent = shadowOf(first).nextStartedActivity
        assertEquals(HeroesListActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(HeroesListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    /** Tags of the hero icons the list shows (placeholders left out). */
    private fun shownHeroes(activity: Activity): List<String> {
        val pager = activity.findViewById<View>(R.id.viewPagerHeroes)
        // Forces a measure and layout pass at 360×600 px; without it the pager has not created its
        // page views and the walk would find no icons.
        pager.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 360, 600)
        val tags = ArrayList<String>()
        fun walk(v: View) {
            // Only ImageViews with a String tag count; empty-string tags are kept, which the
            // search test relies on.
            if (v is ImageView && v.tag is String) tags.add(v.tag as String)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(pager)
        return tags.filter { it != "d2_empty_icon" }
    }

    @Test
    fun opensOnStoredGroup() {
        val activity = openHeroesList { it.edit().putInt("sw", 1).commit() }
        // With "sw" preset to 1 the list opens on the group holding these two heroes.
        assertEquals(listOf("d2_h_axe", "d2_h_pudge"), shownHeroes(activity))
    }

    @Test
    fun groupButtonSwitchesAndStoresGroup() {
        val activity = openHeroesList()
        val agi = activity.findViewById<View>(R.id.iv_btn3_agi)
        agi.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The default 0 makes this fail if the tap stored nothing.
        assertEquals(2, prefs(activity).getInt("sw", 0))
        assertEquals(R.drawable.shape_buttons, shadowOf(agi.background).createdFromResId)
        assertEquals(listOf("d2_h_anti_mage", "d2_h_juggernaut", "d2_h_lone_druid", "d2_h_sniper"), shownHeroes(activity))
    }

    @Test
    fun searchNarrowsTheList() {
        val scheduler = TestScheduler()
        // From here RxJava's computation scheduler is this TestScheduler, whose clock moves only
        // when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val activity = openHeroesList()
        val search = activity.findViewById<SearchView>(R.id.search_view3)
        fun type(text: String): List<String> {
            search.setQuery(text, false)
            // Moves virtual time 1.5 s ahead so any delay on the query stream up to that length
            // elapses at once; the looper idle then delivers the result on the main thread.
            scheduler.advanceTimeBy(1500, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            return shownHeroes(activity)
        }
        assertEquals(listOf("d2_h_axe"), type("ax"))
        // all is also true for an empty list, so this passes whether no icons or only blank-tagged
        // ones remain.
        assertTrue(type("qwerty").all { it == "" })
        // Clearing the query restores 10 entries after the placeholder filter.
        assertEquals(10, type("").size)
    }

    @Test
    fun heroTapOpensHeroActivity() {
        val activity = openHeroesList { it.edit().putInt("sw", 1).commit() }
        // Called only for its layout pass, so the pudge icon exists before findViewWithTag looks
        // for it.
        shownHeroes(activity)
        activity.findViewById<View>(R.id.viewPagerHeroes).findViewWithTag<View>("d2_h_pudge").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HeroActivity::class.java.name, intent.component!!.className)
        // HeroActivity receives the hero's XML resource id in the "xml" extra; the default 0 fails
        // if the extra is missing.
        assertEquals(R.xml.d2_h_pudge, intent.getIntExtra("xml", 0))
    }
}
