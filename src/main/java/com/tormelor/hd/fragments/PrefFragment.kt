/*
 * Shows the settings screen built from the pref XML resource, then loads the stored preferences
 * and calls useLocale once the preferences have been added.
 */
package com.tormelor.hd.fragments

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import org.koin.android.ext.android.inject

class PrefFragment : PreferenceFragmentCompat() {
    private val prefs : Preferences by inject()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref)

        prefs.load(requireContext())
        prefs.useLocale()
    }
}
