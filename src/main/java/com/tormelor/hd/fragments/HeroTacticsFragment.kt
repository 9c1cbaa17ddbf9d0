/*
 * Shows a hero's tactics screen inside HeroActivity: tactic texts and one or two recommended skill
 * builds come from the hero's XML resource through XmlParser, and a user-made skill order is read
 * from a per-hero file under /SkillOrder/. When no such file exists, tapping the first panel opens
 * a dialog editor. In it, click_on_skill_D1 or click_on_skill_D2 append picks to saved_SO and move
 * a set of shared counter fields, and updateIconsStatus greys out skills that may not be picked
 * next. On Done the order and an optional note are written as "picks-=-note", and reloadFragment
 * swaps in a fresh instance so fillViews redraws from the file. ver chooses between the version 1
 * and version 2 layouts and rules throughout, and hero ids containing "h_invoker" or "h_meepo" get
 * their own limits.
 */
package com.tormelor.hd.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tormelor.hd.R
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.data.FileOperations
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.models.SkillBuild
import com.tormelor.hd.useCases.SwitchPanelUseCase
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.util.Locale

/**
 * View references are lateinit fields assigned in onCreateView, so no click handler or fill method
 * may run before that.
 */
class HeroTacticsFragment : Fragment() {
    /**
     * Resource id of the hero's XML, copied from HeroActivity in onCreateView; it stays 0 when
     * there is no activity.
     */
    var xml: Int = 0
    /**
     * Koin resolves this lazily on first access with the value xml has at that moment, so xml must
     * be set before fillViews first touches the parser.
     */
    private val xmlParser: XmlParser by inject { parametersOf(xml) }
    private val preferences: Preferences by inject()
    private val switchPanel by inject<SwitchPanelUseCase>()
    lateinit var skillBuild: SkillBuild

    /**
     * Selects version 1 or version 2 rules; it keeps the default of 2 unless onCreateView finds an
     * activity and reads preferences.
     */
    var ver = 2
    var reklama = 1

    /**
     * Editor counters: sk*_maxlvl is how many more picks a skill may take right now, sk*_lvl how
     * many it already has.
     */
    var sk1_maxlvl = 1
    var sk2_maxlvl = 1
    var sk3_maxlvl = 1
    var stats_maxlvl = 1
    var sk1_lvl = 0
    var sk2_lvl = 0
    var sk3_lvl = 0
    var sk4_lvl = 0
    /**
     * stats and stats_maxlvl play the same roles for the fifth button, which only version 1 shows.
     */
    var stats = 0
    /**
     * Ultimate picks currently allowed; raised at fixed levels in the click handlers and lowered
     * when skill 4 is picked.
     */
    var ultimate = 0
    /**
     * Next level to fill in the editor, starting at 1; the Done button compares it with
     * all_skills.
     */
    var current_level = 1
    /**
     * Pick cap for skills 1 to 3; the editor raises it to 7 for ids containing "h_invoker", and a
     * version 1 stats pick lifts it to 7 for its own check.
     */
    var maxlvl = 4
    var icon = ""

    /**
     * Serves as the name of the saved-order file and picks the invoker and meepo special cases.
     */
    var hero_id: String = ""
    var skill1 = ""
    var skill2 = ""
    var skill3 = ""
    var skill4 = ""
    /**
     * Holds the saved file's text after fillViews, or the picks being entered while the editor is
     * open; the empty string means no saved order and makes the first panel open the editor.
     */
    var saved_SO=""
    /**
     * This hero's order file, created in fillViews and reused by the save and delete handlers.
     */
    lateinit var sdFile: File

    lateinit var fileOperation: FileOperations
    lateinit var lParams7: LinearLayout.LayoutParams
    lateinit var iv7_arrow1: ImageView
    lateinit var iv7_arrow2: ImageView
    lateinit var iv7_arrow3: ImageView
    lateinit var llSeventh71: LinearLayout
    lateinit var llSeventh72: LinearLayout
    lateinit var llSeventh73: LinearLayout
    lateinit var llSeventh74: LinearLayout
    lateinit var ll7_skillrow: LinearLayout
    lateinit var ll7_skillrow2: LinearLayout
    lateinit var ll7_skillrow3: LinearLayout
    lateinit var ll7_skillrow4: LinearLayout
    lateinit var ll7_d1_SO: LinearLayout
    lateinit var ll7_talants: LinearLayout
    lateinit var ll7_SO2: LinearLayout
    lateinit var ll70: LinearLayout
    lateinit var ll7_svoy_panel: LinearLayout
    lateinit var ll7_svoy_add: LinearLayout
    lateinit var ll7_skillbuild_panel: LinearLayout
    lateinit var ll7_skillbuild: LinearLayout
    lateinit var ll7_tactic_panel: LinearLayout
    lateinit var ll7_tactic: LinearLayout
    lateinit var ll7_svoy_so: LinearLayout
    lateinit var tv78: TextView
    lateinit var tv710: TextView
    lateinit var tv713: TextView
    lateinit var tv714: TextView
    lateinit var tv715: TextView
    lateinit var tv716: TextView
    lateinit var tv7_des1: TextView
    lateinit var tv7_des2: TextView
    lateinit var tv7_or: TextView
    lateinit var tv7_svoy: TextView
    lateinit var tv7_skillbuild: TextView
    lateinit var tv7_tactic: TextView
    lateinit var tv7_talants: TextView

