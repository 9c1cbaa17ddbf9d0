/*
 * Builds and shows a modal info dialog from a DialogInfoData's icon, title and description
 * resources, and makes links in the description clickable. When the title is the disable-ad or
 * get-memes string, the dialog turns into an offer: the icon is hidden, the OK button reads "no",
 * a watch button dismisses the dialog and starts a rewarded ad, and a checkbox stores the
 * fast-show flag. For the memes title, the heading shows a local/server counter that a preference
 * listener keeps current.
 */
package com.tormelor.hd.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.models.DialogInfoData
import com.tormelor.hd.units.AdDisableVK
import com.tormelor.hd.units.AdDisplay
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DialogInfo : KoinComponent {
    val preferences: Preferences by inject()

    fun showInfoDialog(
        context: Context,
        dialogInfoData: DialogInfoData
    ) {
        // Preferences are loaded before any getter below reads them.
        preferences.load(context)
        preferences.useLocale()

        // The dialog is created before its view is attached at setView, so the click listeners can
        // capture it and dismiss it.
        val dialog =
            AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                .create()

        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.dialog_info, null)

        val ivIcon = view.findViewById<ImageView>(R.id.iv_dialog_info)
        val tvTitle = view.findViewById<TextView>(R.id.tv_dialog_info_title)
        val tvText = view.findViewById<TextView>(R.id.tv_dialog_info_text)
        val tvOk = view.findViewById<TextView>(R.id.tv_dialog_info_ok)

        ivIcon.setImageResource(dialogInfoData.icon)
        tvTitle.setText(dialogInfoData.title)
        tvText.setText(dialogInfoData.description)
        Linkify.addLinks(tvText, Linkify.ALL)

        tvOk.setOnClickListener { dialog.dismiss() }

        // The mode is chosen by comparing title resource ids, so only these two exact strings
        // enable the offer layout.
        if (dialogInfoData.title == R.string.disable_AD || dialogInfoData.title == R.string.get_mems) {
            if (dialogInfoData.title == R.string.get_mems) {
                // Refresh the counter in the title when the new memes count changes
                val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
                    when (key) {
                        "new_mems" -> {
                            // The listener captures tvTitle and rebuilds the counter text only
                            // when the changed key is "new_mems".
                            tvTitle.text = getTitleForMems(context)
                        }
                    }
                }
                preferences.prefs.registerOnSharedPreferenceChangeListener(listener)
                // The title is set once now, because the listener fires only on later changes.
                tvTitle.text = getTitleForMems(context)
            }

            val tvWatch = view.findViewById<TextView>(R.id.tv_dialog_info_watch)
            val tvRustore = view.findViewById<TextView>(R.id.tv_dialog_info_rustore)
            val box = view.findViewById<CheckBox>(R.id.dialog_check_box_not_show)

            box.visibility = View.VISIBLE
            tvWatch.visibility = View.VISIBLE
            ivIcon.visibility = View.GONE
            tvOk.setText(R.string.no)

            tvWatch.setOnClickListener {
                // The context must be an Activity, or this cast throws when Watch is tapped.
                val adDisplay = AdDisplay(context as Activity)
                // The dialog is dismissed first, then the title decides which rewarded flow runs.
                dialog.dismiss()
                if (dialogInfoData.title == R.string.disable_AD) {
                    adDisplay.rewardedShow()
                } else {
                    adDisplay.rewardedGetMemsShow()
                }
            }
            // Every toggle writes the box's current checked state to preferences.
            box.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isChecked) {
                    preferences.setFastShowRewardedAD(true)
                } else {
                    preferences.setFastShowRewardedAD(false)
                }
            }

            // The extra button appears only when the data equals NO_AD_OTHER.
            if (dialogInfoData == DialogInfoData.NO_AD_OTHER) {
                tvRustore.visibility = View.VISIBLE
                tvRustore.setOnClickListener {
                    // The AdDisableVK instance is resolved from Koin only when the button is
                    // clicked.
                    val adDisableVK: AdDisableVK by inject()
                    adDisableVK.chekAvailibilty()
                }
            }
        }

        dialog.setView(view)

        dialog.show()
    }

    /**
     * For example, a local status of 3 and a server status of 10 give the localized get_mems text
     * followed by " 3/10".
     */
    private fun getTitleForMems(context: Context): String{
        val newMemsLocalStatus = preferences.getNewMemsLocalStatus()
        val newMemsServerStatus = preferences.getNewMemsServerStatus()

        return "${context.getString(R.string.get_mems)} $newMemsLocalStatus/$newMemsServerStatus"
    }
}
