// Stand-in for Firebase Storage (not served by any registry here): a small working replacement that serves the files
// under <firebase.local.dir>/storage/ on this machine. Only the members this project calls.
package com.google.firebase.storage

import android.os.Handler
import android.os.Looper

/** A finished result; each listener is called once on the main thread, in the order added. */
class StorageTask<T> private constructor(private val result: T?, private val error: Exception?) {
    private val main = Handler(Looper.getMainLooper())

    val isSuccessful: Boolean
        get() = error == null

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: (T) -> Unit): StorageTask<T> {
        if (error == null) main.post { listener(result as T) }
        return this
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): StorageTask<T> {
        if (error != null) main.post { listener(error) }
        return this
    }

    /** Called on success and on failure alike. */
    fun addOnCompleteListener(listener: (StorageTask<T>) -> Unit): StorageTask<T> {
        main.post { listener(this) }
        return this
    }

    internal companion object {
        fun <T> success(result: T) = StorageTask(result, null)
        fun <T> failure(error: Exception) = StorageTask<T>(null, error)
    }
}
