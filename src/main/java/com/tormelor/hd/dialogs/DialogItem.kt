/*
 * Shows a dialog that summarizes one item read from an XML resource id: its icon, name, cost, and
 * a recipe that BuildRecepte fills into the first linear layout. XmlParser and BuildRecepte come
 * from Koin, and the item id is passed to each as a parameter. The button opens ItemActivity for
 * the same id and closes the dialog.
 */
package com.tormelor.hd.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tormelor.hd.R
import com.tormelor.hd.activities.ItemActivity
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.useCases.BuildRecepte
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class DialogItem : KoinComponent {
    private val preferences: Preferences by inject()

    fun showItemDialog(
        context: Context,
        xml_item: Int,
    ) {
        preferences.load(context)
        preferences.useLocale()

        val dialog =
            AlertDialog.Builder(
                context,
                android.R.style.Theme_Material_Dialog_Alert,
            ).create()

        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.dialog_item, null)

        val layout1 = view.findViewById<LinearLayout>(R.id.ll_di1)
        val ivDi1 = view.findViewById<ImageView>(R.id.iv_di1)
        val tvDi1 = view.findViewById<TextView>(R.id.tv_di1)
        val tvDi2 = view.findViewById<TextView>(R.id.tv_di2)
        val btnDi = view.findViewById<TextView>(R.id.btn_di)

        btnDi.setOnClickListener {
            val intent = Intent(context, ItemActivity::class.java)
            // ItemActivity receives the same resource id under the "xml" extra key.
            intent.putExtra("xml", xml_item)
            context.startActivity(intent)
            dialog.dismiss()
        }

        // The parser is injected with the item id, so its lookups read this item's XML.
        val parser: XmlParser by inject { parametersOf(xml_item) }

        // Only the icon depends on the stored version; the name and cost are read directly.
        val icon = parser.getParamByVer(preferences.getVer(), "item", "icon")
        val name = parser.getParamFromXml("item", "name")
        val cost = parser.getParamFromXml("item", "cost")

        // The icon string is resolved as a drawable name in this package, and getIdentifier
        // returns 0 if no drawable has that name.
        ivDi1.setImageResource(context.resources.getIdentifier(icon, "drawable", context.packageName))
        tvDi1.text = name
        tvDi2.text = cost

        val buildRecepte: BuildRecepte by inject {
            // The layout, id, context and the "from" string are passed positionally, so their
            // order must match the BuildRecepte definition.
            parametersOf(layout1, xml_item, context, "from")
        }
        buildRecepte.buildRecepteInLayout()

        dialog.setView(view)

        dialog.show()
    }
}
