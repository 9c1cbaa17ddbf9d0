/*
 * Fills a LinearLayout with one row per component listed in an item's XML, each row showing an
 * icon and a cost, and opens ItemActivity when a row is tapped. buildRecepteInLayout reads the
 * component list and the item cost through the injected XmlParser. It resolves each name to XML
 * and drawable resources, adding a d2_ prefix when Preferences reports version 2, and passes each
 * name and cost to inflateRecepte. inflateRecepte tags the row's views with that name so the
 * shared click listener can find the target resource. Preferences are loaded before getVer is
 * read.
 */
package com.tormelor.hd.useCases

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tormelor.hd.R
import com.tormelor.hd.activities.ItemActivity
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class BuildRecepte(val linearLayout: LinearLayout, val xml:Int, val context: Context, val forwhat:String) : KoinComponent {

    /**
     * Koin resolves this lazily on first access, passing the constructor's resource id as the
     * parser parameter.
     */
    val xmlParser:XmlParser by inject { parametersOf(xml) }
    private val preferences:Preferences by inject()
    /**
     * Shared by every row: the clicked view's tag holds the resource name, which is turned into an
     * XML resource id for ItemActivity. Recipe-scroll rows are not opened.
     */
    private val oclArts = View.OnClickListener {
        val itemTag = it.tag.toString()
        val intent = Intent(context, ItemActivity::class.java)
        intent.putExtra("xml",context.resources.getIdentifier(itemTag,
            "xml",
            context.packageName))

        if (!itemTag.contains("it_s_recepte")) {
            context.startActivity(intent)
        }
    }

    fun buildRecepteInLayout(): Boolean{
        preferences.load(context)
        val recepteS = xmlParser.getParamFromXml("item", forwhat).split(",")

        // Splitting an empty attribute gives one empty string, so an item with no listed
        // components adds no rows and returns false.
        if (recepteS[0] == "") {
            return false
        } else {
            val receptMinLayoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            receptMinLayoutParam.weight=1f

            // Running cost spread over the components; after each row it holds what is left of the
            // item's cost.
            var bildcost =xmlParser.getParamFromXml("item", "cost").toInt()
            for (recepte in recepteS) {
                val cur_recept_name = if (preferences.getVer() == 2) {
                    "d2_$recepte"
                } else {
                    recepte
                }
                val childId = context.resources.getIdentifier(cur_recept_name,
                    "xml",
                    context.packageName)
                val xmlParserInfinity:XmlParser by inject { parametersOf(childId) }
                // A recipe scroll shows the cost left over after the other components
                val restCost = if (cur_recept_name.contains("it_s_recepte")) {
                  bildcost
                } else {
                    val rest = bildcost -xmlParserInfinity.getParamFromXml("item", "cost").toInt()
                    bildcost=xmlParserInfinity.getParamFromXml("item", "cost").toInt()
                    rest
                }
                // At this point bildcost is the component's own cost, or the remaining cost for a
                // scroll.
                val ll_item = inflateRecepte(cur_recept_name,bildcost)

                linearLayout.addView(ll_item, receptMinLayoutParam)

                // For it_d-prefixed components in the from direction, the component's own from
                // list is shown as nested rows inside its row's ll_item container. child1Id
                // resolves the same resource as childId.
                if (recepte.startsWith("it_d") && forwhat=="from") {
                    val child1Id = context.resources.getIdentifier(cur_recept_name,
                        "xml",
                        context.packageName)
                    val xmlParser1:XmlParser by inject { parametersOf(child1Id) }
                    val layout1: LinearLayout = ll_item.findViewById(R.id.ll_item)
                    val multypl_recept = xmlParser1.getParamFromXml("item", "from").split(",")
                    var bildcost1 =xmlParser1.getParamFromXml("item", "cost").toInt()

                    for (recepte1 in multypl_recept) {
                        val cur_recept_name1 = if (preferences.getVer() == 2) {
                            "d2_$recepte1"
                        } else {
                            recepte1
                        }
                        val childId1 = context.resources.getIdentifier(cur_recept_name1,
                            "xml",
                            context.packageName)
                        val xmlParser2:XmlParser by inject { parametersOf(childId1) }
                        // Same split at the nested level: ordinary parts show their own cost and
                        // reduce bildcost1, and a scroll shows whatever bildcost1 has left when it
                        // is reached.
                        val recepteCost1 = if (cur_recept_name1.contains("it_s_recepte")) {
                         bildcost1
                        } else {
                            bildcost1 -= xmlParser2.getParamFromXml("item", "cost").toInt()
                            xmlParser2.getParamFromXml("item", "cost").toInt()
                        }
                        val ll_item1 = inflateRecepte(cur_recept_name1,recepteCost1)
                        val iv_item=ll_item1.findViewById<ImageView>(R.id.iv_item_icon)
                        // Nested rows get the back colour behind their icon, which top-level rows
                        // do not.
                        iv_item.setBackgroundResource(R.color.back)
                        layout1.addView(ll_item1, receptMinLayoutParam)
                    }
                }
                bildcost = restCost
            }
        }
      // Reached once every row, nested ones included, has been added.
      return true
    }
    fun inflateRecepte(icon:String, recepte_cost:Int):View{
        // Inflating against linearLayout without attaching gives the view layout params, which the
        // next lines set to full width; the caller adds the view to a layout.
        val view = LayoutInflater.from(context).inflate(R.layout.i_recepte, linearLayout, false)
        val ivItemIcon = view.findViewById<ImageView>(R.id.iv_item_icon)
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        val view_layout: ViewGroup.LayoutParams = view.layoutParams
        view_layout.width = ViewGroup.LayoutParams.MATCH_PARENT

        ivItemIcon.setImageResource(context.resources.getIdentifier(icon,
            "drawable",
            context.packageName))

        // Both views carry the name as their tag, so a tap on either one reaches oclArts with it.
        ivItemIcon.setTag(icon)
        tvPrice.setTag(icon)
        ivItemIcon.setOnClickListener(oclArts)
        tvPrice.setOnClickListener(oclArts)
        tvPrice.text= recepte_cost.toString()
        return view
    }
}
