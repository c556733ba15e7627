/*
 * Provides a lambda-taking wrapper for LiveData observe and a SHA-256 hash rendered as lowercase
 * hex.
 */
package id.co.melmeria.user.auth.util.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import java.security.MessageDigest

internal fun <T> LiveData<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(owner, Observer { observer(it) })
}

internal fun String?.toHashSHA256(): String {
    // A null receiver hashes the text "null", because toString() on a null String? returns that
    // text.
    val bytes = this.toString().toByteArray()
    val md = MessageDigest.getInstance("SHA-256")
    val digest = md.digest(bytes)
    return digest.fold("", { str, it -> str + "%02x".format(it) })
}
