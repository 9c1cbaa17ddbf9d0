// Stand-in for Firebase Analytics (not served by any registry here): records and sends nothing. Only the members this project calls.
package com.google.firebase.ktx

/** Receiver of the KTX extension properties (`Firebase.analytics`). */
object Firebase
