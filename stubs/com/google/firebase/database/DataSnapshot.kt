// Stand-in for the Firebase Realtime Database (not served by any registry here): a small working replacement that keeps
// each path's value as a JSON file on this machine, <firebase.local.dir>/database/<path>.json. Only the members this project calls.
package com.google.firebase.database

/** [value] is a String, Long, Double, Boolean, Map<String, Any?> or List<Any?>, or null when nothing is stored. */
class DataSnapshot internal constructor(val value: Any?) {

    fun exists(): Boolean = value != null

    /** The value as [valueType]: a plain value, or an object made with its no-arg constructor and fields filled by name. */
    fun <T> getValue(valueType: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return LocalJson.convert(value, valueType) as T?
    }
}
