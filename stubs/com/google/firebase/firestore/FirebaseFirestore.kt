// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which is not served here.
// It is not the real SDK: one in-memory document database per process, with only the members this
// app calls. Writes apply at once; listeners are called on the Android main thread.
@file:Suppress("UNCHECKED_CAST")

package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()

class FirebaseFirestore private constructor() {
    /** Document path ("users/u1", "users/u1/notifications/n1") -> its fields. */
    internal val docs = HashMap<String, Map<String, Any?>>()
    private val listeners = mutableListOf<Watch<*>>()
    private var online = true

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    fun batch() = WriteBatch(this)

    /** Offline, a document read fails, as the real SDK's does for a document it has not cached. */
    fun disableNetwork(): Task<Void> = synchronized(this) { online = false; done() }

    fun enableNetwork(): Task<Void> = synchronized(this) { online = true; done() }

    /** Empties the database and drops every listener, as terminate() + clearPersistence() do. */
    fun clearPersistence(): Task<Void> = synchronized(this) {
        docs.clear()
        listeners.toList().forEach { it.remove() }
        online = true
        done()
    }

    internal fun read(path: String): Task<DocumentSnapshot> = synchronized(this) {
        if (online) Tasks.forResult(DocumentSnapshot(this, path, docs[path]))
        else Tasks.forException(
            FirebaseFirestoreException(
                "Failed to get document because the client is offline.",
                FirebaseFirestoreException.Code.UNAVAILABLE
            )
        )
    }

    /** Applies all writes, or none if one fails, then tells the listeners watching a touched path. */
    internal fun commit(writes: List<Write>): Task<Void> {
        synchronized(this) {
            val staged = LinkedHashMap<String, Map<String, Any?>?>()
            try {
                for (w in writes) staged[w.path] = w.apply(if (w.path in staged) staged[w.path] else docs[w.path])
            } catch (e: Exception) {
                return Tasks.forException(e)
            }
            staged.forEach { (path, data) -> if (data == null) docs.remove(path) else docs[path] = data }
            listeners.filter { w -> staged.keys.any(w.covers) }.forEach { it.fire() }
        }
        return done()
    }

    internal fun <T : Any> watch(covers: (String) -> Boolean, read: () -> T, listener: EventListener<T>): ListenerRegistration =
        synchronized(this) { Watch(covers, read, listener).also { listeners += it; it.fire() } }

    /** One snapshot listener: it gets the current state at once and again whenever that state changes. */
    internal inner class Watch<T : Any>(
        val covers: (String) -> Boolean,
        private val read: () -> T,
        private val listener: EventListener<T>
    ) : ListenerRegistration {
        private var last: T? = null
        @Volatile private var removed = false

        fun fire() {
            val now = read()
            if (now == last) return
            last = now
            Handler(Looper.getMainLooper()).post { if (!removed) listener.onEvent(now, null) }
        }

        override fun remove() {
            removed = true
            synchronized(this@FirebaseFirestore) { listeners.remove(this) }
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A change to one document: from its current fields (null when absent) to the new ones (null deletes). */
internal class Write(val path: String, val apply: (Map<String, Any?>?) -> Map<String, Any?>?)

internal fun done(): Task<Void> = Tasks.forResult(null)

class WriteBatch internal constructor(private val db: FirebaseFirestore) {
    private val writes = mutableListOf<Write>()

    fun update(documentRef: DocumentReference, field: String, value: Any?): WriteBatch =
        apply { writes += documentRef.updateWrite(mapOf(field to value)) }

    fun delete(documentRef: DocumentReference): WriteBatch = apply { writes += Write(documentRef.path) { null } }

    fun commit(): Task<Void> = db.commit(writes.toList())
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge() = SetOptions(true)
    }
}

/** A value computed when the write is applied, from the field's current value. */
abstract class FieldValue internal constructor() {
    internal abstract fun applyTo(old: Any?, now: Timestamp): Any?

    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = object : FieldValue() {
            override fun applyTo(old: Any?, now: Timestamp) = now
        }

        @JvmStatic
        fun arrayUnion(vararg elements: Any): FieldValue = object : FieldValue() {
            override fun applyTo(old: Any?, now: Timestamp): Any? {
                val list = old as? List<Any?> ?: emptyList()
                return list + elements.map(::encodeValue).filter { it !in list }.distinct()
            }
        }

        @JvmStatic
        fun arrayRemove(vararg elements: Any): FieldValue = object : FieldValue() {
            override fun applyTo(old: Any?, now: Timestamp): Any? {
                val gone = elements.map(::encodeValue)
                return (old as? List<Any?> ?: emptyList()).filter { it !in gone }
            }
        }
    }
}

/** Marks a Timestamp property that set() fills with the write time when it is null. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServerTimestamp

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(detailMessage: String, val code: Code) : FirebaseException(detailMessage) {
    enum class Code { NOT_FOUND, UNAVAILABLE }
}
