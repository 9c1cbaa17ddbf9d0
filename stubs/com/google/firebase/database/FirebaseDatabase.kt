// Stand-in for the Firebase Realtime Database (not served by any registry here): a small working replacement that keeps
// each path's value as a JSON file on this machine, <firebase.local.dir>/database/<path>.json. Only the members this project calls.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseLocal
import java.io.File

class FirebaseDatabase private constructor() {
    private val listeners = HashMap<String, MutableList<ValueEventListener>>()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, normalize(path))

    internal fun file(path: String) = File(FirebaseLocal.dir(), "database/$path.json")

    internal fun listen(path: String, listener: ValueEventListener) {
        listeners.getOrPut(path) { mutableListOf() }.add(listener)
        deliver(path, listener)
    }

    internal fun changed(path: String) {
        listeners[path]?.toList()?.forEach { deliver(path, it) }
    }

    /** Reads the value now and hands it to the listener on the main thread, as the real one is async. */
    private fun deliver(path: String, listener: ValueEventListener) {
        val main = Handler(Looper.getMainLooper())
        try {
            val snapshot = DataSnapshot(LocalJson.read(file(path)))
            main.post { listener.onDataChange(snapshot) }
        } catch (e: Exception) {
            val error = DatabaseError("Cannot read $path: ${e.message}")
            main.post { listener.onCancelled(error) }
        }
    }

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        /** "a//b/" -> "a/b"; keys may not hold . # $ [ ] (as in the real database). */
        private fun normalize(path: String): String {
            val segments = path.split('/').filter { it.isNotEmpty() }
            require(segments.isNotEmpty()) { "Empty database path" }
            segments.forEach { require(it.none { c -> c in ".#$[]" }) { "Invalid database path: $path" } }
            return segments.joinToString("/")
        }
    }
}
