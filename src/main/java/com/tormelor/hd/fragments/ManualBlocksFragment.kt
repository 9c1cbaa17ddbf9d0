/*
 * Shows one handbook page chosen by the integer "xml" argument, which holds either an XML resource
 * id or a string resource id. onCreateView maps that id to a title and, through isBlock, decides
 * whether the page is a list of blocks parsed from XML or one block of string text. buildBlocks
 * walks the XML resource and inflates one block view per item element into blocks_fragment_ll. For
 * the meta page, fillTierList adds a tier-list view first, so the items appear below it.
 */
package com.tormelor.hd.fragments

import android.content.res.XmlResourceParser
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.units.OnClickListenerHero
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.xmlpull.v1.XmlPullParser
import android.os.Bundle

class ManualBlocksFragment : Fragment() {
    private lateinit var blocks_fragment_title: TextView
    private lateinit var blocks_fragment_text: TextView
    private lateinit var blocks_fragment_ll: LinearLayout
    /**
     * Holds the raw resource id from the arguments. Whether it names an XML or a string resource
     * depends on which branch below matches it.
     */
    private var XML = 0
    var titleText = ""
    /**
     * True means XML is parsed as a block list, and the string-resource branches set it false so
     * the id is read as text. It defaults to true, so an unmatched id is still handed to
     * buildBlocks.
     */
    var isBlock = true
    private val prefs: Preferences by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before any getString call below, so every title is looked up after the preferences
        // are loaded and useLocale has been called.
        prefs.load(requireContext())
        prefs.useLocale()

        val rootView = inflater.inflate(R.layout.fragment_manual_blocks, container, false)
        blocks_fragment_title = rootView.findViewById(R.id.blocks_fragment_title)
        blocks_fragment_text = rootView.findViewById(R.id.blocks_fragment_text)
        blocks_fragment_ll = rootView.findViewById(R.id.blocks_fragment_ll)

        // A missing argument gives 0, which matches no branch. The title stays empty, and
        // buildBlocks(0) finds no resource, which its catch turns into an empty page.
        XML = arguments?.getInt("xml") ?: 0

        if (XML == R.xml.d2_new_patch) {
            titleText = getString(R.string.new_patch) + " " + getString(R.string.version_d2)
        } else if (XML == R.xml.d2_meta) {
            titleText = getString(R.string.meta)
            // Adds the tier list now, before buildBlocks runs further down, so the tier list sits
            // above the meta items in blocks_fragment_ll.
            fillTierList()
        } else if (XML == R.xml.d2_roles) {
            titleText = getString(R.string.roli_geroev)
        } else if (XML == R.string.slovar) {
            titleText = getString(R.string.slovar1)
            isBlock = false
        } else if (XML == R.string.tips) {
            titleText = getString(R.string.sovety)
            isBlock = false
        } else if (XML == R.string.mods || XML == R.string.mods_d2) {
            titleText = getString(R.string.mody_i_komandy)
            isBlock = false
        } else if (XML == R.xml.runes || XML == R.xml.d2_runes) {
            titleText = getString(R.string.runes)
        } else if (XML == R.xml.d2_warding) {
            titleText = getString(R.string.warding)
        } else if (XML == R.xml.d2_farm) {
            titleText = getString(R.string.farm)
        } else if (XML == R.string.faq) {
            titleText = getString(R.string.faq_title)
            isBlock = false
        }
        blocks_fragment_title.text = titleText

        // String pages go straight into the single text view through getText, and toString drops
        // any styling spans the string resource carries.
        if (isBlock) buildBlocks(XML)
        else blocks_fragment_text.text = resources.getText(XML).toString()