    lateinit var iv_so1: ImageView
    lateinit var iv_so2: ImageView
    lateinit var iv_so3: ImageView
    lateinit var iv_so4: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Loaded here so getVer and getReklama below read current values.
        preferences.load(requireContext())
        preferences.useLocale()
        val view = inflater.inflate(R.layout.fragment_hero_tactics, container, false)
        // With a null activity, xml stays 0 and ver keeps its default of 2.
        val activity: HeroActivity? = this.activity as HeroActivity?
        if (activity != null) {
            xml = activity.xml
            ver = preferences.getVer()
            reklama = preferences.getReklama()
        }
        fileOperation = FileOperations(this.context ?: requireContext())
        iv7_arrow1 = view.findViewById(R.id.iv7_arrow1)
        iv7_arrow2 = view.findViewById(R.id.iv7_arrow2)
        iv7_arrow3 = view.findViewById(R.id.iv7_arrow3)
        llSeventh71 = view.findViewById(R.id.llSeventh71)
        llSeventh72 = view.findViewById(R.id.llSeventh72)
        llSeventh73 = view.findViewById(R.id.llSeventh73)
        llSeventh74 = view.findViewById(R.id.llSeventh74)
        ll7_skillrow = view.findViewById(R.id.ll7_skillrow)
        ll7_skillrow2 = view.findViewById(R.id.ll7_skillrow2)
        ll7_skillrow3 = view.findViewById(R.id.ll7_skillrow3)
        ll7_skillrow4 = view.findViewById(R.id.ll7_skillrow4)
        ll7_d1_SO = view.findViewById(R.id.ll7_d1_SO)
        ll7_talants = view.findViewById(R.id.ll7_talants)
        ll7_SO2 = view.findViewById(R.id.ll7_SO2)
        ll70 = view.findViewById(R.id.ll70)
        ll7_svoy_panel = view.findViewById(R.id.ll7_svoy_panel)
        ll7_svoy_add = view.findViewById(R.id.ll7_svoy_add)
        ll7_skillbuild_panel = view.findViewById(R.id.ll7_skillbuild_panel)
        ll7_skillbuild = view.findViewById(R.id.ll7_skillbuild)
        ll7_tactic_panel = view.findViewById(R.id.ll7_tactic_panel)
        ll7_tactic = view.findViewById(R.id.ll7_tactic)
        ll7_svoy_so = view.findViewById(R.id.ll7_svoy_so)
        tv78 = view.findViewById(R.id.tv78)
        tv710 = view.findViewById(R.id.tv710)
        tv713 = view.findViewById(R.id.tv713)
        tv714 = view.findViewById(R.id.tv714)
        tv715 = view.findViewById(R.id.tv715)
        tv716 = view.findViewById(R.id.tv716)
        tv7_des1 = view.findViewById(R.id.tv7_des1)
        tv7_des2 = view.findViewById(R.id.tv7_des2)
        tv7_or = view.findViewById(R.id.tv7_or)
        tv7_svoy = view.findViewById(R.id.tv7_svoy)
        tv7_skillbuild = view.findViewById(R.id.tv7_skillbuild)
        tv7_tactic = view.findViewById(R.id.tv7_tactic)
        tv7_talants = view.findViewById(R.id.tv7_talants)

        // Panel rows and their titles share one listener, which tells them apart by view id.
        ll7_svoy_panel.setOnClickListener(oclArrow_HT)
        ll7_skillbuild_panel.setOnClickListener(oclArrow_HT)
        ll7_tactic_panel.setOnClickListener(oclArrow_HT)
        tv7_svoy.setOnClickListener(oclArrow_HT)
        tv7_skillbuild.setOnClickListener(oclArrow_HT)
        tv7_tactic.setOnClickListener(oclArrow_HT)
        // Runs after every findViewById above because it writes into these lateinit fields.
        fillViews(view)

