/*
 * Declares the app's key-value storage contract and property delegates over it. A field declared
 * with by storage(...) reads and writes the store on every access, because the delegates cache
 * nothing.
 */
package id.co.melmeria.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Persistent key-value store of the app (HawkStorage); values are kept by key across restarts.
 */
interface Storage {
    val isBuilt: Boolean
    fun destroy()
    /**
     * Returns whether the value was stored.
     */
    fun <T : Any?> put(key: String, value: T): Boolean
    fun <T : Any?> get(key: String): T
    fun <T : Any?> get(key: String, defaultValue: T): T
    fun count(): Long
    fun deleteAll(): Boolean
    fun delete(key: String): Boolean
    fun contains(key: String): Boolean
}

/**
 * A property kept in [storage] under [key]: reads give the stored value or [default], writes store
 * the new value.
 */
fun <T> storageNotNull(key: String, default: T, storage: Storage): ReadWriteProperty<Any?, T> =
    object : ReadWriteProperty<Any?, T> {
        // Read on every access; an absent key gives default.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = storage.get(key, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            storage.put(key, value)
        }
    }

/** As [storageNotNull] for a value that may be absent: writing null removes the key. */
fun <T> storage(key: String, default: T? = null, storage: Storage): ReadWriteProperty<Any?, T?> =
    object : ReadWriteProperty<Any?, T?> {
        // Reads return default when the key is absent.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? = storage.get(key, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // Deleting instead of storing null means contains(key) is false afterwards, and the
            // next read returns default.
            if (value == null) storage.delete(key) else storage.put(key, value)
        }
    }
