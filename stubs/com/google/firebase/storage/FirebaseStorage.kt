// Stand-in for Firebase Storage (not served by any registry here): a small working replacement that serves the files
// under <firebase.local.dir>/storage/ on this machine. Only the members this project calls.
package com.google.firebase.storage

class FirebaseStorage private constructor() {
    /** The root of the stored files. */
    val reference: StorageReference
        get() = StorageReference("")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}
