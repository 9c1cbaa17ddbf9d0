/*
 * Logs a Firebase select_item event, passing the given id and name as the item id and item name
 * parameters.
 */
package com.tormelor.hd.units

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class Analytics {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    fun sendAnalytic(id: String, name: String) {
        // The field is set on every call, so the lateinit field is always ready before logEvent
        // runs.
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
            param(
                FirebaseAnalytics.Param.ITEM_ID, id
            )
            param(
                FirebaseAnalytics.Param.ITEM_NAME, name
            )


        }
    }
}
