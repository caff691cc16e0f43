// Stand-in for Cloud Firestore's object mapping (com.google.firebase:firebase-firestore), not the real
// SDK: it turns the app's classes into stored values (numbers as Long, objects as maps) and back.
@file:Suppress("UNCHECKED_CAST")

package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

/** The value as stored: a FieldValue is kept until the write is applied (see resolve). */
internal fun encodeValue(value: Any?): Any? = when (value) {
    null, is String, is Boolean, is Timestamp, is FieldValue -> value
    is Int, is Long, is Short, is Byte -> (value as Number).toLong()
    is Number -> value.toDouble()
    is Date -> Timestamp(value)
    is Enum<*> -> value.name
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { (k, v) -> k.toString() to encodeValue(v) }
    is Iterable<*> -> value.map(::encodeValue)
    is Array<*> -> value.map(::encodeValue)
    else -> fieldsOf(value.javaClass).associateTo(LinkedHashMap()) { f ->
        val v = f.get(value) ?: if (f.isAnnotationPresent(ServerTimestamp::class.java)) FieldValue.serverTimestamp() else null
        f.name to encodeValue(v)
    }
}

/** The new value written over [old]: FieldValues computed, maps merged into [old] when [merge]. */
internal fun resolve(old: Any?, new: Any?, merge: Boolean, now: Timestamp): Any? = when (new) {
    is FieldValue -> new.applyTo(old, now)
    is Map<*, *> -> LinkedHashMap<String, Any?>().also { out ->
        if (merge && old is Map<*, *>) out.putAll(old as Map<String, Any?>)
        new.forEach { (k, v) -> out[k as String] = resolve(out[k], v, merge, now) }
    }
    else -> new
}

/** Builds [type] through its no-argument constructor and fills the properties that [data] holds. */
internal fun <T> decodeObject(data: Map<*, *>, type: Class<T>): T {
    val obj = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    for (f in fieldsOf(type)) {
        if (!data.containsKey(f.name)) continue
        val v = decode(data[f.name], f.genericType)
        if (v != null || !f.type.isPrimitive) f.set(obj, v)
    }
    return obj
}

private fun decode(value: Any?, type: Type): Any? {
    if (value == null) return null
    val cls = rawClass(type).kotlin.javaObjectType
    return when {
        cls == Int::class.javaObjectType -> (value as Number).toInt()
        cls == Long::class.javaObjectType -> (value as Number).toLong()
        cls == Double::class.javaObjectType -> (value as Number).toDouble()
        cls == Float::class.javaObjectType -> (value as Number).toFloat()
        cls == Date::class.java -> (value as Timestamp).toDate()
        cls.isEnum -> cls.enumConstants!!.first { (it as Enum<*>).name == value }
        Collection::class.java.isAssignableFrom(cls) -> (value as List<*>).map { decode(it, typeArgument(type, 0)) }
        Map::class.java.isAssignableFrom(cls) ->
            (value as Map<*, *>).entries.associateTo(LinkedHashMap()) { (k, v) -> k to decode(v, typeArgument(type, 1)) }
        value is Map<*, *> && cls != Any::class.java -> decodeObject(value, cls)
        else -> cls.cast(value)
    }
}

private fun rawClass(type: Type): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as Class<*>
    is WildcardType -> rawClass(type.upperBounds[0])
    else -> Any::class.java
}

private fun typeArgument(type: Type, index: Int): Type =
    (type as? ParameterizedType)?.actualTypeArguments?.get(index) ?: Any::class.java

/** The properties' backing fields, named as the properties are. */
private fun fieldsOf(type: Class<*>): List<Field> =
    generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic && '$' !in it.name }
        .onEach { it.isAccessible = true }
        .toList()
