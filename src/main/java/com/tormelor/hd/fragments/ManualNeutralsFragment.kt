/*
 * Builds a scrolling handbook page about neutral camps. onCreateView adds seven description blocks
 * to one LinearLayout, and after each block from step 1 on it adds a fixed number of camp rows
 * through fillCamp. fillCamp maps each (index, step) pair to a NeutralCamp of drawable names, sets
 * the row's images and tags, and fills its text from the injected XmlParser, keyed by the camp
 * name. Tapping a unit image hands that image's tag to oclNeutrals, which builds an AlertDialog
 * with the unit's name, picture, stat rows and skill panels, read from the same parser. Settings
 * are loaded at the start of onCreateView, before any tablet status or locale lookup made while
 * building the page.
 */
package com.tormelor.hd.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.models.NeutralCamp
import com.tormelor.hd.models.Skill
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ManualNeutralsFragment : Fragment() {
    /**
     * Injected by Koin. It is loaded in onCreateView and later read for tablet status and locale
     * by fillDesBlocks and by the click listener.
     */
    private val preferences by inject<Preferences>()
    /**
     * Koin's inject is lazy, so the parser is created on first use and bound to R.xml.d2_neutrals
     * through parametersOf. Its lookups are keyed either by a camp name or by a unit's drawable
     * name.
     */
    private val parser by inject<XmlParser>() { parametersOf(R.xml.d2_neutrals) }


    /**
     * Holds the page container. It must be assigned in onCreateView before fillDesBlocks or
     * fillCamp run, because reading a lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ll_neutrals: LinearLayout


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stored settings are loaded before useLocale is applied and before any getTabletStatus
        // call made below.
        preferences.load(requireContext())
        preferences.useLocale()

        val view = inflater.inflate(R.layout.fragment_manual_neutrals, container, false)

        ll_neutrals = view.findViewById(R.id.ll_fragment_neutrals)


        // Steps 0 to 6 each add one heading block. Step 0 is only the introduction, and steps 1 to
        // 6 are followed by their camps, giving 7 blocks and 6+5+6+4+1+1 = 23 camp rows in total.
        for (i in 0..6) {

            fillDesBlocks(i)

            if (i != 0) {


                // Each count must match the branches in fillCamp for that step. For example, i = 2
                // gives 5, so j runs 0 to 4 and selects medium_camp1 to medium_camp5. A higher
                // count than there are branches would pass fillCamp a pair that no branch assigns.
                val campCount: Int =
                    when (i) {
                        1, 3 -> 6
                        2    -> 5
                        4    -> 4
                        5, 6    -> 1
                        else -> 0
                    }

                // The range is half-open, so a count of 6 yields j = 0 through 5.
                for (j in 0..<campCount) {

                    fillCamp(j, i)
                }

            }
        }
        return view
    }

    /**
     * Inflates one handbook block, fills its headline and text according to the step, then appends
     * it to ll_neutrals. Only step 0 sets an image. A step outside 0 to 6 matches no branch, so
     * the block is still appended with whatever the layout holds by default.
     */
    private fun fillDesBlocks(forStep: Int) {

        // Passing the parent with attachToRoot false gives the view LinearLayout params without
        // attaching it. The block is attached explicitly at the end of the method.
        val block =
            layoutInflater.inflate(R.layout.i_handbook_block, ll_neutrals, false)

        val headline = block.findViewById<TextView>(R.id.tv_block_headline)
        val img      = block.findViewById<ImageView>(R.id.iv_block)
        val text     = block.findViewById<TextView>(R.id.tv_block_text)

        when(forStep) {
            0    -> {
                headline.text = this@ManualNeutralsFragment.resources.getText(R.string.about_neutrals)
                img.setImageResource(R.drawable.d2_neutrals_pic)
                // On anything not reported as a tablet, the picture gets a fixed 1200 by 1200
                // pixel box. On a tablet it spans the full width and wraps its height.
                img.layoutParams = if (preferences.getTabletStatus() != "tablet")
                    LinearLayout.LayoutParams(1200, 1200)
                else
                    LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                text.text = this@ManualNeutralsFragment.resources.getText(R.string.d2_neutrals_des)
            }
            1    -> {
                headline.text = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_small_n)
                text.text     = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_small)
            }
            2    -> {
                headline.text = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_medium_n)
                text.text     = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_medium)
            }
            3    -> {
                headline.text = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_large_n)
                text.text     = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_large)
            }
            4    -> {
                headline.text = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_ancient_n)
                text.text     = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_ancient)
            }
            5    -> {
                headline.text = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_roshan_n)
                text.text     = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_roshan)
            }
            6    -> {
                headline.text = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_tormentors_n)
                text.text     = this@ManualNeutralsFragment.resources.getText(R.string.neutrals_tormentor)
            }
        }

        ll_neutrals.addView(block)
    }

    /**
     * Builds one camp row. j is the camp's index within its group, and i is the group step from
     * onCreateView. The pair picks the camp name and the drawable names for up to five unit slots,
     * where slot 3 is the centre image.
     */
    private fun fillCamp(
        j: Int,
        i: Int
    ) {

        val camp =
            layoutInflater.inflate(R.layout.i_neutrals, ll_neutrals, false)
        // Inflating with the parent makes layoutParams non-null here, so the width can be
        // overridden directly.
        camp.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT

        val unitSmall1 = camp.findViewById<ImageView>(R.id.i_iv_neutrals1)
        val unitSmall2 = camp.findViewById<ImageView>(R.id.i_iv_neutrals2)
        val unitBig    = camp.findViewById<ImageView>(R.id.i_iv_neutrals3)
        val unitSmall3 = camp.findViewById<ImageView>(R.id.i_iv_neutrals4)
        val unitSmall4 = camp.findViewById<ImageView>(R.id.i_iv_neutrals5)

        val camp_name       = camp.findViewById<TextView>(R.id.i_tv_neutrals1)
        val gold_neutrals   = camp.findViewById<TextView>(R.id.i_tv_neutrals3)
        val exp_neutrals    = camp.findViewById<TextView>(R.id.i_tv_neutrals5)
        val health_neutrals = camp.findViewById<TextView>(R.id.i_tv_neutrals7)
        val skills_neutrals = camp.findViewById<TextView>(R.id.i_tv_neutrals9)

        // All five images share one listener. The listener tells them apart only by the tag set
        // further down.
        unitSmall1.setOnClickListener(oclNeutrals)
        unitSmall2.setOnClickListener(oclNeutrals)
        unitBig.setOnClickListener(oclNeutrals)
        unitSmall3.setOnClickListener(oclNeutrals)
        unitSmall4.setOnClickListener(oclNeutrals)

        // Declared var because the tormentors branch replaces the whole object instead of setting
        // fields.
        var neutralPropCamp: NeutralCamp = NeutralCamp()


        //--------start point of units--------

        //small neutrals
        if (j == 0 && i == 1) {
            // Each branch sets neutralCampName, which is the key for every parser lookup below,
            // plus the drawable names for the slots this camp uses. Branches that leave slots 4
            // and 5 untouched keep the NeutralCamp defaults for those slots.
            neutralPropCamp.neutralCampName = "small_camp1"
            neutralPropCamp.neutralRes1 = "d2_ns_kobold_foreman"
            neutralPropCamp.neutralRes2 = "d2_ns_kobold_soldier"
            neutralPropCamp.neutralRes3 = "d2_ns_kobold"
            neutralPropCamp.neutralRes4 = "d2_ns_kobold"
            neutralPropCamp.neutralRes5 = "d2_ns_kobold"
        }

        // small_camp2 and small_camp3 list the same three units. Only their camp name, and so
        // their parser data, differ.
        if (j == 1 && i == 1) {
            neutralPropCamp.neutralCampName = "small_camp2"
            neutralPropCamp.neutralRes1 = "d2_ns_hill_troll_priest"
            neutralPropCamp.neutralRes2 = "d2_ns_hill_troll_berserker"
            neutralPropCamp.neutralRes3 = "d2_ns_hill_troll_berserker"
        }
        if (j == 2 && i == 1) {
            neutralPropCamp.neutralCampName = "small_camp3"
            neutralPropCamp.neutralRes1 = "d2_ns_hill_troll_priest"
            neutralPropCamp.neutralRes2 = "d2_ns_hill_troll_berserker"
            neutralPropCamp.neutralRes3 = "d2_ns_hill_troll_berserker"
        }
        if (j == 3 && i == 1) {
            neutralPropCamp.neutralCampName = "small_camp4"
            neutralPropCamp.neutralRes1 = "d2_ns_vhoul_assassin"
            neutralPropCamp.neutralRes2 = "d2_ns_vhoul_assassin"
            neutralPropCamp.neutralRes3 = "d2_ns_vhoul_assassin"
        }
        if (i == 1 && j == 4) {
            neutralPropCamp.neutralCampName = "small_camp5"
            neutralPropCamp.neutralRes1 = "d2_ns_ghost"
            neutralPropCamp.neutralRes2 = "d2_ns_fell_spirit"
            neutralPropCamp.neutralRes3 = "d2_ns_fell_spirit"
        }
        if (i == 1 && j == 5) {
            neutralPropCamp.neutralCampName = "small_camp6"
            neutralPropCamp.neutralRes1 = "d2_ns_harpy_stormcrafter"
            neutralPropCamp.neutralRes2 = "d2_ns_harpy_scout"
            neutralPropCamp.neutralRes3 = "d2_ns_harpy_scout"
        }
        //medium neutrals
        if (j == 0 && i == 2) {
            neutralPropCamp.neutralCampName = "medium_camp1"
            neutralPropCamp.neutralRes1 = "d2_nm_centaur_conqueror"
            neutralPropCamp.neutralRes2 = "d2_nm_centaur_courser"
        }
        if (j == 1 && i == 2) {
            neutralPropCamp.neutralCampName = "medium_camp2"
            neutralPropCamp.neutralRes1 = "d2_nm_alpha_wolf"
            neutralPropCamp.neutralRes2 = "d2_nm_alpha_wolf"
            neutralPropCamp.neutralRes3 = "d2_nm_alpha_wolf"
        }
        if (j == 2 && i == 2) {
            neutralPropCamp.neutralCampName = "medium_camp3"
            neutralPropCamp.neutralRes1 = "d2_nm_satyr_mindstealer"
            neutralPropCamp.neutralRes2 = "d2_nm_satyr_mindstealer"
            neutralPropCamp.neutralRes3 = "d2_nm_satyr_banisher"
            neutralPropCamp.neutralRes4 = "d2_nm_satyr_banisher"
        }
        if (j == 3 && i == 2) {
            neutralPropCamp.neutralCampName = "medium_camp4"
            neutralPropCamp.neutralRes1 = "d2_nm_ogre_frostmage"
            neutralPropCamp.neutralRes2 = "d2_nm_ogre_bruiser"
            neutralPropCamp.neutralRes3 = "d2_nm_ogre_bruiser"
        }
        if (j == 4 && i == 2) {
            neutralPropCamp.neutralCampName = "medium_camp5"
            neutralPropCamp.neutralRes1 = "d2_nm_mud_golem"
            neutralPropCamp.neutralRes2 = "d2_nm_mud_golem"
        }
        //big neutrals
        if (j == 0 && i == 3) {
            neutralPropCamp.neutralCampName = "big_camp1"
            // big_camp1 reuses the d2_nm_ centaur drawables from medium_camp1 and adds a second
            // courser in slot 3.
            neutralPropCamp.neutralRes1 = "d2_nm_centaur_conqueror"
            neutralPropCamp.neutralRes2 = "d2_nm_centaur_courser"
            neutralPropCamp.neutralRes3 = "d2_nm_centaur_courser"
        }
        if (i == 3 && j == 1) {
            neutralPropCamp.neutralCampName = "big_camp2"
            neutralPropCamp.neutralRes1 = "d2_nb_satyr_tormenter"
            neutralPropCamp.neutralRes2 = "d2_nm_satyr_mindstealer"
            neutralPropCamp.neutralRes3 = "d2_nm_satyr_banisher"
        }
        if (i == 3 && j == 2) {
            neutralPropCamp.neutralCampName = "big_camp3"
            neutralPropCamp.neutralRes1 = "d2_nb_hellbear_smasher"
            neutralPropCamp.neutralRes2 = "d2_nb_hellbear"
        }
        if (i == 3 && j == 3) {
            neutralPropCamp.neutralCampName = "big_camp4"
            neutralPropCamp.neutralRes1 = "d2_nb_wildwing_ripper"
            neutralPropCamp.neutralRes2 = "d2_nb_wildwing"
            neutralPropCamp.neutralRes3 = "d2_nb_wildwing"
        }
        if (i == 3 && j == 4) {
            neutralPropCamp.neutralCampName = "big_camp5"
            neutralPropCamp.neutralRes1 = "d2_nb_dark_troll_summoner"
            neutralPropCamp.neutralRes2 = "d2_nb_hill_troll"
            neutralPropCamp.neutralRes3 = "d2_nb_hill_troll"
        }
        if (i == 3 && j == 5) {
            neutralPropCamp.neutralCampName = "big_camp6"
            neutralPropCamp.neutralRes1 = "d2_nb_warpine_raider"
            neutralPropCamp.neutralRes2 = "d2_nb_warpine_raider"
        }
        //ancient neutrals
        if (i == 4 && j == 0) {
            neutralPropCamp.neutralCampName = "ancient_camp1"
            neutralPropCamp.neutralRes1 = "d2_na_black_dragon"
            neutralPropCamp.neutralRes2 = "d2_na_black_drake"
            neutralPropCamp.neutralRes3 = "d2_na_black_drake"
        }
        if (i == 4 && j == 1) {
            neutralPropCamp.neutralCampName = "ancient_camp2"
            neutralPropCamp.neutralRes1 = "d2_na_granite_golem"
            neutralPropCamp.neutralRes2 = "d2_na_rock_golem"
            neutralPropCamp.neutralRes3 = "d2_na_rock_golem"
        }
        if (i == 4 && j == 2) {
            neutralPropCamp.neutralCampName = "ancient_camp3"
            neutralPropCamp.neutralRes1 = "d2_na_thunderhide"
            neutralPropCamp.neutralRes2 = "d2_na_rumblehide"
            neutralPropCamp.neutralRes3 = "d2_na_rumblehide"
        }
        if (i == 4 && j == 3) {
            neutralPropCamp.neutralCampName = "ancient_camp4"
            neutralPropCamp.neutralRes1 = "d2_na_ice_shaman"
            neutralPropCamp.neutralRes2 = "d2_na_frostbitten_golem"
            neutralPropCamp.neutralRes3 = "d2_na_frostbitten_golem"
        }
        //roshan
        if (i == 5 && j == 0) {
            // Only the centre slot is set, so Roshan shows as a single image.
            neutralPropCamp.neutralCampName = "roshan"
            neutralPropCamp.neutralRes3 = "d2_roshan"
        }
        //tormentors
        if (j == 0 && i == 6) {
            // Replaced by a fresh instance built with named arguments. Like the Roshan branch, it
            // fills only the name and the centre slot.
            neutralPropCamp =
                NeutralCamp(neutralCampName = "tormentors", neutralRes3 = "d2_tormentor")
        }

        // getIdentifier resolves each stored name to a drawable id at runtime within this app's
        // package. It yields 0 when no drawable has that name.
        unitSmall1.setImageResource(
            resources.getIdentifier(neutralPropCamp.neutralRes1, "drawable", requireContext().packageName)
        )
        unitSmall2.setImageResource(
            resources.getIdentifier(neutralPropCamp.neutralRes2, "drawable", requireContext().packageName)
        )
        unitBig.setImageResource(
            resources.getIdentifier(neutralPropCamp.neutralRes3, "drawable", requireContext().packageName)
        )
        unitSmall3.setImageResource(
            resources.getIdentifier(neutralPropCamp.neutralRes4, "drawable", requireContext().packageName)
        )
        unitSmall4.setImageResource(
            resources.getIdentifier(neutralPropCamp.neutralRes5, "drawable", requireContext().packageName)
        )

        // The tags carry the same drawable names. oclNeutrals uses a tag both to load the unit's
        // picture and as the parser key for its stats and skills.
        unitSmall1.tag = neutralPropCamp.neutralRes1
        unitSmall2.tag = neutralPropCamp.neutralRes2
        unitBig.tag = neutralPropCamp.neutralRes3
        unitSmall3.tag = neutralPropCamp.neutralRes4
        unitSmall4.tag = neutralPropCamp.neutralRes5

        // The camp title comes from getParamByLang. The gold, experience, health and skills texts
        // come from getParamFromXml, and all five lookups use the camp name as key.
        camp_name.text = parser.getParamByLang(
            neutralPropCamp.neutralCampName, "name_camp"
        )
        gold_neutrals.text = parser.getParamFromXml(
            neutralPropCamp.neutralCampName, "gold"
        )
        exp_neutrals.text = parser.getParamFromXml(
            neutralPropCamp.neutralCampName, "exp"
        )
        health_neutrals.text = parser.getParamFromXml(
            neutralPropCamp.neutralCampName, "health"
        )
        skills_neutrals.text = parser.getParamFromXml(
            neutralPropCamp.neutralCampName, "skills"
        )

        // These two camps have a single unit, so the centre image is given the full row width with
        // wrapped height.
        if (neutralPropCamp.neutralCampName == "roshan" || neutralPropCamp.neutralCampName == "tormentors")
            unitBig.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        ll_neutrals.addView(camp)
    }

    /**
     * Runs on each tap of a unit image and builds a new dialog every time, using the tapped view's
     * tag as the unit key.
     */
    private val oclNeutrals = View.OnClickListener {

        // A view whose tag equals the empty string does nothing when tapped.
        if (it.tag == ""){}
        else {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                this.setMargins(0, 10, 0, 10)
            }

            // Used both as the drawable name for the unit picture and as the key for all of this
            // unit's parser lookups.
            val tag_unit = it.tag.toString()
            // Reuses the camp row layout as the dialog body. Only the centre image stays visible:
            // slots 1 and 5 are INVISIBLE, which keeps their space, while slots 2 and 4 are GONE
            // and take no space.
            val neutrals_dialog =
                View.inflate(requireContext(), R.layout.i_neutrals, null)

            val builder = AlertDialog.Builder(requireContext(), android.R.style.Theme_Material_Dialog_Alert).apply {
                this.setView(neutrals_dialog)
            }

            val neutrals_camp = neutrals_dialog.findViewById<LinearLayout>(R.id.ll_neutrals)
            val neutrals_name = neutrals_dialog.findViewById<TextView>(R.id.i_tv_neutrals1)
            val big_neutrals  = neutrals_dialog.findViewById<ImageView>(R.id.i_iv_neutrals1)
            val small_big_neutrals = neutrals_dialog.findViewById<ImageView>(R.id.i_iv_neutrals2)
            val neutral_img   = neutrals_dialog.findViewById<ImageView>(R.id.i_iv_neutrals3)
            val big1_neutrals = neutrals_dialog.findViewById<ImageView>(R.id.i_iv_neutrals4)
            val big2_neutrals = neutrals_dialog.findViewById<ImageView>(R.id.i_iv_neutrals5)

            big_neutrals.visibility       = View.INVISIBLE
            small_big_neutrals.visibility = View.GONE
            big1_neutrals.visibility      = View.GONE
            big2_neutrals.visibility      = View.INVISIBLE

            neutrals_name.text = parser.getParamByLang(tag_unit, "neutral_name")

            // The unit picture is 1000 by 1000 pixels when not on a tablet, and 500 by 500 on a
            // tablet.
            val size = if (preferences.getTabletStatus() != "tablet") 1000 else 500
            neutral_img.apply {
                this.layoutParams = LinearLayout.LayoutParams(size, size)
                this.setImageResource(this@ManualNeutralsFragment.resources.getIdentifier(tag_unit, "drawable", requireContext().packageName))
            }
            // Clears the layout's default children from this container so it holds only the stat
            // rows and skill panels added below.
            neutrals_camp.removeAllViews()

            // Names and values are newline-separated lists paired by line position. For example,
            // names "HP\nArmor" with values "500\n2" produce two rows: HP 500 and Armor 2. The
            // loop runs over the names, so the values text must have at least as many lines.
            val n_param = parser.getParamByLang(tag_unit, "n_param").split("\n")
            val n_param2 = parser.getParamFromXml(tag_unit, "n_param_v").split("\n")

            for (i in n_param.indices) {
                val new_param = layoutInflater.inflate(R.layout.i_2rows, neutrals_camp, false)

                new_param.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                val n_param1_tv = new_param.findViewById<TextView>(R.id.tv_2r1)
                val n_param2_tv = new_param.findViewById<TextView>(R.id.tv_2r2)

                n_param1_tv.text = n_param[i]
                n_param2_tv.text = n_param2[i]
                // A cell that is empty or a single space loses its background, so blank padding
                // lines show no cell frame.
                if (n_param[i] == "" || n_param[i] == " ")
                    n_param1_tv.setBackgroundResource(0)
                if (n_param2[i] == "" || n_param2[i] == " ")
                    n_param2_tv.setBackgroundResource(0)

                neutrals_camp.addView(new_param)
            }

            // The skills entry must be an integer string; toInt throws NumberFormatException for
            // any other text. A count of 0 or less adds no skill panels.
            val countSkill = parser.getParamFromXml(tag_unit, "skills").toInt()
            if (countSkill > 0) {
                // Skill i reads the keys sk{i}_name, sk{i}_icon, sk{i}_des, sk{i} and sk{i}_v. For
                // example, a count of 2 reads the sk1_ keys and then the sk2_ keys.
                for (i in 1..countSkill) {

                    // The locale is applied again before each skill panel is inflated and filled.
                    preferences.useLocale()
                    val layout =
                        layoutInflater.inflate(R.layout.dialog_skill, neutrals_camp, false)

                    // The same params object sizes the panel's scroll view and is also passed to
                    // addView when the panel joins the dialog.
                    val skillRowParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        this.setMargins(0, 10, 0, 0)
                    }

                    val sv_neutrals = layout.findViewById<ScrollView>(R.id.sv_dialog5)
                    val iv_skill_details = layout.findViewById<ImageView>(R.id.iv5d)
                    val tv_skill_name_details = layout.findViewById<TextView>(R.id.tv5d)
                    val tv_skill_descreption_details = layout.findViewById<TextView>(R.id.tv51d)
                    val skill_details = layout.findViewById<LinearLayout>(R.id.ll_d1)
                    val button_to_close_dialog = layout.findViewById<TextView>(R.id.tv_dialog_ok)

                    // Each panel's own OK text is hidden, so the dialog is closed through its Done
                    // button instead.
                    button_to_close_dialog.visibility = View.GONE

                    sv_neutrals.apply {
                        layoutParams = skillRowParams
                        // Adds 170 pixels of top padding inside each skill panel's scroll view.
                        setPadding(0, 170, 0, 0)
                    }


                    // The icon name from the XML is turned into a drawable id the same way the
                    // unit images are. The name comes from getParamFromXml, while the description
                    // and stat lists come from getParamByLang.
                    val skill = Skill(
                        parser.getParamFromXml(tag_unit, "sk${i}_name"),
                        resources.getIdentifier(
                            parser.getParamFromXml(tag_unit, "sk${i}_icon"),
                            "drawable",
                            requireContext().packageName
                        ),
                        parser.getParamByLang(tag_unit, "sk${i}_des"),
                        parser.getParamByLang(tag_unit, "sk${i}"),
                        parser.getParamByLang(tag_unit, "sk${i}_v")
                    )
                    // Stat names and values are paired by line, just as in the unit stats above.
                    // Each pair becomes one two-column row in this panel's details list.
                    val skill_prop = skill.stat_name.split("\n")
                    val skill_prop2 = skill.stat_value.split("\n")

                    for (j in skill_prop.indices) {
                        val new_skill_prop =
                            layoutInflater.inflate(R.layout.i_2rows, skill_details, false)
                        val param_name = new_skill_prop.findViewById<TextView>(R.id.tv_2r1)
                        val param_value = new_skill_prop.findViewById<TextView>(R.id.tv_2r2)

                        iv_skill_details.setImageResource(skill.icon)
                        tv_skill_name_details.text = skill.skill_name
                        tv_skill_descreption_details.text = skill.des

                        if (skill_prop[j] == "" || skill_prop[j] == " ")
                            param_name.setBackgroundResource(0)
                        if (skill_prop2[j] == "" || skill_prop2[j] == " ")
                            param_value.setBackgroundResource(0)

                        param_name.text = skill_prop[j]
                        param_value.text = skill_prop2[j]

                        skill_details.addView(new_skill_prop)
                    }

                    // Passing skillRowParams here applies the 10 px top margin between consecutive
                    // skill panels.
                    neutrals_camp.addView(layout, skillRowParams)
                }
            }

            // The Done button has an empty handler. AlertDialog buttons dismiss the dialog by
            // default, so tapping it simply closes the dialog.
            builder.setPositiveButton(R.string.done){_,_ ->

            }
            // показываем AlertDialog на экране
            builder.create().show()
        }
    }
}
