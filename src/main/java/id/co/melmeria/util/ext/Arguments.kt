/*
 * Property delegates that read a fragment's arguments or an activity's intent extras on each
 * access, all through one Bundle reader. Also provides a helper that adds a Serializable to a
 * fragment's arguments.
 */
package id.co.melmeria.util.ext

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadOnlyProperty

// Delegates reading a screen's input: a fragment's arguments or an activity's intent extras.

@Suppress("UNCHECKED_CAST", "DEPRECATION")
private fun <T> Bundle?.read(key: String, default: T): T =
    if (this?.containsKey(key) == true) get(key) as T else default

/** The argument under [key], which the caller must have put. */
fun <T> Fragment.argument(key: String): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { _, _ -> arguments.read<T?>(key, null) ?: error("Missing argument $key") }

/** The argument under [key], or [default] when it was not put. */
fun <T> Fragment.argument(key: String, default: T?): ReadOnlyProperty<Fragment, T?> =
    ReadOnlyProperty { _, _ -> arguments.read(key, default) }

/** As [argument] with a default, for a value that is never null. */
fun <T> Fragment.argumentNotNull(key: String, default: T): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { _, _ -> arguments.read<T?>(key, default) ?: default }

/**
 * Works like the fragment form but reads intent extras. A missing intent, a missing key or a
 * stored null throws IllegalStateException naming the key.
 */
fun <T> Activity.argument(key: String): ReadOnlyProperty<Activity, T> =
    ReadOnlyProperty { _, _ -> intent?.extras.read<T?>(key, null) ?: error("Missing extra $key") }

/**
 * A key stored with null gives null, not default.
 */
fun <T> Activity.argument(key: String, default: T?): ReadOnlyProperty<Activity, T?> =
    ReadOnlyProperty { _, _ -> intent?.extras.read(key, default) }

/**
 * Falls back to default when the key is absent or holds null.
 */
fun <T> Activity.argumentNotNull(key: String, default: T): ReadOnlyProperty<Activity, T> =
    ReadOnlyProperty { _, _ -> intent?.extras.read<T?>(key, default) ?: default }

/** Puts [pair] into the fragment's arguments and returns the fragment. */
fun <T : Fragment> T.withSerializable(pair: Pair<String, Serializable?>): T = apply {
    // Keeps the existing arguments and replaces any value under the same key; a null value is
    // stored as null.
    arguments = (arguments ?: Bundle()).apply { putSerializable(pair.first, pair.second) }
}
