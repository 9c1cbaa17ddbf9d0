/*
 * Shows a hero's extra details: plus and minus texts, rows of friend, enemy and counter hero
 * icons, and counter item icons, all read from the hero's XML entry and placed in two collapsible
 * panels. onCreateView loads preferences, takes the XML index from the hosting HeroActivity, binds
 * every view and then calls fillViews. fillViews runs fillIconsAndDes once per category.
 * fillIconsAndDes splits the stored string into tokens, turns icon tokens into clickable
 * ImageViews laid out in rows, writes the remaining token into that category's description, and
 * pads the last row with fillEmptyIcons. The ver flag chooses between plain and "d2_" drawables,
 * and when it is 1 the counter items section is hidden.
 */
package com.tormelor.hd.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tormelor.hd.R
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.units.OnClickListenerHero
import com.tormelor.hd.units.OnClickListenerItem
import com.tormelor.hd.useCases.SwitchPanelUseCase
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class HeroMoreFragment : Fragment() {
    /**
     * Index handed to XmlParser. It must hold the activity's value before xmlParser is first
     * touched.
     */
    private var xml = 0
    /**
     * A value of 1 selects the plain drawables and hides counter items. Any other value uses
     * drawables with the "d2_" prefix.
     */
    private var ver = 2
    private var reklama = 1

    /**
     * Koin's inject is lazy, so the parameters lambda reads xml on first access, which happens in
     * fillViews after onCreateView has copied the activity's index. Any earlier access would bind
     * the parser to the default 0.
     */
    private val xmlParser: XmlParser by inject { parametersOf(xml) }
    private val switchPanel: SwitchPanelUseCase by inject()
    private val preferences: Preferences by inject()

    private var icon: String? = null

    private lateinit var iv8_arrow1: ImageView
    private lateinit var iv8_arrow2: ImageView
    private lateinit var ll8_bacis: LinearLayout
    private lateinit var ll8_friends1: LinearLayout
    private lateinit var ll8_friends2: LinearLayout
    private lateinit var ll8_friends3: LinearLayout
    private lateinit var ll8_friends4: LinearLayout
    private lateinit var ll8_enemies1: LinearLayout
    private lateinit var ll8_enemies2: LinearLayout
    private lateinit var ll8_enemies3: LinearLayout
    private lateinit var ll8_enemies4: LinearLayout
    private lateinit var ll8_contr_heroes1: LinearLayout
    private lateinit var ll8_contr_heroes2: LinearLayout
    private lateinit var ll8_contr_heroes3: LinearLayout
    private lateinit var ll8_contr_heroes4: LinearLayout
    private lateinit var ll8_counteritems: LinearLayout
    private lateinit var ll8_counteritems1: LinearLayout
    private lateinit var ll8_counteritems2: LinearLayout
    private lateinit var ll8_counteritems3: LinearLayout
    private lateinit var ll8_counteritems4: LinearLayout
    private lateinit var ll8_plus_minus_panel: LinearLayout
    private lateinit var ll8_plus_minus: LinearLayout
    private lateinit var ll8_pick_panel: LinearLayout
    private lateinit var ll8_pick_recommendation: LinearLayout
    private lateinit var tv8_plus_text: TextView
    private lateinit var tv8_minus_text: TextView
    private lateinit var tv8_friends_des: TextView
    private lateinit var tv8_enemies_des: TextView
    private lateinit var tv8_contr_des: TextView
    private lateinit var tv8_contritems_title: TextView
    private lateinit var tv8_contritems_des: TextView
    private lateinit var tv8_plus_minus_panel: TextView
    private lateinit var tv8_pick_rec_panel: TextView

    /**
     * Shared by every icon and placeholder. fillIconsAndDes rebuilds it on each call, and
     * fillEmptyIcons reuses it, so placeholders get the same equal weight as real icons.
     */
    private lateinit var lParams_HM: LinearLayout.LayoutParams

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Loaded before anything else here, because the ver, reklama and language reads below all
        // come from these preferences.
        preferences.load(requireContext())
        preferences.useLocale()

        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.fragment_hero_more, container, false)

        (activity as HeroActivity?)?.let {
            xml = it.xml
            ver = preferences.getVer()
            reklama = preferences.getReklama()
        }

        iv8_arrow1 = v.findViewById<ImageView>(R.id.iv8_arrow1)
        iv8_arrow2 = v.findViewById<ImageView>(R.id.iv8_arrow2)
        ll8_bacis = v.findViewById<LinearLayout>(R.id.ll8_basic)
        ll8_friends1 = v.findViewById<LinearLayout>(R.id.ll8_friends1)
        ll8_friends2 = v.findViewById<LinearLayout>(R.id.ll8_friends2)
        ll8_friends3 = v.findViewById<LinearLayout>(R.id.ll8_friends3)
        ll8_friends4 = v.findViewById<LinearLayout>(R.id.ll8_friends4)
        ll8_enemies1 = v.findViewById<LinearLayout>(R.id.ll8_enemies1)
        ll8_enemies2 = v.findViewById<LinearLayout>(R.id.ll8_enemies2)
        ll8_enemies3 = v.findViewById<LinearLayout>(R.id.ll8_enemies3)
        ll8_enemies4 = v.findViewById<LinearLayout>(R.id.ll8_enemies4)
        ll8_contr_heroes1 = v.findViewById<LinearLayout>(R.id.ll8_contr_heroes1)
        ll8_contr_heroes2 = v.findViewById<LinearLayout>(R.id.ll8_contr_heroes2)
        ll8_contr_heroes3 = v.findViewById<LinearLayout>(R.id.ll8_contr_heroes3)
        ll8_contr_heroes4 = v.findViewById<LinearLayout>(R.id.ll8_contr_heroes4)
        ll8_counteritems = v.findViewById<LinearLayout>(R.id.ll8_counteritems)
        ll8_counteritems1 = v.findViewById<LinearLayout>(R.id.ll8_counteritems1)
        ll8_counteritems2 = v.findViewById<LinearLayout>(R.id.ll8_counteritems2)
        ll8_counteritems3 = v.findViewById<LinearLayout>(R.id.ll8_counteritems3)
        ll8_counteritems4 = v.findViewById<LinearLayout>(R.id.ll8_counteritems4)
        ll8_plus_minus_panel = v.findViewById<LinearLayout>(R.id.ll8_plus_minus_panel)
        ll8_plus_minus = v.findViewById<LinearLayout>(R.id.ll8_plus_minus)
        ll8_pick_panel = v.findViewById<LinearLayout>(R.id.ll8_pick_panel)
        ll8_pick_recommendation = v.findViewById<LinearLayout>(R.id.ll8_pick_recommendation)
        tv8_plus_text = v.findViewById<TextView>(R.id.tv8_plus_text)
        tv8_minus_text = v.findViewById<TextView>(R.id.tv8_minus_text)
        tv8_friends_des = v.findViewById<TextView>(R.id.tv8_friends_des)
        tv8_enemies_des = v.findViewById<TextView>(R.id.tv8_enemies_des)
        tv8_contr_des = v.findViewById<TextView>(R.id.tv8_contr_des)
        tv8_contritems_title = v.findViewById<TextView>(R.id.tv8_contritems_title)
        tv8_contritems_des = v.findViewById<TextView>(R.id.tv8_contritems_des)
        tv8_plus_minus_panel = v.findViewById<TextView>(R.id.tv8_plus_minus_panel)
        tv8_pick_rec_panel = v.findViewById<TextView>(R.id.tv8_pick_rec_panel)

        // All four panel headers share one listener, which uses the clicked view's id to decide
        // which panel to toggle.
        ll8_plus_minus_panel.setOnClickListener(oclArrow_HM)
        ll8_pick_panel.setOnClickListener(oclArrow_HM)
        tv8_plus_minus_panel.setOnClickListener(oclArrow_HM)
        tv8_pick_rec_panel.setOnClickListener(oclArrow_HM)

        // Must run after every lateinit view above is bound, because filling writes into those
        // views.
        fillViews()

        return v
    }

    private fun fillViews() {
        icon = xmlParser.getParamFromXml("hero", "icon")
        tv8_plus_text.text = xmlParser.getParamByLang("hero", "plus")
        tv8_minus_text.text = xmlParser.getParamByLang("hero", "minus")

        //fill strings
        fillIconsAndDes("friends")
        fillIconsAndDes("enemies")
        // With ver 1, the counter items title and container are hidden and never filled. The other
        // three categories are filled in either case.
        if (ver == 1) {
            tv8_contritems_title.visibility = View.GONE
            ll8_counteritems.visibility = View.GONE
        } else {
            fillIconsAndDes("contr_items")
        }
        fillIconsAndDes("contr")
    }

    /**
     * Builds one category from its XML value. It picks the four row layouts and description view
     * for param, turns each icon token into an ImageView, and places icons into rows of maxIcons2.
     * An unknown param leaves the lateinit rows unset, so only the four names handled below are
     * valid.
     */
    private fun fillIconsAndDes(param: String) {
        var s: String
        lateinit var ll1: LinearLayout
        lateinit var ll2: LinearLayout
        lateinit var ll3: LinearLayout
        lateinit var ll4: LinearLayout
        lateinit var tv: TextView
        var iv: ImageView
        // Hero categories use 5 icons per row. Their string holds the icons plus one description
        // token, so the icon count is size minus 1 and the last icon index is size minus 2.
        var maxIcons2: Int = 5
        var minusIcons1: Int = 1
        var minusIcons2: Int = 2
        lParams_HM = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lParams_HM.weight = 1f

        // Hero categories keep icons and description in one ":"-separated list.
        var spl = xmlParser.getParamFromXml("hero", param).split(":")
        val ocl = OnClickListenerHero(requireContext())
        val clItem = OnClickListenerItem(requireContext())

        // Placeholder used to pad an incomplete last row.
        var empty_icon: Int
        if (ver == 1) {
            empty_icon = R.drawable.empty
        } else {
            empty_icon = R.drawable.d2_empty_icon
        }

        if (param == "enemies") {
            maxIcons2 = 5
            minusIcons1 = 1
            minusIcons2 = 2
            ll1 = ll8_enemies1
            ll2 = ll8_enemies2
            ll3 = ll8_enemies3
            ll4 = ll8_enemies4
            tv = tv8_enemies_des
        } else if (param == "contr") {
            maxIcons2 = 5
            minusIcons1 = 1
            minusIcons2 = 2
            ll1 = ll8_contr_heroes1
            ll2 = ll8_contr_heroes2
            ll3 = ll8_contr_heroes3
            ll4 = ll8_contr_heroes4
            tv = tv8_contr_des
        } else if (param == "friends") {
            maxIcons2 = 5
            minusIcons1 = 1
            minusIcons2 = 2
            ll1 = ll8_friends1
            ll2 = ll8_friends2
            ll3 = ll8_friends3
            ll4 = ll8_friends4
            tv = tv8_friends_des
        } else if (param == "contr_items") {
            // Counter items are stored as "items:description", with the items separated by commas.
            // After the second split every token is an item, so there are 6 per row, the count is
            // size and the last index is size minus 1.
            maxIcons2 = 6
            minusIcons1 = 0
            minusIcons2 = 1
            if (ver == 1) {
                empty_icon = R.drawable.empty
            } else {
                empty_icon = R.drawable.d2_empty_item
            }
            ll1 = ll8_counteritems1
            ll2 = ll8_counteritems2
            ll3 = ll8_counteritems3
            ll4 = ll8_counteritems4
            tv = tv8_contritems_des
            // Russian shows the text embedded after the colon. Other languages take the localized
            // value for the same key.
            if (preferences.getLanguage() == "ru") {
                s = spl[1]
            } else {
                s = xmlParser.getParamByLang("hero", param)
            }
            tv8_contritems_des.text = s
            // spl now holds only item tokens. A list with no commas becomes a single token.
            spl = spl[0].split(",")
        }
        for (i in spl.indices) {
            // Only tokens starting with "h_" or "it_" become icons. Any other token is treated as
            // description text.
            if (spl[i].startsWith("h_") || spl[i].startsWith("it_")) {
                iv = ImageView(context)
                // The token itself is the drawable name. Otherwise "d2_" is prefixed, and the tag
                // records whichever name was used.
                if (ver == 1) {
                    iv.setImageResource(
                        resources.getIdentifier(
                            spl[i],
                            "drawable",
                            requireContext().packageName
                        )
                    )
                    iv.tag = spl[i]
                } else {
                    iv.setImageResource(
                        resources.getIdentifier(
                            "d2_" + spl[i],
                            "drawable",
                            requireContext().packageName
                        )
                    )
                    iv.tag = "d2_" + spl[i]
                }
                iv.setPadding(5, 0, 5, 0)

                // Item tokens get the item listener. Hero tokens get the hero listener.
                val it = spl[i].startsWith("it_")
                if (spl[i].startsWith("d2_it_") || it) {
                    iv.setOnClickListener(clItem.oclItem)
                } else {
                    iv.setOnClickListener(ocl.oclHero)
                }

                // Row choice depends only on the index. For example, with 5 per row, indices 0–4
                // go to row 1, 5–9 to row 2 and 10–14 to row 3.
                if (i < maxIcons2) {
                    ll1.addView(iv, lParams_HM)
                } else if (i < 2 * maxIcons2) {
                    ll2.addView(iv, lParams_HM)
                    // Padding happens only at the last icon, and only in rows 2 to 4. For example,
                    // with 7 heroes plus a description, size is 8, so the last icon is i = 6. Row
                    // 2 then gets 10 - 7 = 3 placeholders, completing it at 5. The first row is
                    // never padded.
                    if (i == spl.size - minusIcons2 && spl.size - minusIcons1 < 2 * maxIcons2) {
                        fillEmptyIcons(ll2, 2 * maxIcons2 - (spl.size - minusIcons1), empty_icon)
                    }
                } else if (i < 3 * maxIcons2) {
                    ll3.addView(iv, lParams_HM)
                    if (i == spl.size - minusIcons2 && spl.size - minusIcons1 < 3 * maxIcons2) {
                        fillEmptyIcons(ll3, 3 * maxIcons2 - (spl.size - minusIcons1), empty_icon)
                    }
                } else {
                    // Row 4 takes every remaining index, so it has no upper cap.
                    ll4.addView(iv, lParams_HM)
                    if (i == spl.size - minusIcons2 && spl.size - minusIcons1 < 4 * maxIcons2) {
                        fillEmptyIcons(ll4, 4 * maxIcons2 - (spl.size - minusIcons1), empty_icon)
                    }
                }
            } else {
                // Each non-icon token overwrites the description. For non-Russian languages the
                // same localized value is written every time.
                if (preferences.getLanguage() == "ru")
                    tv.text = spl[i]
                else
                    tv.text = xmlParser.getParamByLang("hero", param)
            }
        }
    }

    /**
     * Appends empty_icons placeholder images to ll. A count of zero or less adds nothing. It
     * relies on lParams_HM already being set by fillIconsAndDes.
     */
    private fun fillEmptyIcons(ll: LinearLayout, empty_icons: Int, resID: Int) {
        for (i in 0 until empty_icons) {
            val iv2 = ImageView(context)
            iv2.setImageResource(resID)
            iv2.setPadding(5, 0, 5, 0)
            ll.addView(iv2, lParams_HM)
        }
    }

    /**
     * Toggles one of two panels. The first panel is matched by its layout, title or first arrow
     * id, and the second by its own three ids.
     */
    var oclArrow_HM: View.OnClickListener = View.OnClickListener { view ->
        val ID = view.id
        if (ID == R.id.ll8_plus_minus_panel || ID == R.id.tv8_plus_minus_panel || ID == R.id.iv8_arrow1)
            // The arrow's tag holds the panel state. "closed" opens the panel, and any other value
            // closes it.
            if (iv8_arrow1.tag.toString() == "closed")
                switchPanel.openPanel(iv8_arrow1, ll8_plus_minus_panel, ll8_plus_minus)
            else
                switchPanel.closePanel(iv8_arrow1, ll8_plus_minus_panel, ll8_plus_minus)

        if (ID == R.id.ll8_pick_panel || ID == R.id.tv8_pick_rec_panel || ID == R.id.iv8_arrow2)
            if (iv8_arrow2.tag.toString() == "closed")
                switchPanel.openPanel(iv8_arrow2, ll8_pick_panel, ll8_pick_recommendation)
            else
                switchPanel.closePanel(iv8_arrow2, ll8_pick_panel, ll8_pick_recommendation)
    }
}
