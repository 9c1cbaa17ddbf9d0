// Stand-in for Firebase Analytics (not served by any registry here): records and sends nothing. Only the members this project calls.
package com.google.firebase.analytics

class FirebaseAnalytics private constructor() {
    object Event {
        const val SELECT_ITEM = "select_item"
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
    }

    internal companion object {
        val instance = FirebaseAnalytics()
    }
}
