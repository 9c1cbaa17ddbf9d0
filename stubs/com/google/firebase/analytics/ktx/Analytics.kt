// Stand-in for Firebase Analytics (not served by any registry here): records and sends nothing. Only the members this project calls.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance

/** Runs the caller's parameter block and drops the event. */
fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    ParametersBuilder().block()
}

class ParametersBuilder internal constructor() {
    fun param(key: String, value: String) {
    }
}
