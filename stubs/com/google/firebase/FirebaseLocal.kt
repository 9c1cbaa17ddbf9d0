// Part of the Firebase stand-ins (not served by any registry here): names the local folder that the
// Database and Storage stand-ins keep their data in.
package com.google.firebase

import java.io.File

object FirebaseLocal {
    /** Java system property naming the data folder. */
    const val DIR_PROPERTY = "firebase.local.dir"

    /** The data folder: the property's value, or `firebase-local` under `java.io.tmpdir`. Read on every use. */
    @JvmStatic
    fun dir(): File = System.getProperty(DIR_PROPERTY)?.let { File(it) }
        ?: File(System.getProperty("java.io.tmpdir"), "firebase-local")
}