        return view
    }

    private fun fillViews(view: View) {
        // This one weighted LayoutParams instance is shared by every icon row in the fragment, so
        // icons spread evenly across each row.
        lParams7 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lParams7.weight = 1f
        lParams7.setMargins(0, 0, 0, 0)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // First access to xmlParser, which binds it to the xml id set in onCreateView.
        icon = xmlParser.getParamFromXml("hero", "icon")
        hero_id = xmlParser.getParamByVer(ver, "hero", "icon")
        if (hero_id=="d2_h_invoker")
        {
            // lParams7 is already set at this point, and the procast blocks rely on it.
            BuildInvokerProcasts(view)
        }
        tv78.text = xmlParser.getParamByLang("hero", "tactic_start")
        tv710.text = xmlParser.getParamByLang("hero", "tactic_middle")
        tv713.text = xmlParser.getParamByLang("hero", "tactic_end")
        skill1 = xmlParser.getParamByVer(ver, "hero", "i_skill1")
        skill2 = xmlParser.getParamByVer(ver, "hero", "i_skill2")
        skill3 = xmlParser.getParamByVer(ver, "hero", "i_skill3")
        skill4 = xmlParser.getParamByVer(ver, "hero", "i_skill4")

        // Each build joins two XML attributes with a comma before splitting, so SO and SO1 form
        // one list of icon names and SO2 and SO3 another.
        skillBuild = SkillBuild(
            (xmlParser.getParamFromXml("hero", "SO")+","+xmlParser.getParamFromXml("hero", "SO1")).split(","),
            xmlParser.getParamByLang("hero", "SO1_name"),

            (xmlParser.getParamFromXml("hero", "SO2")+","+xmlParser.getParamFromXml("hero", "SO3")).split(","),
            xmlParser.getParamByLang("hero", "SO2_name")
        )
        // Version 1 uses the llSeventh rows and hides the talents block; any other ver uses the
        // ll7_skillrow layout.
        if (ver == 1) {
            ll7_talants.visibility = View.GONE
            tv7_talants.visibility = View.GONE
            tv715.text = skillBuild.description
            tv716.text = skillBuild.description1

            //для 1 версии
            fillSkillBuild(skillBuild.skill_build, llSeventh71, llSeventh72)
            fillSkillBuild(skillBuild.skill_build1, llSeventh73, llSeventh74)

            // A second description of "no" means the hero has only one build, so its text is
            // cleared and its container emptied.
            if (skillBuild.description1 == "no") {
                tv716.text = ""
                ll70.removeAllViews()
            } else
                tv714.text = this.requireContext().resources.getText(R.string.or)
        } else {
            ll7_d1_SO.visibility = View.GONE

            tv7_des1.text = skillBuild.description
            tv7_des2.text = skillBuild.description1

            //для 2 версии
            fillSkillBuild(skillBuild.skill_build, ll7_skillrow, ll7_skillrow2)
            fillSkillBuild(skillBuild.skill_build1, ll7_skillrow3, ll7_skillrow4)

            if (skillBuild.description1 == "no") {
                tv7_des2.text = ""
                ll7_SO2.removeAllViews()
            } else
                tv7_or.setText(R.string.or)
        }


        ///определить есть ли файл своей прокачки
        sdFile = fileOperation.createPathAndFile("/SkillOrder/", hero_id)
        // A non-empty result is treated as a saved order of the form picks-=-note, for example
        // "1,2,1,3-=-push early".
        saved_SO = fileOperation.readFile(sdFile)
        if (saved_SO != "") {
            //заполняем свою прокачку
            val svoy_SO_View: View =
                layoutInflater.inflate(R.layout.i_skill_order, ll7_svoy_so, false)

            val ll_svoySO_skills: LinearLayout = svoy_SO_View.findViewById(R.id.ll_svoySO_skills)
            val ll_skillorder1: LinearLayout = svoy_SO_View.findViewById(R.id.ll_so1)
            val ll_skillorder2: LinearLayout = svoy_SO_View.findViewById(R.id.ll_so2)
            val ll_so_1: LinearLayout = svoy_SO_View.findViewById(R.id.ll_so_1)
            val ll_so_2: LinearLayout = svoy_SO_View.findViewById(R.id.ll_so_2)
            val et_des: EditText = svoy_SO_View.findViewById(R.id.et_so_des)
            val tv_svoySO_des: TextView = svoy_SO_View.findViewById(R.id.tv_svoySO_des)
            val ib_svoySO_del: ImageButton = svoy_SO_View.findViewById(R.id.ib_svoySO_del)
            // The saved order is shown in the same i_skill_order layout the editor uses, with the
            // pick buttons and note field hidden and the note text and delete button shown.
            ll_svoySO_skills.visibility = View.GONE
            et_des.visibility = View.GONE
            tv_svoySO_des.visibility = View.VISIBLE
            ib_svoySO_del.visibility = View.VISIBLE
            ib_svoySO_del.setOnClickListener(ocl_del_SO)

            // an unknown entry keeps the icon of the previous one
            var skill = ""
            // Element 0 holds the comma-separated picks; tokens 1 to 4 map to skill1 to skill4,
            // and "stats" counts only in version 1.
            val savedParts = saved_SO.split("-=-")
            val saved_sp = savedParts[0].split(",")
            for (j in saved_sp.indices) {
                val imageView = ImageView(this.context)
                if (saved_sp[j] == "1")
                    skill = skill1
                if (saved_sp[j] == "2")
                    skill = skill2
                if (saved_sp[j] == "3")
                    skill = skill3
                if (saved_sp[j] == "4")
                    skill = skill4
                if (ver == 1) {
                    if (saved_sp[j] == "stats")
                        skill = "stats"
                }
                imageView.setImageResource(
                    resources.getIdentifier(
                        skill,
                        "drawable",
                        requireContext().packageName
                    )
                )
                imageView.setPadding(3, 0, 0, 0)
                // Version 1 puts 11 icons in the first row and version 2 only 9; in version 1,
                // ll_so_1 and ll_so_2 are hidden again on every pass.
                val row_lim = if (ver == 1){ll_so_1.visibility = View.GONE;ll_so_2.visibility = View.GONE
                    11}else 9
                if (j < row_lim) ll_skillorder1.addView(imageView, lParams7) else ll_skillorder2.addView(
                    imageView,
                    lParams7
                )
                if (ver == 2) {
                    // In version 2 talent markers follow the picks at indices 9, 12, 14, 16 and
                    // 20. At index 9 the pick itself has already gone to the second row, so its
                    // marker ends the first row.
                    if (j == 9 || j == 12 || j == 14 || j == 16 || j == 20) {
                        val talant = ImageView(this.context)
                        talant.setImageResource(R.drawable.d2_talant)
                        talant.setPadding(3, 0, 0, 0)
                        if (j == 9) ll_skillorder1.addView(talant, lParams7)
                        if (j == 12 || j == 16 || j == 20) ll_skillorder2.addView(talant, lParams7)
                        // At index 14, ids other than d2_h_invoker get a talent, an empty slot and
                        // a second talent, matching what the editor draws at level 17.
                        if (j == 14 && hero_id != "d2_h_invoker") {
                            ll_skillorder2.addView(talant, lParams7)
                            val empty = ImageView(this.context)
                            empty.setImageResource(R.drawable.d2_empty)
                            empty.setPadding(3, 0, 0, 0)
                            val talant2 = ImageView(this.context)
                            talant2.setImageResource(R.drawable.d2_talant)
                            talant2.setPadding(3, 0, 0, 0)
                            ll_skillorder2.addView(empty, lParams7)
                            ll_skillorder2.addView(talant2, lParams7)
                        }

                    }
                }
            }
            // The note is shown only when exactly one separator split the text; an empty note was
            // saved as a single space.
            if (savedParts.size == 2) tv_svoySO_des.text = savedParts[1]
            ll7_svoy_so.addView(svoy_SO_View, params)
            // The arrow appears only when there is a saved order to open; otherwise the title
            // becomes the add prompt.
            iv7_arrow1.visibility = View.VISIBLE
            tv7_svoy.setText(R.string.svoya_prokachka)
        } else {
            iv7_arrow1.visibility = View.GONE
            tv7_svoy.setText(R.string.dobavit_svoyu)
        }
    }

    /**
     * Reads the hero XML resource directly with XmlPullParser and adds one inflated block to
     * ll_invok_combinations for each procast tag, in document order. Each block gets its headline,
     * a text attribute chosen by locale, and a row of icons named by the comma-separated picture
     * attribute, each name prefixed with "d2_".
     */
    private fun BuildInvokerProcasts(inf_view:View) {
        val ll_combo = inf_view.findViewById<LinearLayout>(R.id.ll_invok_combinations)

        // Any Throwable from parsing or inflating stops the loop; blocks added before it stay on
        // screen and close is not reached.
        try{
            val parser = resources.getXml(xml)
            while (parser.eventType!= XmlPullParser.END_DOCUMENT){
                if (parser.eventType == XmlPullParser.START_TAG)
                {
                    if (parser.name.compareTo("procast") == 0)
                    {
                        val invokerProcastBlock =layoutInflater.inflate(R.layout.i_invoker_procast_block,ll_combo,false)
                        val tv_headline:TextView=invokerProcastBlock.findViewById(R.id.tv_procast_headline)
                        val tv_text:TextView=invokerProcastBlock.findViewById(R.id.tv_procast_text)
                        tv_headline.text=parser.getAttributeValue(null,"headline")
                        // Only a default locale whose string form is exactly "ru" takes the text
                        // attribute; any other, including "ru_RU", takes eng_text.
                        if (Locale.getDefault().toString()=="ru") tv_text.text=parser.getAttributeValue(null,"text")
                        else  tv_text.text=parser.getAttributeValue(null,"eng_text")
                        val ll_procast_skills:LinearLayout =invokerProcastBlock.findViewById(R.id.ll_procast_skills)
                        var picture_value = parser.getAttributeValue(null,"picture")
                        val pictures_list = picture_value.split(",")
                        for (pictureName in pictures_list) {
                            val skill = ImageView(this.context)
                            skill.setPadding(8,0,8,0)
                            // Rows of more than five icons get the shared weighted params so the
                            // icons share the row width; shorter rows keep natural sizes.
                            if (pictures_list.size>5) skill.layoutParams = lParams7
                            skill.setImageResource(
                                resources.getIdentifier(
                                    "d2_"+pictureName,
                                    "drawable",
                                    requireContext().packageName
                                )
                            )
                            ll_procast_skills.addView(skill)
                        }
                        ll_combo.addView(invokerProcastBlock)
                    }
                }
                parser.next()
            }
            parser.close()
        }
        catch (e: Throwable) {    }

    }

    /**
     * Turns a list of icon names into ImageViews, placing indices 0 to 9 in ll1 and the rest in
     * ll2; for example, 20 names give ten icons per row. Version 1 uses each name as a drawable
     * name, and version 2 prefixes it with "d2_".
     */
    private fun fillSkillBuild(
        sb: List<String>,
        ll1: LinearLayout,
        ll2: LinearLayout
    ) {
        for (i in sb.indices) {
            val imageView = ImageView(this.context)
            if (ver == 1) {
                var skill = sb[i]
                imageView.setImageResource(
                    resources.getIdentifier(
                        skill,
                        "drawable",
                        requireContext().packageName
                    )
                )
            }
            if (ver == 2) {
                var skill = "d2_" + sb[i]
                if (hero_id!="d2_h_invoker"){
                    // For ids other than d2_h_invoker, index 18 is drawn as the empty slot
                    // whatever name the list holds there.
                    if (i!=18)
                    imageView.setImageResource(
                        resources.getIdentifier(
                            skill,
                            "drawable",
                            requireContext().packageName
                        )
                    )
                    else
                        imageView.setImageResource(R.drawable.d2_empty)
                }
                else
                    imageView.setImageResource(
                        resources.getIdentifier(
                            skill,
                            "drawable",
                            requireContext().packageName
                        )
                    )

            }
            imageView.setPadding(3, 0, 0, 0)
            if (i < 10) ll1.addView(imageView, lParams7) else ll2.addView(
                imageView,
                lParams7
            )
        }
    }

    /**
     * Asks for confirmation before deleting this hero's order file. Yes deletes it and reloads, so
     * fillViews finds no file, and No only closes the dialog, which cannot be dismissed any other
     * way.
     */
    var ocl_del_SO: View.OnClickListener? = View.OnClickListener {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this.context,
                    android.R.style.Theme_Material_Dialog_Alert)

        builder.setTitle(R.string.delete)
        builder.setMessage(R.string.delete_sb)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            fileOperation.delFile(sdFile)
            reloadFragment()
        }
        builder.setNegativeButton(R.string.no) { _, _ ->
        }
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Builds the editor dialog from i_skill_order. Icon taps go to click_on_skill_D1 or
     * click_on_skill_D2 according to ver, and those grow saved_SO and the counters; Done saves
     * only once current_level has reached all_skills.
     */
    private fun ocl_svoy_SO() {
        saved_SO = ""
        val svoy_SO_View =
            LayoutInflater.from(this.context).inflate(R.layout.i_skill_order, null)
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                R.style.popupMenuStyle
            )
        )
        builder.setView(svoy_SO_View)
        iv_so1 = svoy_SO_View.findViewById(R.id.iv_so1)
        iv_so2 = svoy_SO_View.findViewById(R.id.iv_so2)
        iv_so3 = svoy_SO_View.findViewById(R.id.iv_so3)
        iv_so4 = svoy_SO_View.findViewById(R.id.iv_so4)
        val iv_so5: ImageView = svoy_SO_View.findViewById(R.id.iv_so5)
        val ib_svoySO_del: ImageButton = svoy_SO_View.findViewById(R.id.ib_svoySO_del)
        val ll_skillorder1: LinearLayout = svoy_SO_View.findViewById(R.id.ll_so_1)
        val ll_skillorder2: LinearLayout = svoy_SO_View.findViewById(R.id.ll_so_2)
        // The fifth button is the stats pick, shown only in version 1.
        if (ver == 1) iv_so5.visibility = View.VISIBLE
        val et_des: EditText = svoy_SO_View.findViewById(R.id.et_so_des)
        // all_skills is the value current_level must reach. In version 1 each pick adds one, so 22
        // picks are needed, or 21 for ids containing "h_invoker".
        var all_skills = 23
        if (hero_id.contains("h_invoker")) {
            maxlvl = 7
            if (ver == 1) all_skills = 22
        }
        iv_so1.setImageResource(
            resources.getIdentifier(
                skill1,
                "drawable",
                requireContext().packageName
            )
        )
        iv_so2.setImageResource(
            resources.getIdentifier(
                skill2,
                "drawable",
                requireContext().packageName
            )
        )
        iv_so3.setImageResource(
            resources.getIdentifier(
                skill3,
                "drawable",
                requireContext().packageName
            )
        )
        iv_so4.setImageResource(
            resources.getIdentifier(
                skill4,
                "drawable",
                requireContext().packageName
            )
        )

        if (ver == 1) {
            ll_skillorder1.visibility = View.GONE
            ll_skillorder2.visibility = View.GONE
            // In version 1, the fourth and fifth taps do nothing for the id h_invoker.
            iv_so1.setOnClickListener { clzkill: View -> click_on_skill_D1(1, svoy_SO_View) }
            iv_so2.setOnClickListener { clzkill: View -> click_on_skill_D1(2, svoy_SO_View) }
            iv_so3.setOnClickListener { clzkill: View -> click_on_skill_D1(3, svoy_SO_View) }
            iv_so4.setOnClickListener { clzkill: View ->
                if (hero_id != "h_invoker") click_on_skill_D1(4, svoy_SO_View)
            }
            iv_so5.setOnClickListener { clzkill: View ->
                if (hero_id != "h_invoker") click_on_skill_D1(5, svoy_SO_View)
            }
        } else {
            // Version 2 counts talent levels too. Picks made at current_level 9 and 14 advance it
            // by two, so a regular hero reaches 18 after 15 picks, while d2_h_invoker also jumps
            // at 19 and 24 and reaches 26 after 21 picks.
            all_skills = 18
            if (hero_id == "d2_h_invoker") all_skills = 26
            iv_so1.setOnClickListener { clzkill: View -> click_on_skill_D2(1, svoy_SO_View) }
            iv_so2.setOnClickListener { clzkill: View -> click_on_skill_D2(2, svoy_SO_View) }
            iv_so3.setOnClickListener { clzkill: View -> click_on_skill_D2(3, svoy_SO_View) }
            // The fourth tap is ignored for d2_h_invoker.
            iv_so4.setOnClickListener { clzkill: View ->
                if (hero_id != "d2_h_invoker") click_on_skill_D2(4, svoy_SO_View)
            }
        }
        // AlertDialog buttons dismiss the dialog on press, so an incomplete build is dropped after
        // the toast and the editor must be opened again.
        builder.setCancelable(false)
            .setPositiveButton(R.string.done) { dialog, id ->
                if (current_level != all_skills) Toast.makeText(
                    this@HeroTacticsFragment.context,
                    R.string.need_all_skills,
                    Toast.LENGTH_LONG
                ).show() else {
                    // Appends the note after the "-=-" separator; an empty note is stored as a
                    // space, so the text still carries the separator, as in "1,2,1-=- ".
                    saved_SO =
                        if (et_des.text.toString() != "") "$saved_SO-=-${et_des.text}" else "$saved_SO-=- "
                    fileOperation.writeFile(sdFile, saved_SO)
                    ib_svoySO_del.visibility = View.VISIBLE
                    reloadFragment()
                }
                // The pick counters and saved_SO are fields, so both buttons must reset them or the
                // next editor session would start mid-build and the panel tap would not reopen it.
                // maxlvl is not reset here.
                saved_SO = ""
                current_level = 1
                sk4_lvl = 0
                sk3_lvl = 0
                sk2_lvl = 0
                sk1_lvl = 0
                sk3_maxlvl = 1
                sk2_maxlvl = 1
                sk1_maxlvl = 1
                ultimate = 0
                stats = 0
                stats_maxlvl = 1
            }
            .setNegativeButton(R.string.cancel,
                DialogInterface.OnClickListener { dialog, id ->
                    saved_SO = ""
                    current_level = 1
                    sk4_lvl = 0
                    sk3_lvl = 0
                    sk2_lvl = 0
                    sk1_lvl = 0
                    sk3_maxlvl = 1
                    sk2_maxlvl = 1
                    sk1_maxlvl = 1
                    ultimate = 0
                    stats = 0
                    stats_maxlvl = 1
                    dialog.cancel()
                })
        builder.create().show()

    }
    /**
     * Records a version 1 pick of skill 1 to 4, or stats as 5, when the skill is below maxlvl and
     * has an allowance left. The icon goes to the first row for levels 1 to 11 and to the second
     * row after that, and the shared counters are updated.
     */
    private fun click_on_skill_D1(pressed_skill: Int, svoy_SO_View: View) {
        val lParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lParams.weight = 1f
        var skill_lvl = 0
        var skill_maxlvl = 1
        var name_skill = ""

        val ll_skillorder1 = svoy_SO_View.findViewById<LinearLayout>(R.id.ll_so1)
        val ll_skillorder2 = svoy_SO_View.findViewById<LinearLayout>(R.id.ll_so2)
        val iv_so5 = svoy_SO_View.findViewById<ImageView>(R.id.iv_so5)
        when (pressed_skill) {
            1 -> {
                skill_maxlvl = sk1_maxlvl
                skill_lvl = sk1_lvl
                name_skill = skill1
            }
            2 -> {
                skill_maxlvl = sk2_maxlvl
                skill_lvl = sk2_lvl
                name_skill = skill2
            }
            3 -> {
                skill_maxlvl = sk3_maxlvl
                skill_lvl = sk3_lvl
                name_skill = skill3
            }
            4 -> {
                skill_maxlvl = ultimate
                skill_lvl = sk4_lvl
                name_skill = skill4
                // With no ultimate allowance the tap is dropped before anything is counted or
                // stored.
                if (skill_maxlvl == 0) return
            }
            5 -> {
                skill_maxlvl = stats_maxlvl
                skill_lvl = stats
                name_skill = "stats"
                // Stats may reach 7 picks, so maxlvl is lifted for this check and set back to 4,
                // or to 7 for h_invoker, once the pick is stored.
                maxlvl = 7
            }
        }
        if (skill_lvl < maxlvl && skill_maxlvl != 0) {
            val skill = createImageView(name_skill)
            if (current_level < 12) ll_skillorder1!!.addView(skill, lParams) else ll_skillorder2!!.addView(
                skill,
                lParams
            )
            if (hero_id != "h_meepo") {
                // The pick made at level 5, 10 or 15 grants one ultimate allowance each; h_meepo
                // gets them at 2, 10 and 16 instead.
                if (current_level == 15 || current_level == 10 || current_level == 5) {
                    ultimate++
                    if (hero_id != "h_invoker") iv_so4.alpha = 1f
                }
            } else {
                if (current_level == 16 || current_level == 10 || current_level == 2) {
                    ultimate++
                    iv_so4.alpha = 1f
                }
            }
            current_level++
            if (current_level % 2 != 0) {
                if (sk1_maxlvl + sk1_lvl < maxlvl) sk1_maxlvl++
                if (sk2_maxlvl + sk2_lvl < maxlvl) sk2_maxlvl++
                if (sk3_maxlvl + sk3_lvl < maxlvl) sk3_maxlvl++
                if (stats_maxlvl + stats < 7) stats_maxlvl++
            }
        }

        when (pressed_skill) {
            1 -> {
                sk1_lvl++
                sk1_maxlvl--
            }
            2 -> {
                sk2_lvl++
                sk2_maxlvl--
            }
            3 -> {
                sk3_lvl++
                sk3_maxlvl--
            }
            4 -> {
                sk4_lvl++
                ultimate--
            }
            5 -> {
                stats++
                stats_maxlvl--
            }
        }
        // The stats button is greyed and made unclickable at 7 picks, with no allowance left, or
        // for h_invoker; updateIconsStatus does the same for the other four buttons.
        if (stats >= 7 || stats_maxlvl == 0 || hero_id == "h_invoker") {
            iv_so5!!.alpha = 0.2f
            iv_so5.isClickable = false
        } else {
            iv_so5!!.alpha = 1f
            iv_so5.isClickable = true
        }
        // Picks are stored as their number and stats as the word "stats", comma-separated in tap
        // order.
        if (pressed_skill != 5) saved_SO =
            if (saved_SO == "") pressed_skill.toString() else "$saved_SO,$pressed_skill" else {
            saved_SO = if (saved_SO != "") "$saved_SO,stats" else "stats"
            maxlvl = if (hero_id == "h_invoker") 7 else 4
        }
        updateIconsStatus()
    }

    /**
     * Version 2 counterpart of click_on_skill_D1 without stats. Rows break before level 11, and
     * talent markers are drawn and levels skipped at the talent points, which is why all_skills
     * exceeds the pick count.
     */
    private fun click_on_skill_D2(pressed_skill: Int, svoy_SO_View: View) {

        val lParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lParams.weight = 1f
        var skill_lvl = 0
        var skill_maxlvl = 1
        var name_skill = ""
        val ll_skillorder1 = svoy_SO_View.findViewById<LinearLayout>(R.id.ll_so1)
        val ll_skillorder2 = svoy_SO_View.findViewById<LinearLayout>(R.id.ll_so2)

        when (pressed_skill) {
            1 -> {
                skill_maxlvl = sk1_maxlvl
                skill_lvl = sk1_lvl
                name_skill = skill1
            }
            2 -> {
                skill_maxlvl = sk2_maxlvl
                skill_lvl = sk2_lvl
                name_skill = skill2
            }
            3 -> {
                skill_maxlvl = sk3_maxlvl
                skill_lvl = sk3_lvl
                name_skill = skill3
            }
            4 -> {
                skill_maxlvl = ultimate
                skill_lvl = sk4_lvl
                name_skill = skill4
                if (skill_maxlvl == 0) return
            }
        }
        if (skill_lvl < maxlvl && skill_maxlvl != 0) {
            val talant = createImageView("d2_talant")
            val skill = createImageView(name_skill)
            if (current_level < 11) ll_skillorder1.addView(skill, lParams) else ll_skillorder2.addView(
                skill,
                lParams
            )
            // A pick at level 9 or 14 is followed by a talent marker that takes the next level as
            // well, so current_level ends two higher.
            if (current_level == 9) {
                ll_skillorder1.addView(talant, lParams)
                current_level++
            } else if (current_level == 14) {
                ll_skillorder2!!.addView(talant, lParams)
                current_level++
            } else if (current_level == 17) {
                if (hero_id != "d2_h_invoker") {
                    val talant2 = createImageView("d2_talant")
                    val empty = createImageView("d2_empty")
                    ll_skillorder2.addView(talant, lParams)
                    ll_skillorder2.addView(empty, lParams)
                    ll_skillorder2.addView(talant2, lParams)
                }
            } else if (current_level == 19 || current_level == 24) {
                if (hero_id == "d2_h_invoker") {
                    ll_skillorder2!!.addView(talant, lParams)
                    current_level++
                }
            }
            // The ultimate check runs on current_level after any talent skip, so a pick at 9 is
            // tested as 10. Levels 5, 11 and 16 each grant one allowance, or 2, 10 and 16 for
            // d2_h_meepo.
            if (hero_id != "d2_h_meepo") {
                if (current_level == 5 || current_level == 11 || current_level == 16) {
                    ultimate++
                    if (hero_id != "d2_h_invoker") iv_so4.alpha = 1f
                }
            } else {
                if (current_level == 2 || current_level == 10 || current_level == 16) {
                    ultimate++
                    iv_so4.alpha = 1f
                }
            }
            current_level++
            if (current_level % 2 != 0) {
                if (sk1_maxlvl + sk1_lvl < maxlvl) sk1_maxlvl++
                if (sk2_maxlvl + sk2_lvl < maxlvl) sk2_maxlvl++
                if (sk3_maxlvl + sk3_lvl < maxlvl) sk3_maxlvl++
            }
        }
        when (pressed_skill) {
            1 -> {
                sk1_lvl++
                sk1_maxlvl--
            }
            2 -> {
                sk2_lvl++
                sk2_maxlvl--
            }
            3 -> {
                sk3_lvl++
                sk3_maxlvl--
            }
            4 -> {
                sk4_lvl++
                ultimate--
            }
        }
        updateIconsStatus()
        // Only the numbers 1 to 4 occur in version 2 orders.
        saved_SO =
            if (saved_SO == "") pressed_skill.toString() else "$saved_SO,$pressed_skill"
    }

    /**
     * Builds an icon from a drawable name looked up in the fixed package "com.tormelor.hd";
     * getIdentifier returns 0 for a name it cannot find.
     */
    private fun createImageView(icon_name: String): ImageView {
        val skill = ImageView(this.context)
        skill.setImageResource(
            resources.getIdentifier(
                icon_name,
                "drawable",
                "com.tormelor.hd"
            )
        )
        skill.setPadding(5, 0, 0, 0)
        return skill
    }

    /**
     * Replaces this fragment with a new instance, so onCreateView and fillViews run again and read
     * the order file afresh; each call also adds a back stack entry.
     */
    private fun reloadFragment (){
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.hero_place_fragment,
                HeroTacticsFragment(),
                HeroActivity::class.java.name
            ).addToBackStack(null).commit()
    }

    /**
     * Three separate when blocks route taps on the own-order, skill build and tactic panels. Each
     * panel opens or closes according to its arrow's tag, which is compared with "closed".
     */
    var oclArrow_HT: View.OnClickListener? = View.OnClickListener {view->
        when (view.id) {
            R.id.ll7_svoy_panel,R.id.tv7_svoy,R.id.iv7_arrow1 -> {
                // With no saved order, the first panel opens the editor instead, but only while
                // the fragment still has a context and an activity.
                if (saved_SO == ""&&this.context!=null&&activity!=null) ocl_svoy_SO() else {
                    if (iv7_arrow1.tag.toString() == "closed") {
                        switchPanel.openPanel(
                            iv7_arrow1,
                            ll7_svoy_panel,
                            ll7_svoy_add
                        )
                    }
                    else {
                        switchPanel.closePanel(
                            iv7_arrow1,
                            ll7_svoy_panel,
                            ll7_svoy_add
                        )
                    }
                }
            }
        }
        when (view.id) {
            R.id.ll7_skillbuild_panel,R.id.tv7_skillbuild,R.id.iv7_arrow2 ->
                if (iv7_arrow2.tag.toString() == "closed")
                    switchPanel.openPanel(
                        iv7_arrow2,
                        ll7_skillbuild_panel,
                        ll7_skillbuild
                    )
                else {
                    switchPanel.closePanel(iv7_arrow2,ll7_skillbuild_panel,ll7_skillbuild)
                }
        }
        when (view.id) {
            R.id.ll7_tactic_panel,R.id.tv7_tactic,R.id.iv7_arrow3 ->
                if (iv7_arrow3.tag.toString() == "closed")
                    switchPanel.openPanel(
                        iv7_arrow3,
                        ll7_tactic_panel,
                        ll7_tactic
                    )
                else {
                    switchPanel.closePanel(iv7_arrow3,ll7_tactic_panel,ll7_tactic)
                }
        }
    }
    /**
     * Greys out and disables skills 1 to 3 once they reach maxlvl or have no allowance left. The
     * ultimate is disabled at 3 picks, with no allowance, or for any id containing "h_invoker".
     */
    private fun updateIconsStatus() {
        if (sk1_lvl >= maxlvl || sk1_maxlvl == 0) {
            iv_so1.alpha = 0.2f
            iv_so1.isClickable = false
        } else {
            iv_so1.alpha = 1f
            iv_so1.isClickable = true
        }
        if (sk2_lvl >= maxlvl || sk2_maxlvl == 0) {
            iv_so2.alpha = 0.2f
            iv_so2.isClickable = false
        } else {
            iv_so2.alpha = 1f
            iv_so2.isClickable = true
        }
        if (sk3_lvl >= maxlvl || sk3_maxlvl == 0) {
            iv_so3.alpha = 0.2f
            iv_so3.isClickable = false
        } else {
            iv_so3.alpha = 1f
            iv_so3.isClickable = true
        }
        if (sk4_lvl >= 3 || ultimate == 0||hero_id.contains("h_invoker")) {
            iv_so4.alpha = 0.2f
            iv_so4.isClickable = false
        } else {
            iv_so4.alpha = 1f
            iv_so4.isClickable = true
        }
    }
}
