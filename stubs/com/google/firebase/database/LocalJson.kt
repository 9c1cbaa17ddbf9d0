// Stand-in for the Firebase Realtime Database (not served by any registry here): a small working replacement that keeps
// each path's value as a JSON file on this machine, <firebase.local.dir>/database/<path>.json. Only the members this project calls.
package com.google.firebase.database

import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/** Converts between stored JSON text and plain values (String, Long, Double, Boolean, Map, List) or objects. */
internal object LocalJson {

    fun read(file: File): Any? {
        if (!file.isFile) return null
        return plain(JSONTokener(file.readText()).nextValue())
    }

    fun write(file: File, value: Any?) {
        if (value == null) {
            file.delete()
            return
        }
        val text = when (val json = toJson(value)) {
            is JSONObject -> json.toString(2)
            is JSONArray -> json.toString(2)
            is String -> JSONObject.quote(json)
            is Number -> JSONObject.numberToString(json)
            else -> json.toString()
        }
        file.parentFile?.mkdirs()
        file.writeText(text)
    }

    private fun plain(json: Any?): Any? = when (json) {
        null, JSONObject.NULL -> null
        is JSONObject -> json.keys().asSequence().associateWith { plain(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { plain(json.get(it)) }
        is Int, is Short, is Byte -> (json as Number).toLong()
        is Float -> json.toDouble()
        else -> json
    }

    private fun toJson(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Boolean, is Number -> value
        is Enum<*> -> value.name
        is Map<*, *> -> JSONObject().also { o ->
            value.forEach { (k, v) -> if (v != null) o.put(k.toString(), toJson(v)) }
        }
        is Collection<*> -> JSONArray().also { a -> value.forEach { a.put(toJson(it)) } }
        is Array<*> -> JSONArray().also { a -> value.forEach { a.put(toJson(it)) } }
        else -> JSONObject().also { o ->
            fields(value.javaClass).forEach { f -> f.get(value)?.let { o.put(f.name, toJson(it)) } }
        }
    }

    fun convert(raw: Any?, type: Class<*>): Any? {
        if (raw == null) return null
        return when (type.kotlin.javaObjectType) {
            String::class.javaObjectType -> raw.toString()
            Boolean::class.javaObjectType -> raw as Boolean
            Long::class.javaObjectType -> (raw as Number).toLong()
            Int::class.javaObjectType -> (raw as Number).toInt()
            Double::class.javaObjectType -> (raw as Number).toDouble()
            Float::class.javaObjectType -> (raw as Number).toFloat()
            else -> when {
                type.isInstance(raw) -> raw
                raw is Map<*, *> -> toObject(raw, type)
                else -> throw IllegalArgumentException("Cannot convert ${raw.javaClass.name} to ${type.name}")
            }
        }
    }

    private fun toObject(map: Map<*, *>, type: Class<*>): Any {
        val obj = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        // Here fields of any visibility are set directly and setters are ignored, whereas the
        // Firebase SDK maps only public fields and setters.
        fields(type).forEach { f -> if (map.containsKey(f.name)) f.set(obj, convert(map[f.name], f.type)) }
        return obj
    }

    /** Instance fields of the class and its superclasses, made accessible. */
    private fun fields(type: Class<*>): List<Field> =
        generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
            .onEach { it.isAccessible = true }
            .toList()
}
