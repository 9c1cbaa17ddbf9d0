/*
 * Turns each adapter position's comma-separated list of drawable names into rows of hero icons
 * inside the item's container. Every bind reloads Preferences, which supplies the internet flag,
 * ver, the tablet status that sets icon size, and whether highlighting is on. The hosting
 * Activity's toString text picks the mode: picker screens dim heroes found in pressed, the heroes
 * list routes clicks to OnClickListenerHero, and picker and hero screens forward clicks to the
 * listener given to setOnHeroClickListener.
 */
package com.tormelor.hd.adapters

import android.app.Activity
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
import com.tormelor.hd.units.OnClickListenerHero

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AdapterHeroList
    (
    val context: Context,
    val data: List<String>
) : RecyclerView.Adapter<AdapterHeroList.ViewHolderHeroList>(), KoinComponent {

    // Receives clicks through oclHeroPicker; it is lateinit, so setOnHeroClickListener must run
    // before the first such click.
    lateinit var mListener: OnHeroClickListener
    private val mInflater = LayoutInflater.from(context)
    private var ver = 2
    private var internet = true
    private val preferences by inject<Preferences>()


    // Constructing the adapter with a Context that is not an Activity throws ClassCastException
    // here.
    private val activity: Activity = context as Activity
    // Only the values are read, as hero names matched against icon tags in picker mode.
    private var pressed: Map<Int, String> = emptyMap()
    private var step = 0

    // Runs the primary constructor first, then replaces the empty defaults of pressed and step.
    constructor(context: Context, data: List<String>, step: Int = 0, pressed: Map<Int, String>) : this(context, data) {
        this.pressed = pressed
        this.step = step
    }

    interface OnHeroClickListener {
        fun onHeroClick(v: View?)
    }

    var oclHeroPicker: View.OnClickListener = View.OnClickListener { v -> mListener.onHeroClick(v) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHeroList {
        return ViewHolderHeroList(mInflater.inflate(R.layout.i_herolist_page, parent, false))
    }


    class ViewHolderHeroList(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var linearLayout: LinearLayout = itemView.findViewById(R.id.herolist_container)
    }

    // A null listener is ignored, so any earlier listener stays in place.
    fun setOnHeroClickListener(listener: OnHeroClickListener?) {
        if (listener != null) {
            mListener = listener
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolderHeroList, position: Int) {

        // Reloaded on every bind, so preference changes appear the next time a row is bound.
        preferences.load(context)
        internet = preferences.isInternetAvailable()
        ver = preferences.getVer()

        val onClickListenerHero = OnClickListenerHero(context)

        val list = data[position].split(",")
        // Holders are recycled, so old icons must be cleared or they would pile up beside the new
        // ones.
        holder.linearLayout.removeAllViews()

        var p1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        var p2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        p1.setMargins(5, 3, 5, 3)
        p2.setMargins(0, 3, 0, 3)


        val numHeroesInRow: Int = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 4 else 8
        // Tablet modes replace p1 with fixed square sizes; weight and gravity are set afterwards,
        // so they apply to whichever p1 wins.
        if (preferences.getTabletStatus() == "tablet") {
            val size = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 130 else 150
            p1 = LinearLayout.LayoutParams(size, size)
            p1.setMargins(8, 4, 8, 4)
        }
        if (preferences.getTabletStatus() == "tablet10") {
            val size = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 170 else 200
            p1 = LinearLayout.LayoutParams(size, size)
            p1.setMargins(30, 10, 30, 10)
        }


        p1.weight = 1f
        p1.gravity = Gravity.CENTER_HORIZONTAL
        var linearLayout: LinearLayout? = null
        for (i in list.indices) {
            val iv = ImageView(context)
            iv.setImageResource(context.resources.getIdentifier(list[i], "drawable", context.packageName))
            // The tag holds the raw drawable name, which the pressed check compares against and
            // which travels with the view passed to click handlers.
            iv.tag = list[i]
            iv.setPadding(4, 2, 4, 2)

            var listH: List<String>
            val highlight: Int
            if (activity.toString().contains("HeroesListActivity")) {
                listH = context.resources.getString(R.string.updated_builds).split(",")
                highlight = R.drawable.shape_buttons


            } else {
                // The !! throws if no favorites string is stored under this key.
                val str = preferences.getFavoriteHeroes("fav_d2")
                listH = str!!.split(",")
                highlight = R.color.whitegray

            }

            // highlight heroes found in the list, ignoring the ":1"/":2" suffixes
            if (preferences.getNotificationStatus()) {
                for (item in listH) {
                    if (item.replace(":1|:2".toRegex(), "") == list[i]) {
                        iv.setBackgroundResource(highlight)
                    }
                }
            }

            val imageTag = list[i]
            // Placeholder icons get no click listener.
            if (imageTag != "empty" && imageTag != "d2_empty_icon") {


                if (activity.toString().contains("PickerActivity")) {
                    iv.setOnClickListener(oclHeroPicker)



                    // With ver 2 each pressed name gains the d2_ prefix before comparing, so "axe"
                    // matches the tag "d2_axe"; a match becomes unclickable at 30% opacity.
                    for (item in pressed.values) {
                        val str: String? = if (ver == 2) "d2_$item" else item
                        if (imageTag == str) {
                            iv.isClickable = false
                            iv.alpha = 0.3f
                        }
                    }
                }

                if (activity.toString().contains("HeroesListActivity")) {
                    iv.setOnClickListener(onClickListenerHero.oclHero)
                }

                if (activity.toString().contains("HeroActivity")) {
                    iv.setOnClickListener(oclHeroPicker)
                }
            }

            // A new row starts at every multiple of the row size; 10 icons in portrait give rows
            // of 4, 4 and 2.
            if (i == 0 || i % numHeroesInRow == 0) {
                linearLayout = LinearLayout(context)
                linearLayout.orientation = LinearLayout.HORIZONTAL
                // The row's tag is the index of its first icon.
                linearLayout.tag = i
                holder.linearLayout.addView(linearLayout, p2)
            }
            // linearLayout is non-null here because index 0 always creates the first row.
            linearLayout!!.addView(iv, p1)
            // fill the last landscape row with empty icons
            if (numHeroesInRow == 8 && i == list.size - 1 && list.size % 8 != 0) {
                // With 10 icons in landscape, 10 % 8 = 2, so rest = 6 fills the second row up to 8
                // slots.
                val rest = 8 - list.size % 8
                for (j in 0 until rest) {
                    val empty = ImageView(context)
                    empty.setImageResource(R.drawable.d2_empty_icon)
                    empty.setPadding(0, 8, 0, 8)
                    linearLayout.addView(empty, p1)
                }
            }
        }
    }
}
