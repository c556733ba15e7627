/*
 * Resolves a picked uri to a file path for uploads. File or scheme-less uris give their own path.
 * A content uri first tries the media store's DATA column, then falls back to copying its bytes
 * into the cache directory.
 */
package id.co.melmeria.connect.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** The file behind a picked content or file URI, for uploads that need a path. */
object RealPathUtil {

    /**
     * A file URI gives its path; a content URI the media store's path when it has one, else a copy
     * of its bytes in the cache. Null when the URI cannot be read.
     */
    fun getRealPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        val resolver = context.contentResolver
        resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            // The stored path is used only when the column exists, a row is there, the value is
            // not null and the file is on disk. A provider that hides the path falls through to
            // the copy.
            if (column >= 0 && cursor.moveToFirst() && !cursor.isNull(column) && File(cursor.getString(column)).exists())
                return cursor.getString(column)
        }
        // Null when the provider gives no stream for the uri.
        val input = resolver.openInputStream(uri) ?: return null
        // The name is "picked-" plus the tail of the last segment, or "picked-file" without one,
        // so picking the same uri again overwrites one copy.
        val copy = File(context.cacheDir, "picked-" + (uri.lastPathSegment ?: "file").substringAfterLast('/'))
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy.path
    }
}
