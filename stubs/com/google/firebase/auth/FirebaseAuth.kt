// Stand-in for Firebase Auth (not served by any registry here): nothing signs in. Only the members this project calls.
package com.google.firebase.auth

class FirebaseAuth private constructor() {
    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
