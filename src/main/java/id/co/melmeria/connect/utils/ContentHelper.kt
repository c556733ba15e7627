/*
 * Turns a picked uri into a file path. File and scheme-less uris give their own path; anything
 * else is copied into cacheDir/picked, and the copy's path is returned.
 */
package id.co.melmeria.connect.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** Finds the file behind a picked uri. */
object ContentHelper {

    /**
     * The path of a file: uri; for a content: uri, its content copied into the cache under its
     * display name (a provider need not give a path). Null when it cannot be read.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        // The provider's display name is tried first, then the uri's last segment; without either
        // the result is null.
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: return null
        // Only the last path segment of the name is kept. A later pick with the same name
        // overwrites the earlier copy.
        val copy = File(File(context.cacheDir, "picked").apply { mkdirs() }, File(name).name)
        // Null when the resolver gives no stream; a resolver exception is not caught here.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { inp -> copy.outputStream().use { inp.copyTo(it) } }
        return copy.absolutePath
    }
}
