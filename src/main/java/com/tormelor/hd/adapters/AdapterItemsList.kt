/*
 * Builds each page as side-by-side vertical columns of item icons from one string, where ':'
 * separates columns and ',' separates items within a column. Every bind reloads Preferences for
 * ver and tablet status, which set the drawable prefix and icon size. With addIO set, clicks on
 * clickable icons go to the listener registered through setOnClickListenerItem; without it, they
 * go to a fresh OnClickListenerItem, and placeholder items get no listener.
 */
package com.tormelor.hd.adapters

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.units.OnClickListenerItem

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AdapterItemsList(val context: Context, val data: List<String>, val addIO: Boolean) :
    RecyclerView.Adapter<AdapterItemsList.ViewHolderItemList>(), KoinComponent {

    /**
     * Lateinit, so setOnClickListenerItem must receive a listener before any click reaches
     * oclItemAddIO.
     */
    private lateinit var mListener: OnClickListenerItems
    /**
     * Recreated on every bind from the current context.
     */
    private lateinit var oclItem: OnClickListenerItem
    private val mInflater = LayoutInflater.from(context)

    private var ver: Int? = 2
    private val preferences by inject<Preferences>()

    interface OnClickListenerItems {
        fun onClickItem(v: View?)
    }

    var oclItemAddIO: View.OnClickListener = View.OnClickListener { v -> mListener.onClickItem(v) }

    fun setOnClickListenerItem(listener: OnClickListenerItems?) {
        if (listener != null) {
            mListener = listener
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItemList {
        return ViewHolderItemList(mInflater.inflate(R.layout.i_itemlist_page, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderItemList, position: Int) {

        preferences.load(context)
        var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        ver = preferences.getVer()
        layoutParams.setMargins(3, 3, 3, 3)
        oclItem = OnClickListenerItem(context)

        // The "large" and "large10" statuses swap in fixed square icons sized by orientation.
        if (preferences.getTabletStatus() == "large") {
            val size = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 130 else 150
            layoutParams = LinearLayout.LayoutParams(size, size)
            layoutParams.setMargins(8, 4, 8, 4)
        }

        if (preferences.getTabletStatus() == "large10") {
            val size = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 200 else 250
            layoutParams = LinearLayout.LayoutParams(size, size)
            layoutParams.setMargins(14, 7, 14, 7)
        }

        layoutParams.weight = 1f
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // Layout params for the column containers, kept apart from the icon params so tablet
        // sizing does not affect columns.
        val layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams2.weight = 1f
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams2.setMargins(3, 3, 3, 3)
        // Recycled holders keep their old columns unless they are cleared here.
        holder.ll_itemlist.removeAllViews()


        // Only the first 3 positions are filled (the third is the neutral page), or just 1 with
        // ver 2 in landscape without addIO. Later positions bind nothing.
        if (position < if (ver != 2 || context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE || addIO) 3 else 1) {
            // For example, "a,b:c,d" splits into the columns "a,b" and "c,d".
            val str = data[position].split(":")


            // The row string needs at least this many ':' segments, or str[j] throws
            // IndexOutOfBoundsException.
            val rowsInITemsList: Int = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !addIO) 12 else 6
            for (j in 0 until rowsInITemsList) {
                val linearLayout2 = LinearLayout(context)
                linearLayout2.orientation = LinearLayout.VERTICAL
                linearLayout2.tag = j
                holder.ll_itemlist.addView(linearLayout2, layoutParams2)
                val list = str[j].split(",")

                for (k in list.indices) {


                    val iv = ImageView(context)
                    var s = list[k]
                    // For example, "sword" becomes "d2_sword" unless ver is 1, and the prefixed
                    // name is also stored as the tag.
                    if (ver != 1) s = "d2_$s"
                    iv.setImageResource(context.resources.getIdentifier(s, "drawable", context.packageName))
                    iv.tag = s
                    // the first icon of a column is not clickable unless ver is 1
                    if (k != 0 || ver == 1) {

                        // The placeholder check uses the unprefixed name, so it holds whatever ver
                        // is.
                        if (!addIO) {
                            if (list[k] != "empty" && list[k] != "empty_item") iv.setOnClickListener(oclItem.oclItem)
                        } else iv.setOnClickListener(oclItemAddIO)
                    }

                    linearLayout2.addView(iv, layoutParams)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolderItemList(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ll_itemlist: LinearLayout = itemView.findViewById(R.id.itemlist_container)

    }
}
