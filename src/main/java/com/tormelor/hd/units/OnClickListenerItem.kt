/*
 * Builds a click listener that opens ItemActivity for the item named by the view's tag, passing
 * the matching XML resource id as the "xml" extra and sending an ITEM analytics event.
 */
package com.tormelor.hd.units

import android.content.Context
import android.content.Intent
import android.view.View
import com.tormelor.hd.activities.ItemActivity

class OnClickListenerItem constructor(context: Context) {

    //защита от двойного нажатия на одну пиктограму в короткий промежуток времени
    var click_time: Long = 0

    var oclItem: View.OnClickListener = View.OnClickListener { v: View ->
        if (System.currentTimeMillis() > click_time) {

            val item_name: String = v.tag.toString()

            //не реагируем на пустышки
            if (!item_name.contains("empty_item")) {

                val attrName = context.resources.getIdentifier(item_name, "xml", context.packageName)
                val intent: Intent = Intent(context, ItemActivity::class.java)
                intent.putExtra("xml", attrName)
                // The 1000 ms double-click window is set only for real items, so a tap on a
                // placeholder never blocks the next tap.
                click_time = System.currentTimeMillis() + 1000
                context.startActivity(intent)

                //отправить аналитику
                Analytics().sendAnalytic("ITEM", item_name)

            }
        }
    }

}
