/*
 * Reads Koin properties lazily from any ComponentCallbacks: the lookup runs on the first access of
 * the returned Lazy, and that value is then cached.
 */
package id.co.melmeria.util.ext

import android.content.ComponentCallbacks
import kotlin.Lazy
import org.koin.android.ext.android.getKoin

fun <T : Any> ComponentCallbacks.property(
  key: String,
  defaultValue: T
): Lazy<T> {
  return lazy { getKoin().getProperty(key, defaultValue) }
}


inline fun <reified T : Any> ComponentCallbacks.property(
  key: String
): Lazy<T?> {
  return lazy { getKoin().getProperty<T>(key) }
}
