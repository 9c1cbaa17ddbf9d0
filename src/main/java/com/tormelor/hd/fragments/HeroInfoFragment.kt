/*
 * Builds the hero detail screen. It reads one hero's record through an XmlParser selected by the
 * host HeroActivity's xml value, then fills collapsible sections for history, skills, facets,
 * talents, roles and stats. onCreateView binds the views, copies xml and the game version from the
 * activity and preferences, then calls fillViews, which inflates skill, facet and role rows and
 * stores each Skill or DialogInfoData in its row's tag. Three click listeners read those tags
 * back: one opens a skill detail dialog, one opens a role info dialog, and one toggles a section
 * through SwitchPanelUseCase. The version value, 1 or 2, decides which sections appear and whether
 * drawable names get the d2_ prefix.
 */
package com.tormelor.hd.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.tormelor.hd.R
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.dialogs.DialogInfo
import com.tormelor.hd.models.DialogInfoData
import com.tormelor.hd.models.Skill
import com.tormelor.hd.useCases.SwitchPanelUseCase
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class HeroInfoFragment : Fragment() {
    private val switchPanel: SwitchPanelUseCase by inject()

    private val preferences: Preferences by inject()

    /**
     * Selector handed to XmlParser through the Koin parameters. It stays 0 unless the host is a
     * HeroActivity, in which case onCreateView overwrites it before anything reads xmlParser.
     */
    var xml = 0

    /**
     * Koin's inject is lazy, so xml is read only when xmlParser is first accessed in fillViews.
     * Touching the parser before xml is assigned in onCreateView would build it with the default 0
     * and keep that instance.
     */
    private val xmlParser: XmlParser by inject { parametersOf(xml) }

    private lateinit var ll5_history_panel: LinearLayout
    private lateinit var ll5_skills_panel: LinearLayout
    private lateinit var ll5_facets_panel: LinearLayout
    private lateinit var ll5_talants_panel: LinearLayout
    private lateinit var ll5_roles_panel: LinearLayout
    private lateinit var ll5_characteristics_panel: LinearLayout
    /**
     * Content containers that the section headers open and close; ll_skills, ll_facets and
     * ll_roles receive inflated rows in fillViews.
     */
    private lateinit var ll_skills: LinearLayout
    private lateinit var ll_facets: LinearLayout
    private lateinit var ll_talants: LinearLayout
    private lateinit var ll_roles: LinearLayout
    private lateinit var ll_stats: LinearLayout

    private lateinit var iv_history_arrow: ImageView
    private lateinit var iv_skills_arrow: ImageView
    private lateinit var iv_facets_arrow: ImageView
    private lateinit var iv_talants_arrow: ImageView
    private lateinit var iv_roles_arrow: ImageView
    private lateinit var iv_characteristics_arrow: ImageView

    /**
     * Game version switch, 2 unless preferences say otherwise. Version 2 shows the innate ability,
     * facets and talents and prefixes drawable names with d2_; version 1 hides those sections and
     * never marks a shard upgrade.
     */
    var ver: Int? = 2

    private lateinit var tv_history: TextView

    /**
     * Number of skill rows, where row 0 is the innate ability. It starts at 5 (innate plus skills
     * 1 to 4), and fillViews adds the hero's subskill count.
     */
    var skills = 5

    /**
     * Keeps the starting value of skills so that a second fillViews call on the same instance
     * recomputes from it instead of adding subskill again; with subskill 2 both calls give 7, not
     * 7 then 9.
     */
    private var baseSkills: Int? = null

    private lateinit var innateAbility: Skill

    /**
     * Skills 1 to 3 are always built; skill4 and higher are assigned only when skills is large
     * enough, and reading one that was never assigned throws.
     */
    private lateinit var skill1: Skill
    private lateinit var skill2: Skill
    private lateinit var skill3: Skill
    private lateinit var skill4: Skill
    private lateinit var skill5: Skill
    private lateinit var skill6: Skill
    private lateinit var skill7: Skill
    private lateinit var skill8: Skill
    private lateinit var skill9: Skill
    private lateinit var skill10: Skill
    private lateinit var skill11: Skill
    private lateinit var skill12: Skill
    private lateinit var skill13: Skill
    private lateinit var skill14: Skill

    private lateinit var tv5_tavern: TextView
    private lateinit var tv5_hp: TextView
    private lateinit var tv5_mana: TextView
    private lateinit var tv5_strength: TextView
    private lateinit var tv5_agility: TextView
    private lateinit var tv5_intelligence: TextView
    private lateinit var tv5_dmg: TextView
    private lateinit var tv5_armor: TextView
    private lateinit var tv5_sight_range: TextView
    private lateinit var tv5_attack_range: TextView
    private lateinit var tv5_attack_animation: TextView
    private lateinit var tv5_attack_speed: TextView
    private lateinit var tv5_movement_speed: TextView

    private lateinit var tv5_history: TextView
    private lateinit var tv5_skills: TextView
    private lateinit var tv5_facets: TextView
    private lateinit var tv5_talants: TextView
    private lateinit var tv5_roles: TextView
    private lateinit var tv5_characteristics: TextView

    /**
     * Each talent tier has two text views, one for each option separated by the word or in the
     * tier text.
     */
    private lateinit var tv_talant_10: TextView
    private lateinit var tv_talant_101: TextView
    private lateinit var tv_talant_15: TextView
    private lateinit var tv_talant_151: TextView
    private lateinit var tv_talant_20: TextView
    private lateinit var tv_talant_201: TextView
    private lateinit var tv_talant_25: TextView
    private lateinit var tv_talant_251: TextView


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Preferences are loaded before getVer is read below and before the layout is inflated.
        preferences.load(requireContext())
        preferences.useLocale()

        val v: View = inflater.inflate(R.layout.fragment_hero_info, container, false)


        // With no activity the cast gives null and xml and ver keep their defaults; a non-null
        // host of another activity type makes the cast throw.
        val heroActivity: HeroActivity? = activity as HeroActivity?
        if (heroActivity != null) {
            xml = heroActivity.xml
            ver = preferences.getVer()
        }




        ll_skills = v.findViewById(R.id.ll_skills)
        ll_facets = v.findViewById(R.id.ll_facets)
        ll_talants = v.findViewById(R.id.ll_talants)

        ll5_history_panel = v.findViewById(R.id.ll5_history_panel)
        ll5_skills_panel = v.findViewById(R.id.ll5_skills_panel)
        ll5_facets_panel = v.findViewById(R.id.ll5_facets_panel)
        ll5_talants_panel = v.findViewById(R.id.ll5_talants_panel)
        ll5_roles_panel = v.findViewById(R.id.ll5_roles_panel)
        ll5_characteristics_panel = v.findViewById(R.id.ll5_characteristics_panel)

        ll_roles = v.findViewById(R.id.ll_roles)
        ll_stats = v.findViewById(R.id.ll_stats)


        iv_history_arrow = v.findViewById(R.id.history_arrow)
        iv_skills_arrow = v.findViewById(R.id.skills_arrow)
        iv_facets_arrow = v.findViewById(R.id.facets_arrow)
        iv_talants_arrow = v.findViewById(R.id.talents_arrow)
        iv_roles_arrow = v.findViewById(R.id.roles_arrow)
        iv_characteristics_arrow = v.findViewById(R.id.characteristics_arrow)

        tv_history = v.findViewById(R.id.tv_history)

        tv5_tavern = v.findViewById(R.id.tv525)
        tv5_hp = v.findViewById(R.id.tv526)
        tv5_mana = v.findViewById(R.id.tv527)
        tv5_strength = v.findViewById(R.id.tv528)
        tv5_agility = v.findViewById(R.id.tv529)
        tv5_intelligence = v.findViewById(R.id.tv530)
        tv5_dmg = v.findViewById(R.id.tv531)
        tv5_armor = v.findViewById(R.id.tv532)
        tv5_sight_range = v.findViewById(R.id.tv533)
        tv5_attack_range = v.findViewById(R.id.tv534)
        tv5_attack_animation = v.findViewById(R.id.tv535)
        tv5_attack_speed = v.findViewById(R.id.tv536)
        tv5_movement_speed = v.findViewById(R.id.tv538)

        tv5_history = v.findViewById(R.id.tv5_history)
        tv5_skills = v.findViewById(R.id.tv5_skills)
        tv5_facets = v.findViewById(R.id.tv5_facets)
        tv5_talants = v.findViewById(R.id.tv5_talants)
        tv5_roles = v.findViewById(R.id.tv5_roles)
        tv5_characteristics = v.findViewById(R.id.tv5_characteristics)

        tv_talant_10 = v.findViewById(R.id.tv_talant_10)
        tv_talant_101 = v.findViewById(R.id.tv_talant_101)
        tv_talant_15 = v.findViewById(R.id.tv_talant_15)
        tv_talant_151 = v.findViewById(R.id.tv_talant_151)
        tv_talant_20 = v.findViewById(R.id.tv_talant_20)
        tv_talant_201 = v.findViewById(R.id.tv_talant_201)
        tv_talant_25 = v.findViewById(R.id.tv_talant_25)
        tv_talant_251 = v.findViewById(R.id.tv_talant_251)






        // The section header, its title and the arrow id all go through one listener that picks
        // the section by view id.
        ll5_history_panel.setOnClickListener(oclArrow)
        ll5_skills_panel.setOnClickListener(oclArrow)
        ll5_facets_panel.setOnClickListener(oclArrow)
        ll5_talants_panel.setOnClickListener(oclArrow)
        ll5_roles_panel.setOnClickListener(oclArrow)
        ll5_characteristics_panel.setOnClickListener(oclArrow)

        tv5_history.setOnClickListener(oclArrow)
        tv5_skills.setOnClickListener(oclArrow)
        tv5_facets.setOnClickListener(oclArrow)
        tv5_talants.setOnClickListener(oclArrow)
        tv5_roles.setOnClickListener(oclArrow)
        tv5_characteristics.setOnClickListener(oclArrow)

        // Runs only after every lateinit view above is bound, because it writes to them directly.
        fillViews()

        return v
    }

    private fun fillViews() {

        // One LayoutParams with weight 1, passed with every role row so each row gets an equal
        // weight inside ll_roles.
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.weight = 1f

        tv_history.text = xmlParser.getParamByLang("hero", "history")

        // subskill is the number of skill rows beyond the default. A non-numeric value makes toInt
        // throw out of fillViews and onCreateView.
        var subskill = xmlParser.getParamFromXml("hero", "subskill").toInt()
        // The elvis reads the cached base and, on the first call only, stores the current skills
        // into it.
        val base = baseSkills ?: skills.also { baseSkills = it }
        skills = base + subskill

        // On version 1 the innate slot gets an empty placeholder with icon 0; fillSkillsInView
        // hides that row.
        innateAbility = if (ver == 2) {
            Skill(
                    skill_name = xmlParser.getParamFromXml("hero", "innate_ability"),
                    icon = getIconByName("i_innate_ability"),
                    des = xmlParser.getParamByLang("hero", "innate_ability_des")
            )
        } else Skill("", 0, "")

        skill1 = makeSkill(1)
        skill2 = makeSkill(2)
        skill3 = makeSkill(3)
        // Skill n above 3 is built only when skills exceeds n, matching fillSkillsInView, which
        // reads rows 0 to skills minus 1. For example, skills 7 builds skill4, skill5 and skill6.
        // An exception in any makeSkill call stops the chain there and leaves later fields
        // unassigned.
        if (skills > 4) {
            try {
                skill4 = makeSkill(4)
                if (skills > 5) skill5 = makeSkill(5)
                if (skills > 6) skill6 = makeSkill(6)
                if (skills > 7) skill7 = makeSkill(7)
                if (skills > 8) skill8 = makeSkill(8)
                if (skills > 9) skill9 = makeSkill(9)
                if (skills > 10) skill10 = makeSkill(10)
                if (skills > 11) skill11 = makeSkill(11)
                if (skills > 12) skill12 = makeSkill(12)
                if (skills > 13) skill13 = makeSkill(13)
                if (skills > 14) skill14 = makeSkill(14)
            } catch (ignored: Throwable) {
            }
        }

        // Passes the total that already includes subskill.
        fillSkillsInView(skills)

        if (ver == 2) {
            // facets_count must parse as an integer; zero or a negative count adds no facet views.
            val facets_count: Int = xmlParser.getParamFromXml("hero", "facets_count").toInt()
            if (facets_count >= 1)
                for (facet in 1..facets_count) {
                    // ll_facets is given only so the row gets the right layout params; addView
                    // attaches the row at the end of the iteration.
                    val v_facet: View = layoutInflater.inflate(R.layout.i_facet, ll_facets, false)
                    val ll_facets_i: LinearLayout = v_facet.findViewById(R.id.ll_facets_i)
                    val iv_facet_i: ImageView = v_facet.findViewById(R.id.iv_facet_i)
                    val tv_facet_name_i: TextView = v_facet.findViewById(R.id.tv_facet_name_i)
                    val facet_icon = xmlParser.getParamFromXml("hero", "facet_icon$facet")
                    val facet_name = xmlParser.getParamFromXml("hero", "facet_name$facet")
                    iv_facet_i.setImageResource(resources.getIdentifier(facet_icon, "drawable", requireContext().packageName))
                    tv_facet_name_i.text = facet_name
                    val facet_des_icons = xmlParser.getParamFromXml("hero", "facet_des_icons$facet").split(",")
                    val facet_des = xmlParser.getParamByLang("hero", "facet_des$facet").split("\n")
                    // If there are fewer icon entries than lines, the out-of-range index stops
                    // this facet's lines at that point and shows a toast. The lines already added
                    // and the facet itself are still kept.
                    try {
                        for (i in facet_des.indices) {
                            val v_facet_des: View = layoutInflater.inflate(R.layout.i_facet_des, ll_facets_i, false)
                            val iv_facet_des_i: ImageView = v_facet_des.findViewById(R.id.iv_facet_des_i)
                            val tv_facet_des_i: TextView = v_facet_des.findViewById(R.id.tv_facet_des_i)
                            if (facet_des_icons[i] != "") {
                                // Inside this branch ver is 2, so the d2_ prefix is applied every
                                // time.
                                val icon_name = if (ver == 2) "d2_" + facet_des_icons[i] else facet_des_icons[i]
                                iv_facet_des_i.setImageResource(resources.getIdentifier(icon_name, "drawable", requireContext().packageName))
                            } else {
                                iv_facet_des_i.visibility = View.GONE
                            }
                            tv_facet_des_i.text = facet_des[i]
                            ll_facets_i.addView(v_facet_des)
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        Toast.makeText(requireContext(), "BUG with Facet: $e", Toast.LENGTH_LONG).show()
                    }
                    ll_facets.addView(v_facet)
                }
        } else {
            ll5_facets_panel.visibility = View.GONE
            ll_facets.visibility = View.GONE
        }

        if (ver == 2) {
            var or_string: String
            // The separator is the English or Russian word for or, chosen by whether the default
            // locale string is exactly ru. Each tier text must split into at least two parts, or
            // index 1 throws; "A or B" gives A and B.
            val languageToLoad = Locale.getDefault().toString()
            or_string = if (languageToLoad != "ru") " or " else " или "
            val talant10 = xmlParser.getParamByLang("hero", "tree10").split(or_string)
            val talant15 = xmlParser.getParamByLang("hero", "tree15").split(or_string)
            val talant20 = xmlParser.getParamByLang("hero", "tree20").split(or_string)
            val talant25 = xmlParser.getParamByLang("hero", "tree25").split(or_string)
            tv_talant_10.text = talant10[0]
            tv_talant_101.text = talant10[1]
            tv_talant_15.text = talant15[0]
            tv_talant_151.text = talant15[1]
            tv_talant_20.text = talant20[0]
            tv_talant_201.text = talant20[1]
            tv_talant_25.text = talant25[0]
            tv_talant_251.text = talant25[1]
        } else {
            // Version 1 hides the talent header and empties its content container.
            ll5_talants_panel.visibility = View.GONE
            ll_talants.removeAllViews()
        }

        // Role names are compared as stored in the data, in Russian. Any unmatched name, carry
        // included, keeps the ROLE_CARRY default, and both spellings of disabler map to
        // ROLE_DISABLER.
        val roles = xmlParser.getParamFromXml("hero", "roles")
        for (role in roles.split(",")) {
            val v_role: View = layoutInflater.inflate(R.layout.i_role, ll_roles, false)
            // Stretches each role row to the parent's width before it is added with the weighted
            // params.
            v_role.layoutParams.width = LayoutParams.MATCH_PARENT
            val ll_role: LinearLayout = v_role.findViewById(R.id.ll_role)
            val iv_role: ImageView = v_role.findViewById(R.id.iv_role)
            val tv_role: TextView = v_role.findViewById(R.id.tv_role)
            var data: DialogInfoData = DialogInfoData.ROLE_CARRY
            when (role) {
                "Саппорт" -> data = DialogInfoData.ROLE_SUPPORT
                "Инициатор" -> data = DialogInfoData.ROLE_INITIATOR
                "Танк" -> data = DialogInfoData.ROLE_TANK
                "Ганкер" -> data = DialogInfoData.ROLE_GANKER
                "Нюкер" -> data = DialogInfoData.ROLE_NUKER
                "Пушер" -> data = DialogInfoData.ROLE_PUSHER
                "Лесник" -> data = DialogInfoData.ROLE_JUNGLER
                "Дизейблер" -> data = DialogInfoData.ROLE_DISABLER
                "Дизэйблер" -> data = DialogInfoData.ROLE_DISABLER
            }

            // The tag carries the role to oclRoles, which casts it back.
            ll_role.tag = data
            iv_role.setImageResource(data.icon)
            // The title is wrapped in u tags and parsed with HtmlCompat, so it renders underlined.
            tv_role.text = HtmlCompat.fromHtml("<u>" + resources.getString(data.title) + "</u>", 0)
            ll_role.setOnClickListener(oclRoles)
            ll_roles.addView(v_role, params)
        }

        // Stat values come straight from getParamFromXml, unlike the history and descriptions,
        // which come through getParamByLang.
        tv5_tavern.text = xmlParser.getParamFromXml("hero", "tavern")
        tv5_hp.text = xmlParser.getParamFromXml("hero", "hp")
        tv5_mana.text = xmlParser.getParamFromXml("hero", "mp")
        tv5_strength.text = xmlParser.getParamFromXml("hero", "str")
        tv5_agility.text = xmlParser.getParamFromXml("hero", "agy")
        tv5_intelligence.text = xmlParser.getParamFromXml("hero", "inte")
        tv5_dmg.text = xmlParser.getParamFromXml("hero", "dmg")
        tv5_armor.text = xmlParser.getParamFromXml("hero", "armor")
        tv5_sight_range.text = xmlParser.getParamFromXml("hero", "sight_range")
        tv5_attack_range.text = xmlParser.getParamFromXml("hero", "attack_range")
        tv5_attack_animation.text = xmlParser.getParamFromXml("hero", "attack_anim")
        tv5_attack_speed.text = xmlParser.getParamFromXml("hero", "attack_speed")
        tv5_movement_speed.text = xmlParser.getParamFromXml("hero", "speed")

    }


    /**
     * Builds one Skill from the keys numbered n: skill name, i_skill icon, des, stat and stat-v
     * text, plus the two upgrade flags checked against n.
     */
    private fun makeSkill(num: Int): Skill {
        return Skill(
                skill_name = xmlParser.getParamFromXml("hero", "skill$num"),
                icon = getIconByName("i_skill$num"),
                des = xmlParser.getParamByLang("hero", "des$num"),
                stat_name = xmlParser.getParamByLang("hero", "stat$num"),
                stat_value = xmlParser.getParamByLang("hero", "stat" + num + "v"),
                aghanims_shard = getAghanimByParam("aghanims_shard", "$num"),
                aghanims_scepter = getAghanimByParam("ult", "$num")
        )
    }

    /**
     * The XML stores the number of the skill an upgrade affects, so the flag is true only for the
     * skill whose number equals that text; for example, ult "3" marks skill3 with the scepter.
     * Version 1 never reports a shard.
     */
    private fun getAghanimByParam(param_name: String, skill_number: String): Boolean {
        return if (ver == 1 && param_name == "aghanims_shard") false else {
            xmlParser.getParamFromXml("hero", param_name) == skill_number
        }
    }

    /**
     * The XML gives a base drawable name, and version 2 adds d2_ before the lookup. getIdentifier
     * returns 0 when no drawable has that name.
     */
    private fun getIconByName(param_name: String): Int {
        val icon_name = xmlParser.getParamFromXml("hero", param_name)
        val real_icon_name = if (ver == 2) "d2_$icon_name" else icon_name
        return resources.getIdentifier(real_icon_name, "drawable", requireContext().packageName)
    }


    /**
     * Row i shows innateAbility for 0, skill1 to skill4 for 1 to 4, and skill5 to skill14 beyond
     * that. Each row's Skill goes into its tag for oclSkill.
     */
    private fun fillSkillsInView(skillsCount: Int) {
        for (i in 0 until skillsCount) {
            val v_skill = layoutInflater.inflate(R.layout.i_skill, ll_skills, false)
            v_skill.layoutParams.width = LayoutParams.MATCH_PARENT
            val ll_skill: LinearLayout = v_skill.findViewById(R.id.ll_skill)
            val iv_skill: ImageView = v_skill.findViewById(R.id.iv_skill)
            val tv_skill: TextView = v_skill.findViewById(R.id.tv_skill)
            val iv_aghanim: ImageView = v_skill.findViewById(R.id.iv_aghanim)
            val iv_aghanim_shard: ImageView = v_skill.findViewById(R.id.iv_aghanim_shard)
            // Row 0 is the innate ability: it is highlighted in blue and hidden entirely on
            // version 1, where it holds only a placeholder.
            if (i == 0) {
                ll_skill.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.item_build_blue))
                if (ver == 1) ll_skill.visibility = View.GONE
            }
            val icon = xmlParser.getParamFromXml("hero", "icon")
            // For the hero whose icon key is h_invoker, rows 5 and up also show three combo icons
            // from the matching sk_combo key, which must list at least three comma-separated
            // names.
            if (i > 4 && icon == "h_invoker") {
                val ll_invoker: LinearLayout = v_skill.findViewById(R.id.ll_invoker)
                val iv_invoker1: ImageView = v_skill.findViewById(R.id.iv_invoker1)
                val iv_invoker2: ImageView = v_skill.findViewById(R.id.iv_invoker2)
                val iv_invoker3: ImageView = v_skill.findViewById(R.id.iv_invoker3)
                ll_invoker.visibility = View.VISIBLE

                var combo: List<String> = emptyList()
                when (i) {
                    5 -> combo = xmlParser.getParamFromXml("hero", "sk5_combo").split(",")
                    6 -> combo = xmlParser.getParamFromXml("hero", "sk6_combo").split(",")
                    7 -> combo = xmlParser.getParamFromXml("hero", "sk7_combo").split(",")
                    8 -> combo = xmlParser.getParamFromXml("hero", "sk8_combo").split(",")
                    9 -> combo = xmlParser.getParamFromXml("hero", "sk9_combo").split(",")
                    10 -> combo = xmlParser.getParamFromXml("hero", "sk10_combo").split(",")
                    11 -> combo = xmlParser.getParamFromXml("hero", "sk11_combo").split(",")
                    12 -> combo = xmlParser.getParamFromXml("hero", "sk12_combo").split(",")
                    13 -> combo = xmlParser.getParamFromXml("hero", "sk13_combo").split(",")
                    14 -> combo = xmlParser.getParamFromXml("hero", "sk14_combo").split(",")
                }
                var icon1 = combo[0]
                var icon2 = combo[1]
                var icon3 = combo[2]
                if (ver == 2) {
                    icon1 = "d2_$icon1"
                    icon2 = "d2_$icon2"
                    icon3 = "d2_$icon3"
                }
                iv_invoker1.setImageResource(resources.getIdentifier(icon1, "drawable", requireContext().packageName))
                iv_invoker2.setImageResource(resources.getIdentifier(icon2, "drawable", requireContext().packageName))
                iv_invoker3.setImageResource(resources.getIdentifier(icon3, "drawable", requireContext().packageName))
            }

            // Placeholder that stays when no case below assigns a skill.
            var skill = Skill("", 0, "", "", "")

            when (i) {
                0 -> skill = innateAbility
                1 -> skill = skill1
                2 -> skill = skill2
                3 -> skill = skill3
                4 -> skill = skill4
            }

            // Extra skills may be left uninitialized if their creation failed; keep the placeholder then
            if (skills > 5 && i in 5..14) {
                try {
                    skill = when (i) {
                        5 -> skill5
                        6 -> skill6
                        7 -> skill7
                        8 -> skill8
                        9 -> skill9
                        10 -> skill10
                        11 -> skill11
                        12 -> skill12
                        13 -> skill13
                        else -> skill14
                    }
                } catch (ignored: Throwable) {
                }
            }
            tv_skill.text = skill.skill_name
            // Version 2 keeps the layout's own scepter image; version 1 swaps in the
            // it_d_aghanims_scepter drawable.
            if (skill.aghanims_scepter) {
                iv_aghanim.visibility = View.VISIBLE
                if (ver == 1) iv_aghanim.setImageResource(R.drawable.it_d_aghanims_scepter)
            }
            // Version 2 only, which matches getAghanimByParam returning false for shards on
            // version 1.
            if (skill.aghanims_shard) {
                if (ver == 2) iv_aghanim_shard.visibility = View.VISIBLE
            }
            iv_skill.setImageResource(skill.icon)
            ll_skill.tag = skill
            ll_skill.setOnClickListener(oclSkill)
            ll_skills.addView(v_skill)
        }
    }

    /**
     * Opens a dialog for the Skill stored in the tapped row's tag, with icon, name, description,
     * upgrade markers and a two-column stat table.
     */
    var oclSkill =
            View.OnClickListener { v ->
                val promptsView: View = View.inflate(context, R.layout.dialog_skill, null)
                val mDialogBuilder =
                        AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                mDialogBuilder.setView(promptsView)
                val iv5d: ImageView = promptsView.findViewById(R.id.iv5d)
                val iv51d: ImageView = promptsView.findViewById(R.id.iv51d)
                val iv52d: ImageView = promptsView.findViewById(R.id.iv52d)
                val tv5d: TextView = promptsView.findViewById(R.id.tv5d)
                val tv51d: TextView = promptsView.findViewById(R.id.tv51d)
                val ll_d1: LinearLayout = promptsView.findViewById(R.id.ll_d1)
                val sv_dialog5: ScrollView = promptsView.findViewById(R.id.sv_dialog5)
                val tv_dialog_ok: TextView = promptsView.findViewById(R.id.tv_dialog_ok)
                val skill = v.tag as Skill
                if (skill.aghanims_scepter) {
                    iv51d.visibility = View.VISIBLE
                    // This is the reverse of the row list: the dialog swaps in the d2_ scepter
                    // drawable on version 2 and keeps the layout image on version 1.
                    if (ver == 2) iv51d.setImageResource(R.drawable.d2_it_d_aghanims_scepter)
                }
                if (skill.aghanims_shard) {
                    if (ver == 2) iv52d.visibility = View.VISIBLE
                }
                iv5d.setImageResource(skill.icon)
                tv5d.text = skill.skill_name
                tv51d.text = skill.des
                // Stat names and values are newline-separated and paired by index. Values are
                // filled in only when both lists have the same length, so a mismatch shows names
                // alone; names "Damage\nCooldown" with value "100" shows two names and no values.
                val stat_names = skill.stat_name.split("\n")
                val stat_values = skill.stat_value.split("\n")
                for (i in stat_names.indices) {
                    val v_2r: View = layoutInflater.inflate(R.layout.i_2rows, ll_d1, false)
                    val tv_2r1: TextView = v_2r.findViewById(R.id.tv_2r1)
                    val tv_2r2: TextView = v_2r.findViewById(R.id.tv_2r2)
                    tv_2r1.text = stat_names[i]
                    // A cell that is empty or a single space has its background resource cleared.
                    if (stat_names[i] == "" || stat_names[i] == " ") tv_2r1.setBackgroundResource(0)
                    if (stat_names.size == stat_values.size) {
                        tv_2r2.text = stat_values[i]
                        if (stat_values[i] == "" || stat_values[i] == " ") tv_2r2.setBackgroundResource(
                                0
                        )
                    }
                    ll_d1.addView(v_2r)
                }
                // The builder sets no buttons of its own, so the OK text view is wired to dismiss
                // the created dialog.
                val dialogNotDel = mDialogBuilder.create()
                tv_dialog_ok.setOnClickListener { v1: View? -> dialogNotDel.dismiss() }
                dialogNotDel.show()
            }

    /**
     * Shows the info dialog for the DialogInfoData tagged on the tapped role row.
     */
    var oclRoles =
            View.OnClickListener { v ->
                val data = v.tag as DialogInfoData
                DialogInfo().showInfoDialog(context ?: requireContext(), data)
            }


    /**
     * Toggles one section, picked by the id of its header panel, its title or its arrow. The state
     * is read from the arrow's tag: openPanel runs only when the tag reads closed, and any other
     * value closes the section.
     */
    var oclArrow =
            View.OnClickListener { v ->
                when (v.id) {
                    R.id.ll5_history_panel, R.id.tv5_history, R.id.history_arrow -> {
                        if (iv_history_arrow.tag.toString() == "closed") switchPanel.openPanel(
                                iv_history_arrow,
                                ll5_history_panel,
                                tv_history
                        )
                        else switchPanel.closePanel(
                                iv_history_arrow,
                                ll5_history_panel,
                                tv_history
                        )
                    }
                    R.id.ll5_skills_panel, R.id.tv5_skills, R.id.skills_arrow -> {
                        if (iv_skills_arrow.tag.toString() == "closed") switchPanel.openPanel(
                                iv_skills_arrow,
                                ll5_skills_panel,
                                ll_skills
                        )
                        else switchPanel.closePanel(
                                iv_skills_arrow,
                                ll5_skills_panel,
                                ll_skills
                        )
                    }
                    R.id.ll5_facets_panel, R.id.tv5_facets, R.id.facets_arrow -> {
                        if (iv_facets_arrow.tag.toString() == "closed") switchPanel.openPanel(
                                iv_facets_arrow,
                                ll5_facets_panel,
                                ll_facets
                        )
                        else switchPanel.closePanel(
                                iv_facets_arrow,
                                ll5_facets_panel,
                                ll_facets
                        )
                    }
                    R.id.ll5_talants_panel, R.id.tv5_talants, R.id.talents_arrow -> {
                        if (iv_talants_arrow.tag.toString() == "closed") switchPanel.openPanel(
                                iv_talants_arrow,
                                ll5_talants_panel,
                                ll_talants
                        )
                        else switchPanel.closePanel(
                                iv_talants_arrow,
                                ll5_talants_panel,
                                ll_talants
                        )
                    }
                    R.id.ll5_roles_panel, R.id.tv5_roles, R.id.roles_arrow -> {
                        if (iv_roles_arrow.tag.toString() == "closed") switchPanel.openPanel(
                                iv_roles_arrow,
                                ll5_roles_panel,
                                ll_roles
                        )
                        else switchPanel.closePanel(
                                iv_roles_arrow,
                                ll5_roles_panel,
                                ll_roles
                        )
                    }
                    // The characteristics section opens and closes ll_stats, the container that
                    // holds the stat text views.
                    R.id.ll5_characteristics_panel, R.id.tv5_characteristics, R.id.characteristics_arrow -> {
                        if (iv_characteristics_arrow.tag.toString() == "closed") switchPanel.openPanel(
                                iv_characteristics_arrow,
                                ll5_characteristics_panel,
                                ll_stats
                        )
                        else switchPanel.closePanel(
                                iv_characteristics_arrow,
                                ll5_characteristics_panel,
                                ll_stats
                        )
                    }
                }
            }
}
