// Stand-in for the Firebase Realtime Database (not served by any registry here): a small working replacement that keeps
// each path's value as a JSON file on this machine, <firebase.local.dir>/database/<path>.json. Only the members this project calls.
package com.google.firebase.database

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: String) {

    /** Delivers the current value now (on the main thread) and again after each setValue on this path. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.listen(path, listener)
        return listener
    }

    /** Stores the value (null removes it) and tells this path's listeners. */
    fun setValue(value: Any?) {
        LocalJson.write(db.file(path), value)
        db.changed(path)
    }
}