        return rootView
    }

    /**
     * Steps the pull parser one event at a time. Only START_TAG events named item produce a view,
     * so other tags and nesting are ignored and blocks appear in document order.
     */
    private fun buildBlocks(xml: Int) {
        var xmlParser: XmlResourceParser? = null
        try {
            xmlParser = resources.getXml(xml)

            while (xmlParser.eventType != XmlPullParser.END_DOCUMENT) {
                if (xmlParser.eventType == XmlPullParser.START_TAG) {
                    if (xmlParser.name.compareTo("item") == 0) {
                        val ll = layoutInflater.inflate(
                            R.layout.i_handbook_block, blocks_fragment_ll, false
                        )
                        val headline: TextView = ll.findViewById(R.id.tv_block_headline)
                        val iv: ImageView = ll.findViewById(R.id.iv_block)
                        val text: TextView = ll.findViewById(R.id.tv_block_text)
                        // getAttributeValue returns null for an absent attribute, and null is not
                        // equal to the empty string. So only an explicitly empty attribute hides
                        // its view, while an absent one leaves the view visible with no text.
                        val headlineText = xmlParser.getAttributeValue(null, "headline")
                        val textText = xmlParser.getAttributeValue(null, "text")
                        if (headlineText == "") headline.visibility = View.GONE
                        else headline.text = headlineText
                        if (textText == "") text.visibility = View.GONE
                        else text.text = textText
                        // picture names a drawable by its resource name, and getIdentifier
                        // resolves that name at run time within this app's package.
                        val picture: String? = xmlParser.getAttributeValue(null, "picture")
                        if (!picture.isNullOrEmpty()) {
                            iv.setImageResource(
                                resources.getIdentifier(
                                    picture,
                                    "drawable",
                                    requireContext().packageName
                                )
                            )

                            // On tablets the image fills the width at its own height. Otherwise it
                            // gets a fixed 1200 by 1200 size in pixels, since LayoutParams takes
                            // raw pixel values.
                            if (prefs.getTabletStatus() == "tablet") {
                                iv.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            } else {
                                iv.layoutParams = LinearLayout.LayoutParams(1200, 1200)
                            }
                        }


                        // Views are appended in parse order, and an exception part-way through
                        // keeps those already added.
                        blocks_fragment_ll.addView(ll)

                    }
                }
                xmlParser.next()
            }
        } catch (e: Throwable) {
            // a missing or malformed resource leaves the list as built so far
        } finally {
            // Releases the parser after both a normal end and a failure. The null check covers
            // getXml itself throwing before the parser is assigned.
            xmlParser?.close()
        }
    }

    /**
     * Reads five comma-separated hero lists and a headline from the tierlist element of d2_meta.
     * It turns each list into a row of images inside one inflated tier-list view.
     */
    private fun fillTierList() {
        val rootView = layoutInflater.inflate(
            R.layout.i_tierlist,
            blocks_fragment_ll, false
        )
        val headlineTierListTV = rootView.findViewById<TextView>(R.id.tv_tierlist1)
        val ll1 = rootView.findViewById<LinearLayout>(R.id.ll_tierlist1)
        val ll2 = rootView.findViewById<LinearLayout>(R.id.ll_tierlist2)
        val ll3 = rootView.findViewById<LinearLayout>(R.id.ll_tierlist3)
        val ll4 = rootView.findViewById<LinearLayout>(R.id.ll_tierlist4)
        val ll5 = rootView.findViewById<LinearLayout>(R.id.ll_tierlist5)

        // A delegated local property: the XmlParser is resolved from Koin, with d2_meta as its
        // parameter, on first access in the next statement.
        val xmlParser: XmlParser by inject { parametersOf(R.xml.d2_meta) }
        // split keeps spaces and empty parts. "a, b" yields "a" and " b", and an empty value
        // yields one empty entry, each of which becomes an image below.
        val carries: List<String> =
            xmlParser.getParamFromXml("tierlist", "carries").split(",")
        val midlaners: List<String> =
            xmlParser.getParamFromXml("tierlist", "midlaners").split(",")
        val offlaners: List<String> =
            xmlParser.getParamFromXml("tierlist", "offlaners").split(",")
        val semisupports: List<String> =
            xmlParser.getParamFromXml("tierlist", "semisupports").split(",")
        val supports: List<String> =
            xmlParser.getParamFromXml("tierlist", "supports").split(",")
        val headlineText = xmlParser.getParamFromXml("tierlist", "headline")

        headlineTierListTV.text = headlineText


        buildTierList(carries, ll1)
        buildTierList(midlaners, ll2)
        buildTierList(offlaners, ll3)
        buildTierList(semisupports, ll4)
        buildTierList(supports, ll5)


        blocks_fragment_ll.addView(rootView)
    }

    /**
     * Each name p becomes drawable d2_p, so "axe" gives d2_axe, used both as the image and as the
     * view's tag. Every image in the row shares one LayoutParams with weight 1 and one click
     * listener, so the images split the row's width equally.
     */
    private fun buildTierList(list: List<String>, ll: LinearLayout) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.weight = 1.0f
        val onClickHero = OnClickListenerHero(requireContext())

        for (p in list) {
            val iv = ImageView(requireContext())
            iv.setImageResource(
                resources.getIdentifier(
                    "d2_$p", "drawable", requireContext().packageName
                )
            )
            iv.tag = "d2_$p"
            iv.setOnClickListener(onClickHero.oclHero)
            // Padding is in pixels, 5 on the left and right.
            iv.setPadding(5, 0, 5, 0)
            ll.addView(iv, params)
        }
    }
}
