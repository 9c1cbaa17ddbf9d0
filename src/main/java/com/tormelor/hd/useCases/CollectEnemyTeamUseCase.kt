/*
 * Shows a dialog for choosing five enemy heroes in order, then saves them as a comma-separated
 * string and notifies a registered callback. showEnemyTeamBuilderDialog inflates the layout, binds
 * the five slot images and fills a ViewPager2 with an AdapterHeroList that reports clicks back to
 * this class. onHeroClick fills the slots one by one, and the OK button saves only once all five
 * are filled. currentSlot and enemyTeam belong to the instance, so their values carry over between
 * calls to showEnemyTeamBuilderDialog.
 */
package com.tormelor.hd.useCases

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager2.widget.ViewPager2

import com.tormelor.hd.R
import com.tormelor.hd.adapters.AdapterHeroList
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.interfaces.UpdateEnemyTeam
import com.tormelor.hd.units.Search

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CollectEnemyTeamUseCase(val context: Context) : AdapterHeroList.OnHeroClickListener, KoinComponent {
    /**
     * Called only from the OK handler, after the full team has been saved.
     */
    var myCallback: UpdateEnemyTeam? = null
    private val preferences: Preferences by inject()
    /**
     * One-based index of the next slot to fill; 6 means all five are filled.
     */
    var currentSlot = 1
    /**
     * Picked hero tags in pick order, joined with commas, for example "a,b" after picking tags a
     * then b.
     */
    var enemyTeam = ""
    /**
     * The five slot views are assigned in showEnemyTeamBuilderDialog, so a call to onHeroClick
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var iv_dialog_pick_enemy1: ImageView
    lateinit var iv_dialog_pick_enemy2: ImageView
    lateinit var iv_dialog_pick_enemy3: ImageView
    lateinit var iv_dialog_pick_enemy4: ImageView
    lateinit var iv_dialog_pick_enemy5: ImageView

    fun registerCallBack(callback: UpdateEnemyTeam) {
        this.myCallback = callback
    }

    @SuppressLint("InflateParams")
    fun showEnemyTeamBuilderDialog() {
        // Loads preferences before the OK handler can write the team through setEnemyTeam.
        preferences.load(context)
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
        val dialog: AlertDialog = builder.create()

        val inflater: LayoutInflater = LayoutInflater.from(context)
        val customLayout: View = inflater.inflate(R.layout.dialog_collect_enemy_team, null)

        val viewPagerDialog: ViewPager2 = customLayout.findViewById(R.id.viewPager_enemy_team_dialog)
        val tvOk: TextView = customLayout.findViewById(R.id.tv_enemy_team_dialog_ok)
        val tvCancel: TextView = customLayout.findViewById(R.id.tv_enemy_team_dialog_cancel)
        iv_dialog_pick_enemy1 = customLayout.findViewById(R.id.iv_dialog_pick_enemy1)
        iv_dialog_pick_enemy2 = customLayout.findViewById(R.id.iv_dialog_pick_enemy2)
        iv_dialog_pick_enemy3 = customLayout.findViewById(R.id.iv_dialog_pick_enemy3)
        iv_dialog_pick_enemy4 = customLayout.findViewById(R.id.iv_dialog_pick_enemy4)
        iv_dialog_pick_enemy5 = customLayout.findViewById(R.id.iv_dialog_pick_enemy5)

        val scrollView: ScrollView = customLayout.findViewById(R.id.sv_enemy_team_dialog)
        // setPadding takes pixels, so this 350 bottom padding does not scale with screen density.
        scrollView.setPadding(0, 0, 0, 350)

        val collection = mutableListOf<String>()
        val search = Search(context)

        // The pager gets exactly one page: searchParser's result for an empty query, passed
        // through fillEmptyIcons.
        val selectAll: String = search.searchParser("")
        collection.add(search.fillEmptyIcons(selectAll))
        val adapter = AdapterHeroList(context, collection)
        // Registering this class makes hero taps inside the pager call onHeroClick below.
        adapter.setOnHeroClickListener(this)
        viewPagerDialog.adapter = adapter

        tvOk.setOnClickListener {
            // Slot 6 means all five enemies have been picked
            if (currentSlot == 6) {
                preferences.setEnemyTeam(enemyTeam)
                myCallback?.updateCounterItems()
                dialog.dismiss()
            } else {
                Toast.makeText(context, R.string.not_all_enemies_selected, Toast.LENGTH_LONG).show()
            }
        }

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setView(customLayout)
        dialog.show()
    }

    /**
     * Each pick dims the tapped hero to alpha 0.2 and makes it unclickable, so it cannot be picked
     * twice. The hero's drawable is shown in the current slot, that slot's background becomes
     * shape_buttons, and the next slot's background becomes shape_buttons1.
     */
    override fun onHeroClick(v: View?) {
        if (currentSlot < 6) {
            v?.apply {
                alpha = 0.2f
                isClickable = false
            }
            // Defaults to slot 1; the branches below replace it for slots 2 to 5.
            var view = iv_dialog_pick_enemy1
            if (currentSlot == 1) {
                iv_dialog_pick_enemy1.setBackgroundResource(R.drawable.shape_buttons)
                iv_dialog_pick_enemy2.setBackgroundResource(R.drawable.shape_buttons1)
            }
            if (currentSlot == 2) {
                view = iv_dialog_pick_enemy2
                iv_dialog_pick_enemy2.setBackgroundResource(R.drawable.shape_buttons)
                iv_dialog_pick_enemy3.setBackgroundResource(R.drawable.shape_buttons1)
            }
            if (currentSlot == 3) {
                view = iv_dialog_pick_enemy3
                iv_dialog_pick_enemy3.setBackgroundResource(R.drawable.shape_buttons)
                iv_dialog_pick_enemy4.setBackgroundResource(R.drawable.shape_buttons1)
            }
            if (currentSlot == 4) {
                view = iv_dialog_pick_enemy4
                iv_dialog_pick_enemy4.setBackgroundResource(R.drawable.shape_buttons)
                iv_dialog_pick_enemy5.setBackgroundResource(R.drawable.shape_buttons1)
            }
            if (currentSlot == 5) {
                view = iv_dialog_pick_enemy5
                iv_dialog_pick_enemy5.setBackgroundResource(R.drawable.shape_buttons)
            }
            // The drawable is found by using the tag's text as a resource name; getIdentifier
            // returns 0 when no drawable has that name.
            view.setImageResource(context.resources.getIdentifier(v?.tag.toString(), "drawable", context.packageName))
            // The first pick starts the string without a leading comma, so picks x, y, z give
            // "x,y,z".
            if (currentSlot == 1) {
                enemyTeam = v?.tag.toString()
            } else {
                enemyTeam = "$enemyTeam,${v?.tag}"
            }
            // After the fifth pick this becomes 6, which lets OK save and sends any further taps
            // to the else branch.
            currentSlot++
        } else {
            Toast.makeText(context, R.string.all_enemies_selected, Toast.LENGTH_LONG).show()
        }
    }


}
