// Stands in for Firebase Realtime Database (com.google.firebase.database): an in-memory tree seeded from the class-path resource data/firebase.json.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader

class DatabaseError(val code: Int, val message: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot?)
    fun onCancelled(error: DatabaseError?)
}

class FirebaseDatabase private constructor(private val root: JsonElement) {
    val reference get() = getReference("")

    fun getReference(path: String) = DatabaseReference(this, path.split('/').filter { it.isNotEmpty() })

    internal fun valueAt(path: List<String>) = path.fold(root as JsonElement?) { node, key -> childOf(node, key) }

    internal val listening = mutableSetOf<ValueEventListener>()

    companion object {
        private val shared by lazy {
            val stream = FirebaseDatabase::class.java.classLoader.getResourceAsStream("data/firebase.json")
            FirebaseDatabase(JsonParser().parse(InputStreamReader(stream, "UTF-8")))
        }

        @JvmStatic fun getInstance() = shared
    }
}

/** Arrays are children keyed by index, as the database stores lists. */
internal fun childOf(node: JsonElement?, key: String): JsonElement? = when (node) {
    is JsonObject -> node[key]
    is JsonArray -> key.toIntOrNull()?.takeIf { it in 0 until node.size() }?.let { node[it] }
    else -> null
}

/** No client writes the tree, so a listener hears its value once, on the main thread, unless it is removed first. */
class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {
    val key get() = path.lastOrNull()

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listening += listener
        Handler(Looper.getMainLooper()).post { if (listener in database.listening) listener.onDataChange(DataSnapshot(key, database.valueAt(path))) }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.listening -= listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Handler(Looper.getMainLooper()).post { listener.onDataChange(DataSnapshot(key, database.valueAt(path))) }
    }
}

class DataSnapshot internal constructor(val key: String?, private val value: JsonElement?) {
    fun child(path: String) = path.split('/').filter { it.isNotEmpty() }.fold(this) { s, k -> DataSnapshot(k, childOf(s.value, k)) }

    val children: Iterable<DataSnapshot>
        get() = when (value) {
            is JsonObject -> value.entrySet().map { DataSnapshot(it.key, it.value) }
            is JsonArray -> value.mapIndexed { i, e -> DataSnapshot(i.toString(), e) }
            else -> emptyList()
        }

    /** The subtree mapped onto [type] by its field names; null where there is no value. */
    fun <T> getValue(type: Class<T>): T? = if (value == null || value.isJsonNull) null else Gson().fromJson(value, type)

    override fun toString() = "DataSnapshot { key = $key, value = $value }"
}
