// Stand-in for the RuStore Pay SDK (not served by any registry here): answers unpaid — no purchases, purchases unavailable, a purchase attempt fails. Only the members this project calls.
package ru.rustore.sdk.pay

import android.os.Handler
import android.os.Looper

/** A finished result; each listener is called once on the main thread, in the order added. */
class Task<T> private constructor(private val result: T?, private val error: Throwable?) {
    private val main = Handler(Looper.getMainLooper())

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        if (error == null) main.post { listener(result as T) }
        return this
    }

    fun addOnFailureListener(listener: (Throwable) -> Unit): Task<T> {
        if (error != null) main.post { listener(error) }
        return this
    }

    internal companion object {
        fun <T> success(result: T) = Task(result, null)
        fun <T> failure(error: Throwable) = Task<T>(null, error)
    }
}
