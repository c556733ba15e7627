/*
 * Adapts the static Hawk key-value store to the Storage interface: each member forwards its
 * arguments to the matching Hawk call and returns Hawk's result unchanged, so callers can hold a
 * Storage instead of Hawk.
 */
package id.co.melmeria.util

import com.orhanobut.hawk.Hawk

object HawkStorage : Storage {
    override val isBuilt: Boolean
        get() = Hawk.isBuilt()

    override fun destroy() {
        Hawk.destroy()
    }

    override fun <T : Any?> put(key: String, value: T): Boolean {
        return Hawk.put(key, value)
    }

    override fun <T : Any?> get(key: String): T {
        return Hawk.get(key)
    }

    /**
     * Hawk returns defaultValue when key has no stored entry.
     */
    override fun <T : Any?> get(key: String, defaultValue: T): T {
        return Hawk.get(key, defaultValue)
    }

    override fun count(): Long {
        return Hawk.count()
    }

    override fun deleteAll(): Boolean {
        return Hawk.deleteAll()
    }

    override fun delete(key: String): Boolean {
        return Hawk.delete(key)
    }

    override fun contains(key: String): Boolean {
        return Hawk.contains(key)
    }
}
