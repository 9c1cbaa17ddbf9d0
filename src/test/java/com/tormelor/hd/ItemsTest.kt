/*
 * Checks the shop and item screens under Robolectric with native graphics, reaching them through
 * FirstActivity's Items button. itemsIntent returns the intent that button records, and each test
 * builds ItemsListActivity or ItemActivity from it by hand, because Robolectric does not launch
 * started activities. findByTag searches the view tree for tagged item icons and rows. shot
 * renders the window to a PNG for inspection. Assertions follow the pager's page index, button
 * colours, recipe prices, the extras of the intents a tap starts, and whether the back button or a
 * horizontal fling finishes ItemActivity.
 */
package com.tormelor.hd

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.tormelor.hd.activities.FirstActivity
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.activities.ItemActivity
import com.tormelor.hd.activities.ItemsListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The shop and the item page, opened from the main screen's Items button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ItemsTest {

    @After
    fun tearDown() {
        // Clears Koin's global context so a test does not inherit the previous one's.
        org.koin.core.context.stopKoin()
    }

    /** Main screen → Items: the intent the Items button starts. */
    private fun itemsIntent(): Intent {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        // Runs FirstActivity's posted startup work first; the forced "internet" value is then
        // committed synchronously before the Items tap.
        shadowOf(Looper.getMainLooper()).idle()
        PreferenceManager.getDefaultSharedPreferences(first).edit().putBoolean("internet", true).commit()
        first.findViewById<View>(R.id.btnItems).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(first).nextStartedActivity
        assertEquals(ItemsListActivity::class.java.name, intent.component!!.className)
        return intent
    }

    private fun shot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // createBitmap throws on a zero width or height, so the window must already have a size
        // when this is called.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the test run's working directory; mkdirs creates
        // target/screenshots on the first shot.
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Depth-first in child order: returns the first view whose tag equals the string, or null if
     * none does.
     */
    private fun findByTag(view: View, tag: String): View? = when {
        view.tag == tag -> view
        // firstNotNullOfOrNull stops at the first child subtree that contains a match.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findByTag(view.getChildAt(it), tag) }
        else -> null
    }

    /** Job 1: the shop pages, switched by the portrait buttons; an item tap opens its page. */
    @Test
    fun shopPagesOpenAnItem() {
        val intent = itemsIntent()
        val shop = Robolectric.buildActivity(ItemsListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = shop.findViewById<ViewPager2>(R.id.viewPagerItems)
        // The shop opens on page 1, the page holding the d2_it_d_black_king_bar icon.
        assertEquals(1, pager.currentItem)
        assertNotNull(findByTag(pager, "d2_it_d_black_king_bar"))
        shop.findViewById<View>(R.id.btn_items_simple).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The simple-items button moves the pager to page 0.
        assertEquals(0, pager.currentItem)
        assertNotNull(findByTag(pager, "d2_it_s_tango"))
        val neutral = shop.findViewById<Button>(R.id.btn_items_neutral)
        neutral.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shot(shop, "items_neutral")
        assertEquals(2, pager.currentItem)
        // The button of the selected page shows white text.
        assertEquals(Color.WHITE, neutral.currentTextColor)
        // The tier header has no click listener, so tapping it opens nothing.
        assertFalse(findByTag(pager, "d2_items_tier1")!!.hasOnClickListeners())
        findByTag(pager, "d2_it_n_trusty_shovel")!!.performClick()
        // nextStartedActivity pops the recorded intent; the item page receives the item's XML
        // resource id in "xml".
        val next = shadowOf(shop).nextStartedActivity
        assertEquals(ItemActivity::class.java.name, next.component!!.className)
        assertEquals(R.xml.d2_it_n_trusty_shovel, next.getIntExtra("xml", 0))

        // landscape holds one page with both lists, and no page switch
        RuntimeEnvironment.setQualifiers("+land")
        // setQualifiers("+land") adds landscape to the current configuration, so this activity,
        // built from the same intent, gets the landscape resources.
        val land = Robolectric.buildActivity(ItemsListActivity::class.java, intent).setup().get()
        assertEquals(1, land.findViewById<ViewPager2>(R.id.viewPagerItems).adapter!!.itemCount)
        // isShown is false when the view or any ancestor is not visible.
        assertFalse(land.findViewById<View>(R.id.ll_shop_switch).isShown)
    }

    /** Job 2: the item page with its effects, recipe rows and heroes; back and fling close it. */
    @Test
    fun itemPageShowsRecipesAndHeroes() {
        val shop = Robolectric.buildActivity(ItemsListActivity::class.java, itemsIntent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        findByTag(shop.findViewById(R.id.viewPagerItems), "d2_it_d_cranium_basher")!!.performClick()
        val itemIntent = shadowOf(shop).nextStartedActivity
        val item = Robolectric.buildActivity(ItemActivity::class.java, itemIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shot(item, "item_basher")
        fun text(id: Int) = item.findViewById<TextView>(id).text.toString()
        // tv_i2 shows 2875, which equals the three recipe parts checked below: 1600 + 450 + 825.
        assertEquals(listOf("Skull Basher", "2875", item.getString(R.string.uluchsheniya), "Атаки могут оглушить цель."),
            listOf(text(R.id.tv_i1), text(R.id.tv_i2), text(R.id.tv_i12), text(R.id.tv_i6)))
        val effects = item.findViewById<ViewGroup>(R.id.ll_i3)
        // Takes the row at index 1 of the effects block and joins its label and value TextViews
        // with one space.
        assertEquals("Шанс оглушения 25%", effects.getChildAt(1).let {
            it.findViewById<TextView>(R.id.tv_2r1).text.toString() + " " + it.findViewById<TextView>(R.id.tv_2r2).text })
        fun prices(ll: ViewGroup) = (0 until ll.childCount).map { ll.getChildAt(it).findViewById<TextView>(R.id.tv_price).text.toString() }
        assertEquals(listOf("1600", "450", "825"), prices(item.findViewById(R.id.ll_recepte_from)))
        // The upgrade side lists one item, priced 5425.
        assertEquals(listOf("5425"), prices(item.findViewById(R.id.ll_recepte_into)))
        findByTag(item.findViewById(R.id.ll_recepte_from), "d2_it_s_mithril_hammer")!!.performClick()
        // A recipe row opens that part's own item page, identified by its XML id.
        assertEquals(R.xml.d2_it_s_mithril_hammer, shadowOf(item).nextStartedActivity.getIntExtra("xml", 0))
        val heroes = item.findViewById<ViewGroup>(R.id.ll_items_heroes1)
        // Three heroes are listed; the first opens HeroActivity with d2_h_axe.
        assertEquals(3, heroes.childCount)
        heroes.getChildAt(0).performClick()
        val hero = shadowOf(item).nextStartedActivity
        assertEquals(HeroActivity::class.java.name, hero.component!!.className)
        assertEquals(R.xml.d2_h_axe, hero.getIntExtra("xml", 0))
        item.findViewById<View>(R.id.iv_item_back).performClick()
        // isFinishing turns true once finish() has been called.
        assertTrue(item.isFinishing)
        // A fresh ItemActivity from the same intent, so the fling is checked apart from the back
        // button.
        val flung = Robolectric.buildActivity(ItemActivity::class.java, itemIntent).setup().get()
        // All three events share down time t; their event times are 0, 50 and 100 ms after it.
        val t = SystemClock.uptimeMillis()
        flung.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 300f, 0))
        flung.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120f, 300f, 0))
        // The gesture moves 230 px right (20 to 250) and only 5 px down over 100 ms, a mostly
        // horizontal rightward fling, and that alone must finish the activity.
        flung.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250f, 305f, 0))
        assertTrue(flung.isFinishing)
    }
}
