// Stand-in for Cloud Firestore's references, queries and snapshots (com.google.firebase:firebase-firestore).
// Not the real SDK: they read and write the in-memory database of FirebaseFirestore.kt in this folder.
@file:Suppress("UNCHECKED_CAST")

package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp

class DocumentReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) = CollectionReference(db, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = db.read(path)

    fun set(data: Any, options: SetOptions? = null): Task<Void> {
        val value = encodeValue(data) as Map<*, *>
        val merge = options?.merge == true
        return db.commit(listOf(Write(path) { old -> resolve(if (merge) old else null, value, merge, Timestamp.now()) as Map<String, Any?> }))
    }

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value))

    fun update(data: Map<String, Any?>): Task<Void> = db.commit(listOf(updateWrite(data)))

    fun delete(): Task<Void> = db.commit(listOf(Write(path) { null }))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        db.watch({ it == path }, { DocumentSnapshot(db, path, db.docs[path]) }, listener)

    /** Sets each field, a dotted name reaching into nested maps; fails if the document does not exist. */
    internal fun updateWrite(data: Map<String, Any?>): Write {
        val values = data.mapValues { encodeValue(it.value) }
        return Write(path) { old ->
            if (old == null) {
                throw FirebaseFirestoreException("No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND)
            }
            val now = Timestamp.now()
            values.entries.fold(old) { doc, (field, value) -> setPath(doc, field.split('.'), value, now) }
        }
    }

    private fun setPath(map: Map<String, Any?>, keys: List<String>, value: Any?, now: Timestamp): Map<String, Any?> =
        LinkedHashMap(map).also { out ->
            val key = keys[0]
            out[key] = if (keys.size == 1) resolve(map[key], value, false, now)
            else setPath(map[key] as? Map<String, Any?> ?: emptyMap(), keys.drop(1), value, now)
        }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val max: Long = Long.MAX_VALUE
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun refine(
        filter: ((Map<String, Any?>) -> Boolean)? = null,
        order: Pair<String, Direction>? = null,
        limit: Long = max
    ) = Query(db, path, filters + listOfNotNull(filter), orders + listOfNotNull(order), limit)

    fun whereEqualTo(field: String, value: Any?): Query {
        val wanted = encodeValue(value)
        // Values are matched with ==, so a field stored as the Long 1 does not match a wanted 1.0
        // here, unlike Firestore, where an integer and a double of equal value match.
        return refine(filter = { it.containsPath(field) && fieldOf(it, field) == wanted })
    }

    fun whereArrayContains(field: String, value: Any): Query {
        val wanted = encodeValue(value)
        return refine(filter = { (fieldOf(it, field) as? List<*>)?.contains(wanted) == true })
    }

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING) = refine(order = field to direction)

    /**
     * This stub does not check the count, unlike Firestore, which throws IllegalArgumentException
     * for a limit that is not positive. Here 0 gives an empty result, and a negative count fails
     * only when the snapshot is taken.
     */
    fun limit(limit: Long) = refine(limit = limit)

    /**
     * The task is already complete when it is returned, unlike Firestore, whose get completes
     * later.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        db.watch({ it.substringBeforeLast('/') == path }, ::snapshot, listener)

    /** As in Firestore, a document without an ordered field is left out, and ties go by document id. */
    private fun snapshot(): QuerySnapshot = synchronized(db) {
        val found = db.docs.entries
            .filter { (p, data) -> p.substringBeforeLast('/') == path && filters.all { it(data) } && orders.all { data.containsPath(it.first) } }
            .sortedWith { a, b ->
                for ((field, direction) in orders) {
                    val c = compareFieldValues(fieldOf(a.value, field), fieldOf(b.value, field))
                    if (c != 0) return@sortedWith if (direction == Direction.DESCENDING) -c else c
                }
                val byId = a.key.compareTo(b.key)
                if (orders.lastOrNull()?.second == Direction.DESCENDING) -byId else byId
            }
        QuerySnapshot(found.take(max.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()).map { DocumentSnapshot(db, it.key, it.value) })
    }

    private fun Map<String, Any?>.containsPath(field: String): Boolean {
        val keys = field.split('.')
        return (fieldOf(this, keys.dropLast(1).joinToString(".")) as? Map<*, *>)?.containsKey(keys.last()) == true
    }

    /** Firestore's order across types (null, booleans, numbers, timestamps, strings, arrays, maps), then by value. */
    private fun compareFieldValues(x: Any?, y: Any?): Int {
        fun rank(v: Any?) = when (v) { null -> 0; is Boolean -> 1; is Number -> 2; is Timestamp -> 3; is String -> 4; is List<*> -> 5; else -> 6 }
        val byType = rank(x).compareTo(rank(y))
        if (byType != 0) return byType
        // Lists and maps fall to else and compare equal, so they are ordered by document id alone.
        // Firestore instead compares arrays element by element and maps by their entries.
        return when (x) {
            is Boolean -> x.compareTo(y as Boolean)
            is Long -> if (y is Long) x.compareTo(y) else x.toDouble().compareTo((y as Number).toDouble())
            is Number -> x.toDouble().compareTo((y as Number).toDouble())
            is Timestamp -> x.compareTo(y as Timestamp)
            is String -> x.compareTo(y as String)
            else -> 0
        }
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    /** A new document with a random 20-character id. */
    fun document(): DocumentReference = document((1..20).map { ID_CHARS.random() }.joinToString(""))

    fun document(documentPath: String) = DocumentReference(db, "$path/$documentPath")

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class DocumentSnapshot internal constructor(
    private val db: FirebaseFirestore,
    private val path: String,
    private val data: Map<String, Any?>?
) {
    val id: String get() = path.substringAfterLast('/')

    val reference: DocumentReference get() = DocumentReference(db, path)

    fun exists() = data != null

    /** A field's value; a dotted name reaches into nested maps. */
    fun get(field: String): Any? = data?.let { fieldOf(it, field) }

    fun getString(field: String) = get(field) as String?

    fun getLong(field: String) = (get(field) as Number?)?.toLong()

    fun getBoolean(field: String) = get(field) as Boolean?

    fun getTimestamp(field: String) = get(field) as Timestamp?

    fun <T> toObject(valueType: Class<T>): T? = data?.let { decodeObject(it, valueType) }

    override fun equals(other: Any?) = other is DocumentSnapshot && other.path == path && other.data == data

    override fun hashCode() = path.hashCode()
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()

    override fun equals(other: Any?) = other is QuerySnapshot && other.documents == documents

    override fun hashCode() = documents.hashCode()
}

private fun fieldOf(data: Map<String, Any?>, field: String): Any? =
    if (field.isEmpty()) data else field.split('.').fold(data as Any?) { value, key -> (value as? Map<*, *>)?.get(key) }
