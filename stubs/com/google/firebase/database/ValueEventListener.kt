// Stand-in for the Firebase Realtime Database (not served by any registry here): a small working replacement that keeps
// each path's value as a JSON file on this machine, <firebase.local.dir>/database/<path>.json. Only the members this project calls.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
