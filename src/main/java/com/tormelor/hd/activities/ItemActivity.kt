/*
 * Shows the detail screen for one game item, whose data comes from the XML resource id in the
 * intent's "xml" extra. onCreate loads preferences, binds views and sizes the hero icons by
 * orientation and by the item image's tag. It then fills the name, cost, texts, effect rows,
 * recipe sections and hero grid from an XmlParser supplied by Koin, and may add a banner ad. Every
 * touch goes through normal dispatch and then to a GestureDetector, whose listener closes the
 * screen on a left-to-right fling. The locale is reapplied on each resume.
 */
package com.tormelor.hd.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.WindowCompat

import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.units.AdDisplay
import com.tormelor.hd.units.OnClickListenerHero
import com.tormelor.hd.useCases.BuildRecepte
import com.yandex.mobile.ads.banner.BannerAdView

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ItemActivity : Activity() {
    private lateinit var lParams_i: LinearLayout.LayoutParams
    private lateinit var iv_item_back: ImageView
    private lateinit var gestureDetector: GestureDetector
    private lateinit var ll_i: LinearLayout
    private lateinit var ll_i3: LinearLayout
    private lateinit var sv_i: ScrollView
    private lateinit var ll_recepte_from: LinearLayout
    private lateinit var ll_recepte_into: LinearLayout
    private lateinit var ll_items_heroes1: LinearLayout
    private lateinit var ll_items_heroes3: LinearLayout
    private lateinit var ll_i01: LinearLayout
    private lateinit var ll_i02: LinearLayout
    private lateinit var ll_i8: LinearLayout
    private lateinit var tv_i1: TextView
    private lateinit var tv_i2: TextView
    private lateinit var tv_i3: TextView
    private lateinit var tv_i5: TextView
    private lateinit var tv_i6: TextView
    private lateinit var tv_i9: TextView
    private lateinit var tv_i10: TextView
    private lateinit var tv_i12: TextView
    private lateinit var tv_i13: TextView
    private lateinit var iv_i1: ImageView
    /**
     * Resource id of the item's XML, read from the intent in onCreate and passed to the parser and
     * to both recipe builders.
     */
    private var xml_i = 0
    /**
     * Swipe limits for onFling, in pixels (distance and off-path) and pixels per second
     * (velocity).
     */
    private val SWIPE_MIN_DISTANCE = 75
    private val SWIPE_MAX_OFF_PATH = 100
    private val SWIPE_THRESHOLD_VELOCITY = 150
    /**
     * Game version from preferences: 2 adds the "d2_" prefix to hero drawable names, and 1 picks
     * the plain empty placeholder in fillEmptyIcons.
     */
    private var ver = 2
    /**
     * Only the value 1 shows the banner at the end of onCreate.
     */
    private var reklama = 1
    private val preferences by inject<Preferences>()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_item)

        // Preferences must be loaded before useLocale, getVer and getReklama read them.
        preferences.load(this)
        preferences.useLocale()

        ll_i = findViewById(R.id.ll_i)
        ll_i01 = findViewById(R.id.ll_i01)
        ll_i02 = findViewById(R.id.ll_i02)
        ll_recepte_from = findViewById(R.id.ll_recepte_from)

        ll_i3 = findViewById(R.id.ll_i3)
        ll_items_heroes1 = findViewById(R.id.ll_items_heroes1)
        ll_recepte_into = findViewById(R.id.ll_recepte_into)
        ll_i8 = findViewById(R.id.ll_i8)
        sv_i = findViewById(R.id.sv_i)
        tv_i1 = findViewById(R.id.tv_i1)
        tv_i2 = findViewById(R.id.tv_i2)
        tv_i3 = findViewById(R.id.tv_i3)
        tv_i5 = findViewById(R.id.tv_i5)
        tv_i6 = findViewById(R.id.tv_i6)
        tv_i9 = findViewById(R.id.tv_i9)
        tv_i10 = findViewById(R.id.tv_i10)
        tv_i12 = findViewById(R.id.tv_i12)
        tv_i13 = findViewById(R.id.tv_i13)
        iv_i1 = findViewById(R.id.iv_i1)
        iv_item_back = findViewById(R.id.iv_item_back)
        iv_item_back.setOnClickListener { finish() }
        // The detector is attached to no view; dispatchTouchEvent feeds it every event.
        gestureDetector = GestureDetector(MyGestureDetector())
        // This listener consumes every touch that reaches ll_i by returning true.
        ll_i.setOnTouchListener { v, event ->
            true
        }
        // -2 equals WRAP_CONTENT and becomes the icon height. For example, a "large" tag in
        // landscape gives height 130 and margin 4. A null tag turns into the string "null" and
        // keeps the defaults.
        var px_width = -2
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) px_width = 75
        var px_margin = 2
        if (iv_i1.tag.toString() == "large") {
            px_width = 150
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) px_width = 130
            px_margin = 4
        }
        if (iv_i1.tag.toString() == "large10") {
            px_width = 160
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) px_width = 170
            px_margin = 8
        }
        lParams_i = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            px_width
        )
        // Vertical margins are half the horizontal ones, so margin 4 gives 4, 2, 4, 2.
        lParams_i.setMargins(px_margin, px_margin / 2, px_margin, px_margin / 2)
        val lParams_w = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lParams_w.weight = 1f
        xml_i = intent.getIntExtra("xml", R.xml.it_s_blades_of_attack)

        ver = preferences.getVer()
        reklama = preferences.getReklama()

        // The parser is a lazy Koin delegate built with xml_i as its parameter, so it is created
        // on first use on the next lines.
        val xmlParser by inject<XmlParser> { parametersOf(xml_i) }

        // Вказуємо картинку предмету, його назву, ціну та покращення або основний
        val icon1 = xmlParser.getParamByVer(ver, "item", "icon")
        // getIdentifier returns 0 when no drawable has that name.
        val icon1Id = resources.getIdentifier(icon1, "drawable", this.packageName)
        iv_i1.setImageResource(icon1Id)
        tv_i1.text = xmlParser.getParamFromXml("item", "name")
        tv_i2.text = xmlParser.getParamFromXml("item", "cost")

        // An icon name containing "it_s_" gets the basic-items heading, and any other gets the
        // upgrades heading.
        if (icon1.contains("it_s_")) {
            tv_i12.setText(R.string.osnovnie)
        } else {
            tv_i12.setText(R.string.uluchsheniya)
        }

        tv_i6.text = xmlParser.getParamByLang("item", "des")
        tv_i10.text = xmlParser.getParamByLang("item", "tips")
        // effect and effect_v are parallel newline-separated lists, and row i pairs line i of
        // each. With 3 effect lines and 2 values, the third row shows only its label, a toast
        // shows the exception, and the row is still added.
        val temp_s = xmlParser.getParamByLang("item", "effect").split("\n")
        val temp_si = xmlParser.getParamByLang("item", "effect_v").split("\n")

        for (i in temp_s.indices) {
            val itemLabel = layoutInflater.inflate(R.layout.i_2rows, ll_i3, false)
            itemLabel.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            val textView1 = itemLabel.findViewById<TextView>(R.id.tv_2r1)
            val textView2 = itemLabel.findViewById<TextView>(R.id.tv_2r2)
            try {
                textView1.text = temp_s[i]
                textView2.text = temp_si[i]
                // A blank or single-space cell loses its background, so empty cells do not show a
                // frame.
                if (temp_s[i] == "" || temp_s[i] == " ") textView1.setBackgroundResource(0)
                if (temp_si[i] == "" || temp_si[i] == " ") textView2.setBackgroundResource(0)
            } catch (e: IndexOutOfBoundsException) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
            }
            ll_i3.addView(itemLabel)
        }

        //Якшо ікнока предмету починається на д_ то показуємо рецепти предмети з яких даний предмет створений
        if (icon1.contains("it_d_")) {
            // This uses contains, while the next check uses startsWith, so "it_d_" may appear
            // anywhere in the icon name.
            val buildRecepteFrom by inject<BuildRecepte> { parametersOf(ll_recepte_from, xml_i, this, "from") }
            buildRecepteFrom.buildRecepteInLayout()
        }
        //Якшо ікнока предмету починається на н_ то не показуємо рецепти предмети в які даний предмет перетанвлюється
        if (!icon1.startsWith("it_n_")) {
            // Built into ll_recepte_into with the "into" mode. The Boolean from
            // buildRecepteInLayout decides whether the heading stays visible.
            val buildRecepteInto by inject<BuildRecepte> { parametersOf(ll_recepte_into, xml_i, this, "into") }
            //Recepte into hide if is not is into other items
            if (!buildRecepteInto.buildRecepteInLayout()) tv_i13.visibility = View.GONE
        } else {
            tv_i13.visibility = View.GONE
        }
        // The heroes value is comma-separated. The single entry "no" hides the hero heading and
        // row, but an icon is still added to the hidden row.
        val heroes = xmlParser.getParamFromXml("item", "heroes").split(",")
        for (i in heroes.indices) {
            val heroIcon = ImageView(this)
            val heroIconId: Int
            val heroIconFull: String = if (ver == 2) {
                "d2_" + heroes[i]
            } else {
                heroes[i]
            }
            heroIconId = resources.getIdentifier(heroIconFull, "drawable", this.packageName)
            heroIcon.setImageResource(heroIconId)

            // The tag holds the full drawable name and is set before the shared hero click
            // listener is attached.
            heroIcon.tag = heroIconFull
            heroIcon.setPadding(5, 0, 5, 0)
            heroIcon.setOnClickListener(OnClickListenerHero(this).oclHero)
            //якщо не вказані Герої для предмету ховаємо поля, щоб не з'являлося порожне місце
            if (heroes[i] == "no") {
                tv_i3.visibility = View.GONE
                ll_items_heroes1.visibility = View.GONE
            }
            // All icons share lParams_i with weight 1, so each row splits its width equally.
            lParams_i.weight = 1f
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, indices 0–5 go to row 1, 6–11 to row 2 and 12–17 to row 3, and any
                // later heroes are dropped. If the last hero lands in row 2 or 3, placeholders
                // fill the row: 8 heroes leave 12 − 8 = 4 empties. A partly filled row 1 is not
                // padded.
                if (i < 6) ll_items_heroes1.addView(heroIcon, lParams_i) else if (i < 12) {
                    val ll_items_heroes2 = findViewById<LinearLayout>(R.id.ll_items_heroes2)
                    ll_items_heroes2.addView(heroIcon, lParams_i)
                    if (heroes.size < 12 && i == heroes.size - 1) {
                        val empty_icons = 12 - heroes.size
                        fillEmptyIcons(ll_items_heroes2, empty_icons)
                    }
                } else if (i < 18) {
                    ll_items_heroes3 = findViewById(R.id.ll_items_heroes3)
                    ll_items_heroes3.addView(heroIcon, lParams_i)
                    if (heroes.size < 18 && i == heroes.size - 1) {
                        val empty_icons = 18 - heroes.size
                        fillEmptyIcons(ll_items_heroes3, empty_icons)
                    }
                }
            } else {
                // In landscape, at most 12 heroes go into one row, and the rest are dropped.
                if (i < 12) ll_items_heroes1.addView(heroIcon, lParams_i)
            }
        }

        //Показуємо Рекламу
        if (reklama == 1) {
            val yandexBannerI = findViewById<BannerAdView>(R.id.yandex_banner_i)
            val rlItem = findViewById<RelativeLayout>(R.id.rl_item)
            val advertisingView = AdDisplay(this)
            // The banner is placed at the bottom of ll_i.
            advertisingView.bannerShow(yandexBannerI, ll_i, "bottom")
        }
    }

    /**
     * Adds empty_icons placeholder images with the same padding and shared layout params as real
     * hero icons, so partial rows keep equal cell widths.
     */
    private fun fillEmptyIcons(ll: LinearLayout, empty_icons: Int) {
        for (i in 0 until empty_icons) {
            val heroIcon = ImageView(this)
            if (ver == 1) heroIcon.setImageResource(R.drawable.empty) else heroIcon.setImageResource(R.drawable.d2_empty_icon)
            heroIcon.setPadding(5, 0, 5, 0)
            ll.addView(heroIcon, lParams_i)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Views get the event first, but the result of super is ignored. The method returns
        // whatever the detector reports, and a null event throws at ev!!.
        super.dispatchTouchEvent(ev)
        return gestureDetector.onTouchEvent(ev!!)
    }

    internal inner class MyGestureDetector : GestureDetector.SimpleOnGestureListener() {
        /**
         * A null start event throws at e1!!.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A drag that drifts more than 100 px vertically is not treated as a swipe.
            if (kotlin.math.abs(e1!!.y - e2.y) > SWIPE_MAX_OFF_PATH) {
                return false
            }
            // left to right swipe closes the screen
            if (e2.x - e1.x > SWIPE_MIN_DISTANCE && kotlin.math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // For example, a drag of 80 px to the right at 200 px/s passes both limits and
                // closes the screen with a slide animation. The method still returns false.
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
            return false
        }

        /**
         * Returning true from onDown lets the detector keep tracking the gesture, so onFling can
         * be reported.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the saved locale when the user returns to this screen.
        preferences.useLocale()
    }
}
